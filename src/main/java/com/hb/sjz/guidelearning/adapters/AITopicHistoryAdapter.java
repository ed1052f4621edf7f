/*
 * Lists WrongTopicEntity records grouped under time headers, in two modes set by setStatus. Mode
 * "1" hides the selection controls, and any other value shows them so rows can be chosen.
 * Selection is stored on the entities themselves. Tapping the radio image toggles one entity,
 * while setDatasSelectAll and setDatasNotSelectAll change every entity. Tapping a row opens
 * WrongTopicDetailActivity.
 */
package com.hb.sjz.guidelearning.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.WrongTopicDetailActivity;
import com.hb.sjz.guidelearning.entitys.WrongTopicEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class AITopicHistoryAdapter extends RecyclerView.Adapter<AITopicHistoryAdapter.ViewHolder> {
    /**
     * Replaced wholesale by setAdapterDatas; getItemCount reads it without a null check.
     */
    private List<WrongTopicEntity> datas = new ArrayList<>();
    private Context context;
    public OnItemClicer onItemClicer;
    private ShareUtils shareUtils;
    private String type = "1";//默认为查看状态，不允许删除

    public AITopicHistoryAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<WrongTopicEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 设置状态
     *
     * @param type 1 查看状态 2 删除状态
     */
    public void setStatus(String type) {
        // Switching mode clears every selection, so rows chosen in one mode never carry over into
        // the other.
        this.type = type;
        setDatasNotSelectAll();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AITopicHistoryAdapter.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_aitopichistory_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String time = datas.get(position).time;
        // A header row appears only when a record's time differs from the previous record's time.
        // Equal times must be adjacent to share one header. Example: times t1, t1, t2 give headers
        // on rows 0 and 2 only.
        if (position > 0) {
            if (time.equals(datas.get(position - 1).time)) {
                holder.pzsblsjl_time_ll.setVisibility(View.GONE);
            } else {
                holder.pzsblsjl_time_ll.setVisibility(View.VISIBLE);
            }
        } else {
            holder.pzsblsjl_time_ll.setVisibility(View.VISIBLE);
        }

        holder.pzsblsjl_time_tv.setText(datas.get(position).time);
        // The radio image follows isSelect in both modes but is only visible outside mode "1".
        if(datas.get(position).isSelect){
            holder.pzsblsjl_select_img.setImageResource(R.mipmap.radio_on);
        }else {
            holder.pzsblsjl_select_img.setImageResource(R.mipmap.radio_off);
        }

        if ("1".equals(type)) {
            //查看模式
            holder.pzsblsjl_select_rel.setVisibility(View.GONE);
            holder.pzsblsjl_timeselect_rel.setVisibility(View.GONE);
        } else {
            //删除模式
            holder.pzsblsjl_select_rel.setVisibility(View.VISIBLE);
            holder.pzsblsjl_timeselect_rel.setVisibility(View.VISIBLE);
        }
        holder.pzsblsjl_select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the tapped record's selection and redraws the whole list.
                if(datas.get(position).isSelect){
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
                // Starts the detail screen with no extras, so there the entity stays null and only
                // the title bar and video are set up.
                context.startActivity(new Intent(context, WrongTopicDetailActivity.class));
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pzsblsjl_time_tv, pzsblsjl_name_tv;
        public LinearLayout pzsblsjl_time_ll;
        public ImageView pzsblsjl_select_img;
        public RelativeLayout pzsblsjl_timeselect_rel, pzsblsjl_select_rel;

        public ViewHolder(View v) {
            super(v);
            pzsblsjl_time_ll = v.findViewById(R.id.pzsblsjl_time_ll);
            pzsblsjl_timeselect_rel = v.findViewById(R.id.pzsblsjl_timeselect_rel);
            pzsblsjl_select_rel = v.findViewById(R.id.pzsblsjl_select_rel);
            pzsblsjl_select_img = v.findViewById(R.id.pzsblsjl_select_img);
            pzsblsjl_time_tv = v.findViewById(R.id.pzsblsjl_time_tv);
            pzsblsjl_name_tv = v.findViewById(R.id.pzsblsjl_name_tv);
        }
    }

    public void setOnItemClicer(OnItemClicer clicer) {
        this.onItemClicer = clicer;
    }

    public interface OnItemClicer {
        void selectItem(int position);
    }

    /**
     * Marks every record selected and redraws; setDatasNotSelectAll is the reverse.
     */
    public void setDatasSelectAll() {
        for (WrongTopicEntity entity : datas) {
            entity.setSelect(true);
        }
        notifyDataSetChanged();
    }
    public void setDatasNotSelectAll() {
        for (WrongTopicEntity entity : datas) {
            entity.setSelect(false);
        }
        notifyDataSetChanged();
    }
}
