/*
 * Lists past exam papers by year and subject. Each row is marked as downloaded or not by checking
 * whether a PDF named after the entry exists in a fixed folder on external storage, and the list
 * also supports a multi-select mode. The type set through setStatus decides whether the radio row
 * is shown, and changing it clears every selection. Selection state lives on the entries
 * themselves as isSelect, so toggles, select-all and getSelectTopicYear all read and write the
 * same list the caller passed in. Row taps open RealTopicMnActivity, while taps on the download
 * label are handed to the OnItemClicer listener with the row position.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.RealTopicMnActivity;
import com.hb.sjz.guidelearning.entitys.LnTopicEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OverYearsTopicAdapter extends RecyclerView.Adapter<OverYearsTopicAdapter.ViewHolder> {
    private Context context;
    private List<LnTopicEntity.LnTopic> datas = new ArrayList<>();
    private ShareUtils shareUtils;
    /**
     * Computed once, when the adapter is built. A paper's file is looked for at this folder, plus
     * "/", plus pdf_name and ".pdf".
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/国开导学/历年真题";
    /**
     * Overwritten on every bind with the current row's file name, so it only ever holds the name
     * of the last row bound.
     */
    private String filename = "";
    /**
     * Starts at "1", which keeps the selection row hidden until setStatus changes it.
     */
    private String type="1";

    public OverYearsTopicAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<LnTopicEntity.LnTopic> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Clears all selections and redraws, so switching modes never carries old checks into the new
     * mode.
     */
    public void setStatus(String type) {
        this.type = type;
        setDatasNotSelectAll();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_overyearstopic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Joins the year, the subject name and a fixed suffix with no separator between them.
        holder.topic_title_tv.setText(datas.get(position).year + datas.get(position).subject_name + "真题");
        holder.topic_num_tv.setText("共" + datas.get(position).total + "道");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, RealTopicMnActivity.class).putExtra("entity", datas.get(position)));
            }
        });
        //查看当前卷子是否已经下载
        filename = datas.get(position).pdf_name + ".pdf";
        String file = filePath + "/" + filename;
        // The file is checked on each bind. A paper that finishes downloading shows as downloaded
        // only after its row is bound again, for example after notifyDataSetChanged.
        if (new File(file).exists()) {
            holder.topic_down_tv.setText("已下载");
        } else {
            holder.topic_down_tv.setText("下载");
        }
        if ("1".equals(type)) {
            holder.lnzt_select_rel.setVisibility(View.GONE);
        } else {
            holder.lnzt_select_rel.setVisibility(View.VISIBLE);
        }
        if (datas.get(position).isSelect) {
            holder.lnzt_select_img.setImageResource(R.mipmap.radio_on);
        } else {
            holder.lnzt_select_img.setImageResource(R.mipmap.radio_off);
        }
        holder.lnzt_select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the entry's flag, then redraws every row so the radio icon shows the new
                // state.
                if (datas.get(position).isSelect) {
                    datas.get(position).setSelect(false);
                } else {
                    datas.get(position).setSelect(true);
                }
                notifyDataSetChanged();
            }
        });
        holder.topic_down_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does nothing with the file itself; the listener decides what to do
                // with the position.
                if (onItemClicer != null) {
                    onItemClicer.selectItem(position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView topic_title_tv, topic_num_tv, topic_yzcs_tv, topic_lx_tv, topic_down_tv;
        public RelativeLayout lnzt_select_rel;
        public ImageView lnzt_select_img;

        public ViewHolder(View view) {
            super(view);
            topic_title_tv = view.findViewById(R.id.topic_title_tv);
            topic_num_tv = view.findViewById(R.id.topic_num_tv);
            topic_yzcs_tv = view.findViewById(R.id.topic_yzcs_tv);
            topic_lx_tv = view.findViewById(R.id.topic_lx_tv);
            topic_down_tv = view.findViewById(R.id.topic_down_tv);
            lnzt_select_rel = view.findViewById(R.id.lnzt_select_rel);
            lnzt_select_img = view.findViewById(R.id.lnzt_select_img);
        }
    }

    public OnItemClicer onItemClicer;

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer {
        void selectItem(int position);
    }

    /**
     * Marks every entry in the current list, then redraws so all radio icons turn on.
     */
    public void setDatasSelectAll() {
        for (LnTopicEntity.LnTopic entity : datas) {
            entity.setSelect(true);
        }
        notifyDataSetChanged();
    }

    public void setDatasNotSelectAll() {
        for (LnTopicEntity.LnTopic entity : datas) {
            entity.setSelect(false);
        }
        notifyDataSetChanged();
    }


    /**
     * Joins the year of every selected entry, in list order, with commas. Selected entries for
     * 2019 and 2020 give "2019,2020", and an empty selection gives an empty string.
     */
    public String getSelectTopicYear() {
        String years = "";
        for (LnTopicEntity.LnTopic topic : datas) {
            if (topic.isSelect) {
                if (TextUtils.isEmpty(years)) {
                    years = topic.year;
                } else {
                    years = years + "," + topic.year;
                }
            }
        }
        return years;
    }
}
