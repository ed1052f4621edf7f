/*
 * Renders the options of one question as rows of a letter and HTML text, styled by whether the
 * question has been answered. Before an answer, type "2" highlights each option whose isSelect
 * flag is set, while any other type shows every option in the normal style. After
 * setIsWrite(true), two flags mark the options: status picks the answer_yes style, and a selected
 * option without status gets answer_no. This adapter changes no flag on tap; it only reports the
 * position to OnItemClicer. getSelectAnser reads the chosen letters back from the flags.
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
import com.hb.sjz.guidelearning.entitys.TopicWrongEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class WrongTopicAnswerAdapter extends RecyclerView.Adapter<WrongTopicAnswerAdapter.ViewHolder>{

    public OnItemClicer onItemClicer;
    private List<TopicWrongEntity.TopicWrongData.TopicWrong.XztItems> datas = new ArrayList<>();
    /**
     * Compared with "2" in onBindViewHolder; the empty default counts as a non-"2" type.
     */
    private String qtype = "";//题目类型
    private boolean isWrite;//是否作答
    private Context context;
    private ShareUtils shareUtils;

    public WrongTopicAnswerAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<TopicWrongEntity.TopicWrongData.TopicWrong.XztItems> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<TopicWrongEntity.TopicWrongData.TopicWrong.XztItems> getAdapterDatas() {
        return this.datas;
    }


    /**
     * Neither this setter nor setIsWrite rebinds, so a change shows only after the next notify
     * call, such as the one in setAdapterDatas.
     */
    public void setQestionType(String qtype) {
        this.qtype = qtype;
    }

    public void setIsWrite(boolean isWrite) {
        this.isWrite = isWrite;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_answer_common_item, parent, false));
    }

    @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
        //已作答：按对错标记选项
        if (isWrite) {
            // In answered mode, any option with status gets the answer_yes border and fill,
            // whether selected or not. A selected option without status gets answer_no, and an
            // unselected one without status stays normal.
            if (datas.get(position).isSelect) {
                if (datas.get(position).status) {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_no_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_no_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }
            }else {
                if (datas.get(position).status) {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    // Each branch sets border, fill and text colour together so a reused holder
                    // carries nothing over from its previous row.
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
                }
            }
        }else {
            // An unanswered multi-choice question reuses the answer_yes style to show which
            // options are picked.
            if ("2".equals(qtype)) {//多选
                if (datas.get(position).isSelect) {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                    holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                    holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
                }
            }else {//单选
                // Any other type draws every option normal even when isSelect is set, so selection
                // is not shown for it here.
                holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
            }
        }

        holder.item_option_tv.setText(datas.get(position).option);
        // An empty or null title is set as-is; otherwise it is parsed as HTML.
        if (TextUtils.isEmpty(datas.get(position).title)) {
            holder.item_answer_tv.setText(datas.get(position).title);
        }else {
            holder.item_answer_tv.setText(Html.fromHtml(datas.get(position).title));
        }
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


    public interface OnItemClicer {
        void selectItem(int position);
    }

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    /**
     * Clears the flags without rebinding, so callers must refresh the list for the change to show.
     */
    public void setAllNoSelect() {
        for (TopicWrongEntity.TopicWrongData.TopicWrong.XztItems entity : datas) {
            entity.setSelect(false);
        }
    }

    /**
     * Concatenates the option text of flagged items in list order with no separator, e.g. A and C
     * selected give "AC"; nothing selected gives an empty string.
     */
    public String getSelectAnser() {
        String s = "";
        for (TopicWrongEntity.TopicWrongData.TopicWrong.XztItems entity : datas) {
            if (entity.isSelect) {
                if (TextUtils.isEmpty(s)) {
                    s = entity.option;
                } else {
                    s += entity.option;
                }
            }
        }
        return s;
    }
}
