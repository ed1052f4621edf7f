/*
 * Displays the options of an exam question with the same row layout as the common answer list,
 * styling each row from its isSelect flag and the mode set by setIsWrite and setQestionType. The
 * host supplies items with setAdapterDatas, hears taps through OnItemClicer and updates isSelect
 * on the shared list. It then reads the picked options with getSelectAnser or resets them with
 * setAllNoSelect. The status field plays no part in the styling here.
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
import com.hb.sjz.guidelearning.entitys.TopicWriteEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ExameAnswerAdapter extends RecyclerView.Adapter<ExameAnswerAdapter.ViewHolder> {

    private List<TopicWriteEntity.TopicWriteData.XztItems> datas = new ArrayList<>();
    public OnItemClicer onItemClicer ;
    private Context context;
    private ShareUtils shareUtils;
    /**
     * Compared only with "2", and only while isWrite is false.
     */
    private String qtype="";

    public ExameAnswerAdapter(Context mContext) {
        this.context = mContext;
        shareUtils = new ShareUtils(context);
    }

    private boolean isWrite;
    /**
     * Keeps the caller's list itself; getItemCount tolerates null, but setAllNoSelect and
     * getSelectAnser iterate it and need a non-null list.
     */
    public void setAdapterDatas(List<TopicWriteEntity.TopicWriteData.XztItems> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public  List<TopicWriteEntity.TopicWriteData.XztItems> getAdapterDatas() {
       return  datas;
    }


    /**
     * These setters do not refresh the list; their values apply from the next bind.
     */
    public void setQestionType(String qtype) {
        this.qtype = qtype;
    }
    public void setIsWrite(boolean isWrite) {
        this.isWrite = isWrite;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_answer_common_item, parent, false));
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // With isWrite, every row shows its own selection: selected rows get the yes style and the
        // rest get the normal style.
        if(isWrite){
            if(datas.get(position).isSelect){
                holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
            }

        }else {
            // Without isWrite, only type "2" shows selection; any other type draws every row as
            // normal.
            if ("2".equals(qtype)) {
                if(datas.get(position).isSelect){
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
                }

            } else {
                holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
            }
        }

        holder.item_option_tv.setText(datas.get(position).option);
        // Html.fromHtml runs only on non-empty titles; empty or null ones are set directly.
        if(TextUtils.isEmpty(datas.get(position).title)){
            holder.item_answer_tv.setText(datas.get(position).title);
        }else {
            holder.item_answer_tv.setText(Html.fromHtml(datas.get(position).title));
        }
        // Reports the position from bind time; the host changes isSelect and refreshes, since
        // nothing here does.
        holder.itemView.setOnClickListener((View v) -> {
            if(onItemClicer!=null){
                onItemClicer.selectItem(position);
            }
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item_option_tv,item_answer_tv;
        public LinearLayout item_bg_ll;

        public ViewHolder(View view) {
            super(view);

            item_option_tv =view.findViewById(R.id.item_option_tv);
            item_answer_tv =view.findViewById(R.id.item_answer_tv);
            item_bg_ll =view.findViewById(R.id.item_bg_ll);
        }
    }
    public void setOnItemClicer (OnItemClicer onItemClicer){
        this.onItemClicer = onItemClicer;
    }

    /**
     * Clears every item's isSelect but does not notify, so the host must refresh to redraw.
     */
    public void setAllNoSelect() {
        for(TopicWriteEntity.TopicWriteData.XztItems item:datas){
            item.setSelect(false);
        }
    }

    public interface OnItemClicer{
        void selectItem(int position);
    }

    /**
     * Concatenates selected options in list order, so B and D selected gives "BD"; with nothing
     * selected it returns the empty string.
     */
    public String getSelectAnser() {
        String select ="";
        for(TopicWriteEntity.TopicWriteData.XztItems item :datas){
            if(item.isSelect){
                if (TextUtils.isEmpty(select)){
                    select = item.option;
                }else {
                    select = select+item.option;
                }
            }
        }
        return select;
    }
}
