/*
 * Shows child category choices as tappable rows with each entry's text, all drawn in the same
 * tv_color1 text color. A tap passes the row's position to the onItemClicer callback, and
 * returnDatas gives the caller the list that position refers to. It uses the same row layout as
 * TypeSelectParentAdapter but has no selected-state styling.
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
import com.hb.sjz.guidelearning.entitys.ClassTypeEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectChildAdapter extends RecyclerView.Adapter<TypeSelectChildAdapter.ViewHolder>{
    /**
     * Must stay non-null: getItemCount has no null check, so setAdapterDatas(null) would make the
     * next count query throw a NullPointerException.
     */
    private List<ClassTypeEntity.ClassTypeData.ClassChildType> datas = new ArrayList<>();
    private Context context;
    private ShareUtils shareUtils;

    public void setAdapterDatas(List<ClassTypeEntity.ClassTypeData.ClassChildType> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * Returns the held list rather than a copy, so the caller can resolve a clicked position to
     * its ClassChildType entry.
     */
    public List<ClassTypeEntity.ClassTypeData.ClassChildType> returnDatas(){return datas;}

    public TypeSelectChildAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_typeselect_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.typeselect_name.setText(datas.get(position).text);
        // The color is set again on every bind, so a recycled view always shows tv_color1,
        // whatever it showed before.
        holder.typeselect_name.setTextColor(context.getResources().getColor(R.color.tv_color1));

        // The callback is optional; without one, taps do nothing. The position passed is the one
        // from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClicer != null) onItemClicer.selectItem(position);
            }
        });

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView typeselect_name;

        public ViewHolder(View view) {
            super(view);
            typeselect_name = view.findViewById(R.id.typeselect_name);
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
