/*
 * Lists the user's collected questions with their text and the date each was saved, and opens
 * WrongTopicDetailActivity for a tapped row. The owner supplies the items through setAdapterDatas;
 * each tap sends the whole item as "entity" along with the type marker "WDSC" for the detail
 * screen.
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
import com.hb.sjz.guidelearning.activiys.WrongTopicDetailActivity;
import com.hb.sjz.guidelearning.entitys.TopicWrongEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionTopicAdapter extends RecyclerView.Adapter<MyCollectionTopicAdapter.ViewHolder> {

    private List<TopicWrongEntity.TopicWrongData.TopicWrong> datas = new ArrayList<>();
    private Context context;
    public OnItemClicer onItemClicer;
    private ShareUtils shareUtils;

    public MyCollectionTopicAdapter(Context context){
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    /**
     * Stores the caller's list and redraws every row; a null list yields no rows.
     */
    public void setAdapterDatas(List<TopicWrongEntity.TopicWrongData.TopicWrong> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return datas == null?0:datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mycollectiontopic_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Empty or null question text is set directly; anything else goes through Html.fromHtml so
        // its markup is rendered.
        if(TextUtils.isEmpty(datas.get(position).question)){
            holder.msc_title_tv.setText(datas.get(position).question);
        }else{
            holder.msc_title_tv.setText(Html.fromHtml(datas.get(position).question));
        }
        // Keeps the first ten characters of created_at and swaps dashes for slashes, so a value
        // shaped YYYY-MM-DD hh:mm:ss shows as YYYY/MM/DD; created_at must be non-null and at least
        // ten characters long or binding throws.
        holder.msc_time_tv.setText(datas.get(position).created_at.substring(0,10).replace("-","/"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item goes as a Serializable extra, since TopicWrong implements
                // Serializable.
                context.startActivity(new Intent(context, WrongTopicDetailActivity.class)
                        .putExtra("entity",datas.get(position)).putExtra("type","WDSC"));
            }
        });
    }

    /**
     * Holds the question and date views, found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView msc_title_tv,msc_time_tv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            msc_title_tv = itemView.findViewById(R.id.msc_title_tv);
            msc_time_tv = itemView.findViewById(R.id.msc_time_tv);
        }
    }

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer{
        public void selectItem(int position);
    }
}
