/*
 * Lists question search results, showing each question's HTML text with a fixed "详情" (details)
 * label. Tapping a row starts TopicSearchDetailActivity with that row's item attached as an extra.
 * setAdapterDatas replaces the list and redraws everything.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.TopicSearchDetailActivity;
import com.hb.sjz.guidelearning.entitys.TopicSearchEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchAdapter extends RecyclerView.Adapter<TopicSearchAdapter.ViewHolder>{
    private List<TopicSearchEntity.TopicSearchData> datas = new ArrayList<>();
    private Context context;
    private ShareUtils shareUtils;

    public void setAdapterDatas(List<TopicSearchEntity.TopicSearchData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public TopicSearchAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_overyearstopic_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // An empty or null question is set as plain text; anything else is parsed as HTML so its
        // markup renders.
        if (TextUtils.isEmpty(datas.get(position).question)){
            holder.topic_title_tv.setText(datas.get(position).question);
        }else {holder.topic_title_tv.setText(Html.fromHtml(datas.get(position).question));}
        // The row layout has count and extra-info text views that this list hides; only the title
        // and the fixed label stay visible.
        holder.topic_lx_tv.setText("详情");
        holder.topic_num_tv.setVisibility(View.GONE);
        holder.topic_yzcs_tv.setVisibility(View.GONE);

        // This listener doesn't go through onItemClicer; it opens the detail screen directly,
        // reading the item at the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is passed under the extra key "entity", as a Serializable
                // (TopicSearchData implements it).
                // The context must be able to start an activity without FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(new Intent(context, TopicSearchDetailActivity.class)
                .putExtra("entity",datas.get(position)));
            }
        });

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView topic_title_tv,topic_num_tv,topic_yzcs_tv,topic_lx_tv;

        public ViewHolder(View view) {
            super(view);
            topic_title_tv = view.findViewById(R.id.topic_title_tv);
            topic_num_tv = view.findViewById(R.id.topic_num_tv);
            topic_yzcs_tv = view.findViewById(R.id.topic_yzcs_tv);
            topic_lx_tv = view.findViewById(R.id.topic_lx_tv);
        }
    }


    public interface OnItemClicer {
        void selectItem(int pos);
    }

    public OnItemClicer onItemClicer;

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }



}
