/*
 * Shows the answer options of a searched question as tappable rows, each with an option letter and
 * an HTML-rendered text. Each row's border and letter style depend on three things: the isWrite
 * flag, the question type code in qtype, and each item's isSelect and status flags. Taps go to the
 * onItemClicer callback by position. The caller is expected to update the flags and then refresh.
 * getSelectAnser joins the selected option letters into the answer string, and setAllNoSelect
 * clears every selection.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.TopicSearchEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSearcgAnswerAdapter extends RecyclerView.Adapter<TopicSearcgAnswerAdapter.ViewHolder>{
    private List<TopicSearchEntity.TopicSearchData.XztItems> datas = new ArrayList<>();
    private Context context;
    private ShareUtils shareUtils;
    /**
     * Question type code. Only "2" changes how rows are drawn, and only while isWrite is false.
     */
    private String qtype = "";
    /**
     * When true, rows show the answer result using each item's status flag; when false, they show
     * only the current selection.
     */
    private boolean isWrite = false;

    public void setAdapterDatas(List<TopicSearchEntity.TopicSearchData.XztItems> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<TopicSearchEntity.TopicSearchData.XztItems> getAdapterDatas() {
        return datas;
    }
    /**
     * Stores the type without redrawing, so the new value takes effect only when rows are next
     * bound.
     */
    public void setQestionType(String qtype){
        this.qtype = qtype;
    }
    /**
     * Like setQestionType, this doesn't refresh the list; call notifyDataSetChanged to restyle
     * rows already on screen.
     */
    public void setIsWrite(boolean isWrite){
        this.isWrite = isWrite;
    }

    public TopicSearcgAnswerAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_answer_common_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Result mode. An item with status true always gets the "yes" style, whether selected or
        // not. A selected item with status false gets the "no" style. An unselected item with
        // status false gets the normal style. For example, with A selected and status false, and C
        // not selected and status true, A is drawn "no" and C "yes".
        if(isWrite){
            if (datas.get(position).isSelect){
                if (datas.get(position).status){
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_no_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_no_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }
            }else {
                if (datas.get(position).status){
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
            // Selection mode. Only type "2" highlights the selected rows with the "yes" style; any
            // other type draws every row in the normal style, whatever isSelect says.
            if ("2".equals(qtype)){
                if (datas.get(position).isSelect){
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
                }
            }else {
                holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
            }
        }

        holder.item_option_tv.setText(datas.get(position).option);
        // Empty or null titles are set as they are, since there is nothing to parse. Other titles
        // go through Html.fromHtml so markup in the text is rendered.
        if (TextUtils.isEmpty(datas.get(position).title)){
            holder.item_answer_tv.setText(datas.get(position).title);
        }else { holder.item_answer_tv.setText(Html.fromHtml(datas.get(position).title));}

        // The listener reports the position captured when the row was bound. Any change to
        // isSelect made by the callback appears only after the caller refreshes the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClicer != null ) onItemClicer.selectItem(position);
            }
        });

    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_option_tv, item_answer_tv;
        public LinearLayout item_bg_ll;

        public ViewHolder(View view) {
            super(view);
            item_option_tv = view.findViewById(R.id.item_option_tv);
            item_answer_tv = view.findViewById(R.id.item_answer_tv);
            item_bg_ll = view.findViewById(R.id.item_bg_ll);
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
     * Only the flags are changed and nothing is redrawn, so the caller must notify the adapter
     * before the change shows.
     */
    public void setAllNoSelect(){
        for (TopicSearchEntity.TopicSearchData.XztItems data : datas) {
            data.setSelect(false);
        }
    }

    /**
     * Appends the option of each selected item in list order, with no separator. If options A, B,
     * C are in the list and A and C are selected, the result is "AC"; with nothing selected it is
     * "". The isEmpty branch gives the same result as plain appending.
     */
    public String getSelectAnser(){
        String s = "";
        for (TopicSearchEntity.TopicSearchData.XztItems data : datas) {
            if (data.isSelect){
                if (TextUtils.isEmpty(s)){
                    s = data.option;
                }else {
                    s += data.option;
                }
            }
        }
        return s;
    }

}
