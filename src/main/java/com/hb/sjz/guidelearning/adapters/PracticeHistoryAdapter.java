/*
 * Shows practice-history entries grouped under date headings. Each row shows the topic name,
 * rendered as HTML when it is non-empty. The date header is visible only on the first row of a run
 * of equal time values. Taps are handed to the OnItemClicer listener with the row position, and
 * the adapter itself opens nothing.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.WrongTopicEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线练习 章节练习 适配器
 */

public class PracticeHistoryAdapter extends RecyclerView.Adapter<PracticeHistoryAdapter.ViewHolder> {
    private Context context;
    /**
     * getItemCount reads this list without a null check, so setAdapterDatas must get a list,
     * possibly empty, but never null.
     */
    private List<WrongTopicEntity> datas = new ArrayList<>();
    private ShareUtils shareUtils;

    public PracticeHistoryAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<WrongTopicEntity> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_practicezj_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String time = datas.get(position).time;
        // The header shows when the row is first or its time differs from the previous row. For
        // example, times A, A, B show headers on rows 0 and 2. Equal times must therefore sit next
        // to each other, and time must not be null because equals is called on it.
        if (position > 0) {
            if (time.equals(datas.get(position - 1).time)) {
                holder.zjlx_time_ll.setVisibility(View.GONE);
            } else {
                holder.zjlx_time_ll.setVisibility(View.VISIBLE);
            }
        } else {
            holder.zjlx_time_ll.setVisibility(View.VISIBLE);
        }
        holder.zjlx_time_tv.setText(datas.get(position).time);
        String topicName = datas.get(position).topicName;
        // Empty or null names are set as they are. Only non-empty names go through Html.fromHtml,
        // so markup in a name is rendered rather than shown as text.
        holder.zjlxt_name_tv.setText(TextUtils.isEmpty(topicName) ? topicName : Html.fromHtml(topicName));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClicer != null) {
                    onItemClicer.selectItem(position);
                }
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView zjlxt_name_tv, zjlx_time_tv;
        public LinearLayout zjlx_time_ll;

        public ViewHolder(View view) {
            super(view);
            zjlxt_name_tv = view.findViewById(R.id.zjlxt_name_tv);
            zjlx_time_ll = view.findViewById(R.id.zjlx_time_ll);
            zjlx_time_tv = view.findViewById(R.id.zjlx_time_tv);
        }
    }

    public OnItemClicer onItemClicer;

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer {
        void selectItem(int position);
    }
}
