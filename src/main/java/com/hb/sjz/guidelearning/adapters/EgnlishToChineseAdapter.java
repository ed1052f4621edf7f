/*
 * Shows a list of EnToCh items, each row putting the item's src value into one text view and its
 * dst value into another. The host replaces the whole list with setAdapterDatas, which keeps the
 * given reference and redraws every row.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.EnToChEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class EgnlishToChineseAdapter extends RecyclerView.Adapter<EgnlishToChineseAdapter.ViewHolder> {

    /**
     * Empty at the start so getItemCount can report 0 before any data is set.
     */
    private List<EnToChEntity.EnToChData.EnToCh> datas = new ArrayList<>();
    public OnItemClicer onItemClicer ;
    private Context context;
    private ShareUtils shareUtils;

    public EgnlishToChineseAdapter(Context mContext) {
        this.context = mContext;
        shareUtils = new ShareUtils(context);
    }

    /**
     * Stores the caller's list rather than a copy, so later changes to it appear only after the
     * adapter is notified again.
     */
    public void setAdapterDatas(List<EnToChEntity.EnToChData.EnToCh> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list passed to setAdapterDatas counts as empty instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_yhhy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Holders are recycled, so both texts are set on every bind to overwrite the values of the
        // row shown before.
        holder.serach_dc_tv.setText(datas.get(position).src);
        holder.serach_content_tv.setText(datas.get(position).dst);
    }

    public void setOnItemClicer (OnItemClicer onItemClicer){
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer{
        void selectItem(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView serach_dc_tv,serach_content_tv;

        public ViewHolder(View view) {
            super(view);

            serach_dc_tv =view.findViewById(R.id.serach_dc_tv);
            serach_content_tv =view.findViewById(R.id.serach_content_tv);
        }
    }

}
