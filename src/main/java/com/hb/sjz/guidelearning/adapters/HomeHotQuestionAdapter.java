/*
 * Lists hot topics, each row showing the question as HTML and a count of students who viewed it,
 * and opens HotTopicDetailActivity for a tapped row. Data comes in through setAdapterDatas, which
 * keeps the given list and redraws every row. The Context given to the constructor is the one used
 * to start the detail screen.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.HotTopicDetailActivity;
import com.hb.sjz.guidelearning.entitys.HotTopicEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeHotQuestionAdapter extends RecyclerView.Adapter<HomeHotQuestionAdapter.ViewHolder> {

    private List<HotTopicEntity.HotTopicData> datas = new ArrayList<>();
    public OnItemClicer onItemClicer ;
    private Context context;
    private ShareUtils shareUtils;

    public HomeHotQuestionAdapter(Context mContext) {
        this.context = mContext;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<HotTopicEntity.HotTopicData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_hotquesiotn_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Html.fromHtml is applied only to a non-empty question; empty or null text is set
        // directly.
        if(TextUtils.isEmpty(datas.get(position).question)){
            holder.hottopic_name_tv.setText(datas.get(position).question);
        }else {
            holder.hottopic_name_tv.setText(Html.fromHtml(datas.get(position).question));
        }

        // The suffix reads "students have viewed". An empty or null hot_topics shows 0, while any
        // other value, such as "12", is shown as given followed by the suffix.
        if(TextUtils.isEmpty(datas.get(position).hot_topics)){
            holder.hottopic_personnums_tv.setText("0名同学看过");
        }else {
            holder.hottopic_personnums_tv.setText(datas.get(position).hot_topics+"名同学看过");
        }
        // Passes the item under the "entity" extra, as a Serializable (HotTopicData implements
        // it).
        holder.itemView.setOnClickListener((View v) -> {
            // Sends the item at the position captured when the row was bound.
            context.startActivity(new Intent(context, HotTopicDetailActivity.class).putExtra("entity", datas.get(position)));
        });




    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView hottopic_name_tv,hottopic_personnums_tv ;

        public ViewHolder(View view) {
            super(view);

            // Both views are looked up once per holder so each bind only sets text.
            hottopic_name_tv =view.findViewById(R.id.hottopic_name_tv);
            hottopic_personnums_tv =view.findViewById(R.id.hottopic_personnums_tv);
        }
    }
    public void setOnItemClicer (OnItemClicer onItemClicer){
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer{
        void selectItem(int position);
    }

}
