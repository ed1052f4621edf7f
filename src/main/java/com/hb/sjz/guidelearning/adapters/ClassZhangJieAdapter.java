/*
 * Shows a course's chapter list, numbering rows by position and colouring the selected chapter
 * differently. Selection lives in each ZhangJie's isSelect flag: setAllNotSelect clears the flags,
 * and a rebind then applies the colours. Taps are passed to OnItemClicer as positions.
 * getZhangjieDatas exposes the same list the adapter renders, so callers can change flags on it
 * directly.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.ClassDetailEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassZhangJieAdapter extends RecyclerView.Adapter<ClassZhangJieAdapter.ViewHolder> {
    private Context context;
    private ShareUtils shareUtils;
    private List<ClassDetailEntity.ClassDetailData.ZhangJie> datas = new ArrayList<>();
    public OnItemClicer onItemClicer;

    public ClassZhangJieAdapter(Context context) {
        this.context = context;
        this.shareUtils = new ShareUtils(context);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it appear after the next
     * notify call.
     */
    public List<ClassDetailEntity.ClassDetailData.ZhangJie> getZhangjieDatas(){
        return datas;
    }

    public void setAdapterDatas(List<ClassDetailEntity.ClassDetailData.ZhangJie> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ClassZhangJieAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassZhangJieAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_class_zhangjie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassZhangJieAdapter.ViewHolder holder, final int position) {
        holder.zj_nme_tv.setText(datas.get(position).name);
        // Lesson labels come from the row position, not the data, so the third row reads "课时3"
        // whatever its name.
        holder.zj_ksnum_tv.setText("课时" + (position + 1));
        // Both text colours are set in either branch, because a recycled holder may still carry
        // the selected colour from another chapter.
        if (datas.get(position).isSelect) {
            holder.zj_nme_tv.setTextColor(context.getResources().getColor(R.color.sphf_color2));
            holder.zj_ksnum_tv.setTextColor(context.getResources().getColor(R.color.sphf_color2));
        } else {
            holder.zj_nme_tv.setTextColor(context.getResources().getColor(R.color.tv_color3));
            holder.zj_ksnum_tv.setTextColor(context.getResources().getColor(R.color.tv_color3));
        }

        //设置监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a listener is set. The position reported is the one captured
                // when this row was bound.
                if (onItemClicer != null)
                    onItemClicer.selectItem(position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView zj_ksnum_tv;
        public TextView zj_nme_tv;
        public TextView zj_st_tv;

        public ViewHolder(View view) {
            super(view);
            zj_ksnum_tv = view.findViewById(R.id.zj_ksnum_tv);
            zj_nme_tv = view.findViewById(R.id.zj_nme_tv);
            zj_st_tv = view.findViewById(R.id.zj_st_tv);
        }
    }


    public void setOnItemClicer(ClassZhangJieAdapter.OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    /**
     * Only clears the flags and does not notify the adapter, so the caller must call
     * notifyDataSetChanged or setAdapterDatas before the old highlight disappears.
     */
    public void setAllNotSelect() {
        for (ClassDetailEntity.ClassDetailData.ZhangJie zhangJie : datas) {
            zhangJie.setSelect(false);
        }
    }

    /**
     * Receives the tapped row's position. The adapter changes no flag on a tap, so only this
     * callback learns of it.
     */
    public interface OnItemClicer {
        void selectItem(int position);
    }
}
