/*
 * Lists answer options, each row showing the option letter and its title as HTML. Rows are styled
 * from two pieces of state: isWrite, which means answers are revealed, and, while they are not,
 * the question type. The list from setAdapterDatas is kept by reference. As a result, setSelect
 * calls made through getAdapterDatas or setAllNoSelect change the caller's items and appear after
 * the next notifyDataSetChanged. Taps go to OnItemClicer with the row position, and getSelectAnser
 * joins the letters of the selected rows.
 */
package com.hb.sjz.guidelearning.adapters;

import android.annotation.SuppressLint;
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
import com.hb.sjz.guidelearning.entitys.AITopicEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class AITopicAnswerAdapter extends RecyclerView.Adapter<AITopicAnswerAdapter.ViewHolder> {
    /**
     * Replaced wholesale by setAdapterDatas; getItemCount treats a null list as empty.
     */
    private List<AITopicEntity.AITopicData.XztItems> datas = new ArrayList<>();
    private Context context;
    public OnItemClicer onItemClicer;
    private ShareUtils shareUtils;
    /**
     * Only "2" changes rendering, and only while answers are hidden.
     */
    private String qtype = "";
    private boolean isWrite;

    public AITopicAnswerAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<AITopicEntity.AITopicData.XztItems> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<AITopicEntity.AITopicData.XztItems> getAdapterDatas() {
        return datas;
    }

    /**
     * Neither this setter nor setIsWrite redraws; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setQestionType(String type) {
        this.qtype = type;
    }

    /**
     * 是否显示答案对错
     * @param write
     */
    public void setIsWrite(boolean write){
        isWrite = write;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @NonNull
    @Override
    public AITopicAnswerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AITopicAnswerAdapter.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_answer_common_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AITopicAnswerAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Revealed mode: any option with status true gets the yes style, whether selected or not.
        // A selected option with status false gets the no style, and unselected wrong options stay
        // normal. Example: A is correct and the user picked B, so A is shown as yes, B as no, and
        // the rest as normal.
        if(isWrite){
            if(datas.get(position).isSelect){
                //已选中 要判断是否正确
                if (datas.get(position).status) {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_no_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_no_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }
            }else {
                //未选中, 判断是否本正确答案
                if (datas.get(position).status) {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
                }
            }
        }else {
            // Hidden mode: only type "2" highlights selected rows, using the yes style. Other
            // types draw every row normal even if isSelect is set.
            if ("2".equals(qtype)){
                //多选题只选择
                if (datas.get(position).isSelect) {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                } else {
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
        // Empty or null titles are set directly, so Html.fromHtml only ever sees non-empty text.
        if (TextUtils.isEmpty(datas.get(position).title)) {
            holder.item_answer_tv.setText(datas.get(position).title);
        } else {
            holder.item_answer_tv.setText(Html.fromHtml(datas.get(position).title));
        }
        // The click reports the position captured at bind time. notifyDataSetChanged rebinds every
        // row, which keeps the captured position current after the data changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClicer != null) {
                    onItemClicer.selectItem(position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_option_tv, item_answer_tv;
        public LinearLayout item_bg_ll;

        public ViewHolder(View v) {
            super(v);
            item_option_tv = v.findViewById(R.id.item_option_tv);
            item_answer_tv = v.findViewById(R.id.item_answer_tv);
            item_bg_ll = v.findViewById(R.id.item_bg_ll);
        }
    }

    public void setOnItemClicer(OnItemClicer clicer) {
        this.onItemClicer = clicer;
    }

    public interface OnItemClicer {
        void selectItem(int position);
    }

    /**
     * Clears every selection without redrawing; the caller redraws after setting the new one.
     */
    public void setAllNoSelect() {
        for (AITopicEntity.AITopicData.XztItems entity : datas) {
            entity.setSelect(false);
        }
    }

    /**
     * Concatenates the letters of selected options in list order with no separator. For example, A
     * and C selected gives "AC", and nothing selected gives "".
     */
    public String getSelectAnser() {
        String anser = "";
        for (AITopicEntity.AITopicData.XztItems entity : datas) {
            if (entity.isSelect) {
                if(TextUtils.isEmpty(anser)){
                    anser = entity.option;
                }else {
                    anser += entity.option;
                }
            }
        }
        return anser;
    }
}
