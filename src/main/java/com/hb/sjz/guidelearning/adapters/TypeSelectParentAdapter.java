/*
 * Shows parent category choices as tappable rows, marking selected entries in mian_color1 and all
 * others in tv_color2. A tap passes the row's position to the onItemClicer callback, and
 * returnDatas exposes the list so the caller can change isSelect flags. setAllNotSelect clears
 * every flag without redrawing. A change in highlighting shows only after the caller refreshes the
 * adapter.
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

public class TypeSelectParentAdapter extends RecyclerView.Adapter<TypeSelectParentAdapter.ViewHolder>{
    /**
     * Must not be null: getItemCount and setAllNotSelect both use it without a check.
     */
    private List<ClassTypeEntity.ClassTypeData> datas = new ArrayList<>();
    private Context context;
    private ShareUtils shareUtils;

    public void setAdapterDatas(List<ClassTypeEntity.ClassTypeData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    public List<ClassTypeEntity.ClassTypeData> returnDatas(){return datas;}

    public TypeSelectParentAdapter(Context context) {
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
        // Both branches set a color, so a recycled row never keeps the previous row's highlight.
        // The color depends only on the item's isSelect flag at bind time.
        if (datas.get(position).isSelect){
            holder.typeselect_name.setTextColor(context.getResources().getColor(R.color.mian_color1));
        }else {
            holder.typeselect_name.setTextColor(context.getResources().getColor(R.color.tv_color2));
        }

        // The callback is optional. It receives the position from this bind, and the row's color
        // doesn't change until the caller updates isSelect and refreshes.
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

    /**
     * Clears isSelect on every entry without calling notifyDataSetChanged. Rows already on screen
     * keep their highlight until they are bound again.
     */
    public void setAllNotSelect(){
        for (ClassTypeEntity.ClassTypeData data : datas) {
            data.setSelect(false);
        }

    }


}
