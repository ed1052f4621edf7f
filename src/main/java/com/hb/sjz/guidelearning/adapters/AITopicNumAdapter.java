/*
 * Displays a row of topic numbers, with at most one of them marked selected after setSelectMethod
 * runs. setAdapterDatas installs the entities. onBindViewHolder reads each entity's select flag to
 * show either a labelled view or a bare number. A tap reports the row position through
 * OnItemClicer, and the adapter itself changes no flag on a tap. Selection state lives in the
 * entities rather than in the adapter, and setSelectMethod rewrites it and rebinds every row.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.AiTopicNumEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class AITopicNumAdapter extends RecyclerView.Adapter<AITopicNumAdapter.ViewHolder> {
    private Context context;
    private ShareUtils shareUtils;
    /**
     * After setAdapterDatas this is the caller's own list object, so flag changes made by
     * setSelectMethod are visible to anyone else holding that list.
     */
    private List<AiTopicNumEntity> datas = new ArrayList<>();
    public AITopicNumAdapter.OnItemClicer onItemClicer;

    public AITopicNumAdapter(Context context) {
        this.context = context;
        this.shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<AiTopicNumEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public AITopicNumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AITopicNumAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_aitopicnum_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AITopicNumAdapter.ViewHolder holder, final int position) {
        // Both views get their visibility set in each branch because a recycled holder may still
        // be in the other state. A selected entity with num 3 shows "题目3", an unselected one shows
        // "3".
        if (datas.get(position).isSelect()) {
            holder.tmbh_text_tv.setVisibility(View.VISIBLE);
            holder.tmbh_shuzi_tv.setVisibility(View.GONE);
            holder.tmbh_text_tv.setText("题目" + datas.get(position).getNum());
        } else {
            holder.tmbh_text_tv.setVisibility(View.GONE);
            holder.tmbh_shuzi_tv.setVisibility(View.VISIBLE);
            holder.tmbh_shuzi_tv.setText(datas.get(position).getNum() + "");
        }
        //设置监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured during this bind. setSelectMethod rebinds all rows
                // without reordering them, so captured positions stay aligned with the list.
                onItemClicer.selectItem(position);
            }
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tmbh_text_tv;
        public TextView tmbh_shuzi_tv;

        public ViewHolder(View view) {
            super(view);
            tmbh_text_tv = view.findViewById(R.id.tmbh_text_tv);
            tmbh_shuzi_tv = view.findViewById(R.id.tmbh_shuzi_tv);
        }
    }


    public void setOnItemClicer(AITopicNumAdapter.OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer {
        void selectItem(int position);
    }

    /**
     * Clears every flag before setting one, so afterwards only the entity at position is selected;
     * position must be a valid index. Example: with entity 0 selected, setSelectMethod(2) clears
     * 0, sets 2, and notifyDataSetChanged redraws both rows.
     */
    public void setSelectMethod(int position) {
        for (AiTopicNumEntity entity : datas) {
            entity.setSelect(false);
        }
        datas.get(position).setSelect(true);
        notifyDataSetChanged();
    }
}
