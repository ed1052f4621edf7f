/*
 * Shows the answer options of a question as rows, each with an option label and HTML-rendered
 * text, and colors each row from the item's isSelect and status flags. The host supplies the list
 * with setAdapterDatas, picks the mode with setIsWrite and setQestionType, and gets taps through
 * OnItemClicer as a position. Because the adapter keeps the host's list itself, the host can
 * change isSelect on items, clear every selection with setAllNoSelect, and read the chosen labels
 * back with getSelectAnser.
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

public class CommonAnswerAdapter extends RecyclerView.Adapter<CommonAnswerAdapter.ViewHolder> {

    /**
     * Starts empty so counting and looping work before data arrives; setAdapterDatas replaces the
     * reference rather than copying into it.
     */
    private List<TopicWriteEntity.TopicWriteData.XztItems> datas = new ArrayList<>();
    public OnItemClicer onItemClicer ;
    private Context context;
    private ShareUtils shareUtils;
    /**
     * Only the value "2" changes styling, and only while isWrite is false.
     */
    private String qtype ="";

    public CommonAnswerAdapter(Context mContext) {
        this.context = mContext;
        shareUtils = new ShareUtils(context);
    }
    private boolean isWrite;

    /**
     * Keeps the caller's list itself, so edits to its items show on the next bind. A null list
     * makes getItemCount return 0, but setAllNoSelect and getSelectAnser iterate the list and need
     * it non-null.
     */
    public void setAdapterDatas(List<TopicWriteEntity.TopicWriteData.XztItems> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    public  List<TopicWriteEntity.TopicWriteData.XztItems> getAdapterDatas() {
       return  datas;
    }


    /**
     * Neither this setter nor setIsWrite refreshes the list; a new value applies only to rows
     * bound afterwards.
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

        // With isWrite, a row whose status is true always gets the yes style, selected or not. A
        // row whose status is false gets the no style if selected and the normal style otherwise.
        if(isWrite){
            if(datas.get(position).isSelect){
                if(datas.get(position).status){
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_no_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_no_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }
            }else {
                if(datas.get(position).status){
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
                }
            }

        }else {
            // Without isWrite, selection is shown only for type "2"; any other type draws every
            // row in the normal style whatever isSelect holds.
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
        // Only non-empty titles go through Html.fromHtml; an empty or null title is set as is.
        if(TextUtils.isEmpty(datas.get(position).title)){
            holder.item_answer_tv.setText(datas.get(position).title);
        }else {
            holder.item_answer_tv.setText(Html.fromHtml(datas.get(position).title));
        }
        // Reports the position captured at bind time; nothing here changes isSelect, so the
        // listener must update the items and refresh.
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
     * Clears isSelect on every item without notifying, so rows keep their old style until the host
     * refreshes.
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
     * Joins the option values of selected items in list order with no separator. For options A, B
     * and C with A and C selected the result is "AC"; with none selected it is the empty string.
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
