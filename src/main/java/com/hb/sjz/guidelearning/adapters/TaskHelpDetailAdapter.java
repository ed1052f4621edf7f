/*
 * Shows a list of help-request replies, one row per entry, with each row's nickname, question
 * text, circular avatar, an optional attached image and a relative posting time. The caller hands
 * in a list through setAdapterDatas, which triggers a full redraw. onBindViewHolder reads every
 * field straight from that list by position.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.TaskHelpDetailEntity;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ShareUtils;
import com.hb.sjz.guidelearning.utils.TimeUtilsNew;

import java.util.ArrayList;
import java.util.List;

public class TaskHelpDetailAdapter extends RecyclerView.Adapter<TaskHelpDetailAdapter.ViewHolder>{
    private List<TaskHelpDetailEntity.TaskHelpDetail> datas = new ArrayList<>();
    private Context context;
    private ShareUtils shareUtils;

    /**
     * Stores the caller's list itself rather than a copy, so later edits to that list show up at
     * the next bind. Passing null is allowed and makes getItemCount report 0.
     */
    public void setAdapterDatas(List<TaskHelpDetailEntity.TaskHelpDetail> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public TaskHelpDetailAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing true would
        // attach it twice.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_taskhelpdetail_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.pl_name_tv.setText(datas.get(position).nick_name);
        holder.pl_cotent_tv.setText(datas.get(position).ask_text);
        // The avatar is loaded only for a non-empty URL; otherwise the photo_icon placeholder
        // replaces the reused row's last picture.
        if (!TextUtils.isEmpty(datas.get(position).avatar_url)) {
            PicUtils.showImageViewToCircle(context, R.mipmap.photo_icon, datas.get(position).avatar_url, holder.pl_photo);
        } else {
            PicUtils.showImageViewToCircle(context, R.mipmap.photo_icon, null, holder.pl_photo);
        }
        // The image view is set to VISIBLE or GONE on every bind, because a recycled row may still
        // carry the previous row's state.
        if (!TextUtils.isEmpty(datas.get(position).ask_imgurl)){
            holder.pl_imge_img.setVisibility(View.VISIBLE);
            PicUtils.showImg(context,holder.pl_imge_img,datas.get(position).ask_imgurl);
        }else {
            holder.pl_imge_img.setVisibility(View.GONE);
        }
        // The creation time is first formatted with the dateFormatYMDHM pattern.
        // formatDateStr2Desc then compares it with the current time, formatted in that same
        // pattern, to build the display text, so both strings must share one pattern.
        String ymdTime = TimeUtilsNew.formatData(TimeUtilsNew.dateFormatYMDHM, Long.valueOf(datas.get(position).create_time));
        String timeStr = TimeUtilsNew.formatDateStr2Desc(ymdTime, TimeUtilsNew.getCurrentDate(TimeUtilsNew.dateFormatYMDHM));
        holder.pl_time_tv.setText("" + timeStr);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pl_name_tv,pl_time_tv,pl_cotent_tv;
        public ImageView pl_photo,pl_imge_img;

        public ViewHolder(View view) {
            super(view);
            pl_name_tv = view.findViewById(R.id.pl_name_tv);
            pl_time_tv = view.findViewById(R.id.pl_time_tv);
            pl_cotent_tv = view.findViewById(R.id.pl_cotent_tv);
            pl_photo = view.findViewById(R.id.pl_photo);
            pl_imge_img = view.findViewById(R.id.pl_imge_img);
        }
    }


    public interface OnItemClicer {
        void selectItem(int pos);
    }

    public OnItemClicer onItemClicer;

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }


}
