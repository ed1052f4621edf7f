/*
 * Builds an answer-sheet grid that mixes header rows with numbered question cells. getItemViewType
 * reads isHeader on each entry, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either sets the header's name or styles the numbered cell. A cell's style comes
 * from three entry flags, bkz, hwz and cuoYuDu, combined with the adapter-wide siJiaojuan value.
 * Cell taps are handed to the OnItemClickListener with the adapter position.
 */
package com.hb.sjz.guidelearning.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.SymptomEntity;

import java.util.ArrayList;
import java.util.List;

public class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.MyViewHolder> {
    public String siJiaojuan = ""; // 1已经交卷


    /**
     * Returns the list the adapter displays, not a copy, so changes made through it show after the
     * next redraw.
     */
    public List<SymptomEntity> getSkills() {
        return skills;
    }

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_NORMAL = 0;
    private Activity mContext;
    private LayoutInflater inflater;
    private List<SymptomEntity> skills = new ArrayList<>();

    public SkillAdapter(Activity mContext) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    //设置是否交卷
    public void setIsJiaoJuan(String isJiaojuan) {
        // Only stores the value. Rows already on screen keep their old colors until they are bound
        // again, for example through setAdapterDatas.
        this.siJiaojuan = isJiaojuan;
    }

    //设置适配器数据
    public void setAdapterDatas(List<SymptomEntity> skills) {
        this.skills = skills;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        SymptomEntity theSkill = skills.get(position);
        if (theSkill.isHeader) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated even for header rows but is returned only for normal rows.
        View itemView = inflater.inflate(R.layout.adapter_dtk_item, parent, false);
        View headView;
        if (viewType == TYPE_HEADER) {
            headView = inflater.inflate(R.layout.adapter_dtk_header, parent, false);
            return new MyViewHolder(headView);
        } else {

            return new MyViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_HEADER) {
            String chapterName = skills.get(position).name;
            holder.skill_item_header_tv.setText(chapterName);
        } else {
            final SymptomEntity skill = skills.get(position);
            // The int addition happens before the string concatenation, so an index of 4 shows
            // "5", not "41".
            holder.category_tv.setText(skill.index + 1 + "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.OnItemClick(position);
                    }
                }
            });
            // bkz takes precedence over every other flag; hwz only matters when bkz is false.
            if (skill.bkz) {
                holder.category_tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dtk_bkzuo_bg));
                holder.category_tv.setTextColor(ContextCompat.getColor(mContext, R.color.tv_color3));
            } else {
                if (skill.hwz) {
                    // With siJiaojuan "1", every hwz cell gets seeclass_btn_bg whatever cuoYuDu
                    // holds. Otherwise a cuoYuDu of "1" picks the same style, and any other value
                    // picks bofang_bg.
                    if (("1").equals(siJiaojuan)) {
                        holder.category_tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.seeclass_btn_bg));
                        holder.category_tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    } else if (("1").equals(skill.cuoYuDu)) {
                        holder.category_tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.seeclass_btn_bg));
                        holder.category_tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    } else {
                        holder.category_tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bofang_bg));
                        holder.category_tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                } else {
                    holder.category_tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dtk_wzuo_bg));
                    holder.category_tv.setTextColor(ContextCompat.getColor(mContext, R.color.tv_color3));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return skills.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView category_tv, skill_item_header_tv;

        public MyViewHolder(View view) {
            super(view);
            // Each holder looks up both views, but only one exists in the inflated layout, so the
            // other field is null. Binding therefore touches the header text only on header
            // holders and category_tv only on normal ones.
            skill_item_header_tv = view.findViewById(R.id.skill_item_header_tv);
            category_tv = view.findViewById(R.id.category_tv);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    private void unSelect() {
        for (SymptomEntity entity : skills) {
            if (entity.isSelect)
                entity.isSelect = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list of every entry whose isSelect flag is set, in display order. The result is
     * empty when nothing is selected.
     */
    public List<SymptomEntity> getSelectDatas() {
        List<SymptomEntity> selectList = new ArrayList<>();
        for (SymptomEntity entity : skills) {
            if (entity.isSelect)
                selectList.add(entity);
        }
        return selectList;
    }


}
