/*
 * Lists the question types of a paper model, one row per type, with the type's name and score.
 * setAdapterDatas swaps in the caller's list and redraws everything. At bind time a numeric string
 * code is turned into a Chinese label, and the score gets the suffix "分" (points).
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
import com.hb.sjz.guidelearning.entitys.TopicModelEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicModelAdapter extends RecyclerView.Adapter<TopicModelAdapter.ViewHolder>{
    private List<TopicModelEntity.TopicModelData.TopicModel> datas = new ArrayList<>();
    private Context context;
    private ShareUtils shareUtils;

    public void setAdapterDatas(List<TopicModelEntity.TopicModelData.TopicModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public TopicModelAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_tiopicmodel_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each type code from "1" to "5" selects a fixed label: single choice, multiple choice,
        // true/false, short answer and analysis. Calling equals on the literal keeps a null type
        // from throwing. Any other value, null included, matches no branch and leaves the label as
        // it was.
        if ("1".equals(datas.get(position).type)){
            holder.modelname_tv.setText("单选题");
        }else if ("2".equals(datas.get(position).type)){
            holder.modelname_tv.setText("多选题");
        }else if ("3".equals(datas.get(position).type)){
            holder.modelname_tv.setText("判断题");
        }else if ("4".equals(datas.get(position).type)){
            holder.modelname_tv.setText("简答题");
        }else if ("5".equals(datas.get(position).type)){
            holder.modelname_tv.setText("分析题");
        }
        // A number or string score gets "分" appended, so a score of 5 shows as "5分".
        holder.modelsorce_tv.setText(datas.get(position).score + "分");

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView modelname_tv,modelsorce_tv;

        public ViewHolder(View view) {
            super(view);
            modelname_tv = view.findViewById(R.id.modelname_tv);
            modelsorce_tv = view.findViewById(R.id.modelsorce_tv);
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
