/*
 * Lists history entries grouped by their time value, showing a time header only where a new time
 * group begins. onBindViewHolder compares each row's time with the row above it, so the list must
 * already be ordered with equal times next to each other. Tapping any row opens
 * ClassDetailActivity with no extras.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.entitys.WrongTopicEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassLookHistoryAdapter extends RecyclerView.Adapter<ClassLookHistoryAdapter.ViewHolder> {
    private Context context;
    private ShareUtils shareUtils;
    /**
     * getItemCount reads this list's size directly, so it must not be null. setAdapterDatas keeps
     * the passed list itself.
     */
    private List<WrongTopicEntity> datas = new ArrayList<>();
    public OnItemClicer onItemClicer;

    public ClassLookHistoryAdapter(Context context) {
        this.context = context;
        this.shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<WrongTopicEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public ClassLookHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassLookHistoryAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_classlookzj_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassLookHistoryAdapter.ViewHolder holder, int position) {
        String time = datas.get(position).time;
        // For times [A, A, B, B], headers appear on rows 0 and 2 only, and a repeat of A after B
        // would show its header again. Rows after the first need a non-null time, because equals
        // is called on it. Every branch sets visibility because recycled holders keep their last
        // state.
        if (position > 0) {
            if (time.equals(datas.get(position - 1).time)) {
                holder.calsszjgk_time_ll.setVisibility(View.GONE);
            } else {
                //与上一个时间不同时，显示时间
                holder.calsszjgk_time_ll.setVisibility(View.VISIBLE);
            }
        } else {
            //第一个时，都显示
            holder.calsszjgk_time_ll.setVisibility(View.VISIBLE);
        }
        // The time text is set on every row; whether it is seen depends only on the header
        // visibility chosen above.
        holder.calsszjgk_time_tv.setText(datas.get(position).time);
        //设置监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen from the adapter's context. The intent carries no
                // extras, so every row opens it the same way.
                context.startActivity(new Intent(context, ClassDetailActivity.class));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout calsszjgk_time_ll;
        public TextView calsszjgk_time_tv;


        public ViewHolder(View view) {
            super(view);
            calsszjgk_time_ll = view.findViewById(R.id.calsszjgk_time_ll);
            calsszjgk_time_tv = view.findViewById(R.id.calsszjgk_time_tv);
        }
    }


    public void setOnItemClicer(ClassLookHistoryAdapter.OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer {
        void selectItem(int position);
    }
}
