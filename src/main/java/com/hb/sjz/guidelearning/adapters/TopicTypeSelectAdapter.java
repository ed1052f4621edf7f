/*
 * Shows subject choices as tappable rows, each labelled with its subject_name. A tap passes the
 * row's position to the onItemClicer callback, and returnDatas lets the caller map that position
 * back to the entry. setAdapterDatas replaces the list and redraws everything.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.TopicTypeEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicTypeSelectAdapter extends RecyclerView.Adapter<TopicTypeSelectAdapter.ViewHolder>{
    /**
     * Must never be null: getItemCount calls size() with no null check, so setAdapterDatas needs a
     * non-null list.
     */
    private List<TopicTypeEntity.TopicTypeData> datas = new ArrayList<>();
    private Context context;
    private ShareUtils shareUtils;

    public void setAdapterDatas(List<TopicTypeEntity.TopicTypeData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * Returns the list the adapter holds, so a position reported by the callback indexes straight
     * into it.
     */
    public List<TopicTypeEntity.TopicTypeData> returnDatas(){return datas;}

    public TopicTypeSelectAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_topicselect_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.topictype_tv.setText(datas.get(position).subject_name);

        // Clicks are ignored until setOnItemClicer has been called. After that, the callback gets
        // the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClicer != null) onItemClicer.selectItem(position);
            }
        });

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView topictype_tv;

        public ViewHolder(View view) {
            super(view);
            topictype_tv = view.findViewById(R.id.topictype_tv);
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
