/*
 * Shows a plain list of strings, one text view per row, from a list the host passes to
 * setAdapterDatas. The adapter holds the host's list and redraws all rows on each set, with no
 * state per row beyond the string itself.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class EgnlishToChineseLSJLAdapter extends RecyclerView.Adapter<EgnlishToChineseLSJLAdapter.ViewHolder> {

    private List<String> datas = new ArrayList<>();
    public OnItemClicer onItemClicer ;
    private Context context;
    private ShareUtils shareUtils;

    public EgnlishToChineseLSJLAdapter(Context mContext) {
        this.context = mContext;
        shareUtils = new ShareUtils(context);
    }

    /**
     * Stores the reference rather than a copy, so later changes to the list appear only after the
     * adapter is notified again.
     */
    public void setAdapterDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_entoch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Set on every bind because holders are recycled and would otherwise keep an older row's
        // text.
        holder.lsjl_dc_tv.setText(datas.get(position));
    }

    public void setOnItemClicer (OnItemClicer onItemClicer){
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer{
        void selectItem(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView lsjl_dc_tv;

        public ViewHolder(View view) {
            super(view);

            lsjl_dc_tv =view.findViewById(R.id.lsjl_dc_tv);
        }
    }

}
