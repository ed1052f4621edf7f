/*
 * Lists WrongTopicEntity records grouped under date headers and supports a mode for picking
 * several of them. type decides the mode: "1" hides the selection controls, and any other value
 * shows them. setStatus switches mode and clears every selection. Selection is held in each
 * entity's isSelect flag. The radio image toggles it, setDatasSelectAll and setDatasNotSelectAll
 * set it in bulk, and getSelectTopicid collects it as a comma-separated id string. A tap elsewhere
 * on the row only reports its position to OnItemClicer.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.WrongTopicEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class WrongTopicAdapter extends RecyclerView.Adapter<WrongTopicAdapter.ViewHolder>{

    public OnItemClicer onItemClicer;
    private String type= "1";//1查看 2其他
    private List<WrongTopicEntity> datas = new ArrayList<>();

    private Context context;
    private ShareUtils shareUtils;

    public WrongTopicAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<WrongTopicEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    public void setStatus(String statuz) {
        this.type = statuz;
        setDatasNotSelectAll();
    }

    @Override
    public int getItemCount() {
        return  datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_wrongtopic_item, parent, false));
    }

    @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
        //同一日期只显示一次日期标题
        String time = datas.get(position).time;
        // The header appears only when this row's time differs from the row above, so rows must
        // arrive ordered by time to get one header per date. For example, times A, A, B show
        // headers on rows 0 and 2. time must be non-null for rows after the first.
        if (position > 0) {
           if (time.equals(datas.get(position - 1).time)) {
               holder.ct_time_ll.setVisibility(View.GONE);
           }else {
               holder.ct_time_ll.setVisibility(View.VISIBLE);
           }
        }else {
            holder.ct_time_ll.setVisibility(View.VISIBLE);
        }
        // The header text is set even while hidden, so a holder made visible again never shows a
        // stale date.
        holder.ct_time_tv.setText(datas.get(position).time);

        // An empty or null topicName is set as-is; otherwise it is parsed as HTML so markup in the
        // text renders.
        if (TextUtils.isEmpty(datas.get(position).topicName)) {
            holder.ct_name_tv.setText(datas.get(position).topicName);
        }else {
            holder.ct_name_tv.setText(Html.fromHtml(datas.get(position).topicName));
        }

        if (datas.get(position).isSelect) {
            holder.ct_select_img.setImageResource(R.mipmap.radio_on);
        }else {
            holder.ct_select_img.setImageResource(R.mipmap.radio_off);
        }

        // Visibility is set in both branches because holders are reused across rows and across
        // mode changes.
        if ("1".equals(type)) {
            holder.ct_select_rel.setVisibility(View.GONE);
            holder.ct_timeselect_rel.setVisibility(View.GONE);
        }else {
            holder.ct_select_rel.setVisibility(View.VISIBLE);
            holder.ct_timeselect_rel.setVisibility(View.VISIBLE);
        }
        holder.ct_select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips this row's flag and rebinds every row. The listener uses the position
                // captured at bind time, which stays current because every change here rebinds the
                // whole list.
                if (datas.get(position).isSelect) {
                    datas.get(position).setSelect(false);
                }else {
                    datas.get(position).setSelect(true);
                }
                notifyDataSetChanged();
            }
        });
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
        public TextView ct_time_tv,ct_name_tv;
        public LinearLayout ct_time_ll;
        public RelativeLayout ct_timeselect_rel,ct_select_rel;
        public ImageView ct_select_img;

        public ViewHolder(View v) {
            super(v);
            ct_time_ll = v.findViewById(R.id.ct_time_ll);
            ct_timeselect_rel = v.findViewById(R.id.ct_timeselect_rel);
            ct_select_rel = v.findViewById(R.id.ct_select_rel);
            ct_select_img = v.findViewById(R.id.ct_select_img);
            ct_time_tv = v.findViewById(R.id.ct_time_tv);
            ct_name_tv = v.findViewById(R.id.ct_name_tv);
        }
        }

    public interface OnItemClicer {
        void selectItem(int position);
    }

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    /**
     * Both bulk setters rebind every row so the radio images match the flags at once.
     */
    public void setDatasSelectAll() {
        for (WrongTopicEntity entity : datas) entity.setSelect(true);
        notifyDataSetChanged();
    }

    public void setDatasNotSelectAll() {
        for (WrongTopicEntity entity : datas) entity.setSelect(false);
        notifyDataSetChanged();
    }


    /**
     * Joins the ids of flagged entities in list order with commas, e.g. ids 5 and 8 selected give
     * "5,8"; an empty string means nothing is selected.
     */
    public String getSelectTopicid() {
        String s ="";
        for (WrongTopicEntity entity : datas) {
            if (entity.isSelect) {
                if (TextUtils.isEmpty(s)) {
                    s = entity.id;
                }else {
                    s+="," + entity.id;
                }
            }
        }
        return s;
    }
}
