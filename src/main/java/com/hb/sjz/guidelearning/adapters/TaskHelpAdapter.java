/*
 * Lists help questions. Each row shows the question image, its text, and a line that joins a
 * relative posting time with the answer count. The relative time is worked out at bind from
 * create_time, read as a number, against the current time. Tapping a row opens
 * TaskHelpDetailActivity with the question id, the author's avatar, uid and nickname, the image,
 * the text and the computed time label, each as a separate extra.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.TaskHelpDetailActivity;
import com.hb.sjz.guidelearning.entitys.TopicHelpEntity;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ShareUtils;
import com.hb.sjz.guidelearning.utils.TimeUtilsNew;

import java.util.ArrayList;
import java.util.List;

public class TaskHelpAdapter extends RecyclerView.Adapter<TaskHelpAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty so the adapter can be attached before data arrives. A null list passed to
     * setAdapterDatas counts as zero rows.
     */
    private List<TopicHelpEntity.TopicHelpData> datas = new ArrayList<>();
    private ShareUtils shareUtils;

    public TaskHelpAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<TopicHelpEntity.TopicHelpData> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_taskhelp_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PicUtils.showImg(context, holder.taskhelp_img, datas.get(position).quiz_imgurl);
        holder.taskhelp_title.setText(datas.get(position).quiz_text);
        // create_time must be a numeric string, because Long.valueOf throws NumberFormatException
        // for anything else, null included. The value is formatted in dateFormatYMDHM and compared
        // with the current time in that same format.
        String timeStr = TimeUtilsNew.formatDateStr2Desc(TimeUtilsNew.formatData(TimeUtilsNew.dateFormatYMDHM,
                Long.valueOf(datas.get(position).create_time)),
                TimeUtilsNew.getCurrentDate(TimeUtilsNew.dateFormatYMDHM));
        // The time label and the answer count are joined with a middle dot. For a count of 3, the
        // line is the label, a dot, then 3 followed by the fixed suffix.
        holder.taskhelp_time_tv.setText(timeStr + "·" + datas.get(position).ask_total + "条回答");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // timeStr is the label computed at bind time, so the detail screen shows the same
                // relative time the row showed rather than working out a new one.
                context.startActivity(new Intent(context, TaskHelpDetailActivity.class)
                        .putExtra("itemId", datas.get(position).ques_id)
                        .putExtra("zzPhoto", datas.get(position).avatar_url)
                        .putExtra("uid", datas.get(position).uid)
                        .putExtra("zzName", datas.get(position).nick_name)
                        .putExtra("wtImag", datas.get(position).quiz_imgurl)
                        .putExtra("content", datas.get(position).quiz_text)
                        .putExtra("time", timeStr));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView taskhelp_img;
        public TextView taskhelp_title, taskhelp_time_tv;

        public ViewHolder(View view) {
            super(view);
            taskhelp_img = view.findViewById(R.id.taskhelp_img);
            taskhelp_title = view.findViewById(R.id.taskhelp_title);
            taskhelp_time_tv = view.findViewById(R.id.taskhelp_time_tv);
        }
    }

    public OnItemClicer onItemClicer;

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer {
        void selectItem(int position);
    }
}
