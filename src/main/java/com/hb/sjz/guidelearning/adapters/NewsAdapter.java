/*
 * Shows a list of notification entries. Each row gets an icon picked by the notification's type,
 * an unread marker driven by read_status, title and subtitle text, and a relative time label. The
 * whole list is swapped in through setAdapterDatas, which redraws every row. Tapping a row opens
 * NewsDetailActivity and passes the whole entry as the "entity" extra.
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
import com.hb.sjz.guidelearning.activiys.NewsDetailActivity;
import com.hb.sjz.guidelearning.entitys.NewsEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;
import com.hb.sjz.guidelearning.utils.TimeUtilsNew;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list so the adapter can be attached before data arrives. setAdapterDatas
     * replaces this reference with the caller's list, and getItemCount treats a null replacement
     * as zero rows.
     */
    private List<NewsEntity.NewsData> datas = new ArrayList<>();
    private ShareUtils shareUtils;

    public NewsAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<NewsEntity.NewsData> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Type "1" selects the first icon. Every other value, including null, falls through to the
        // second icon.
        if ("1".equals(datas.get(position).notifications.type)) {
            holder.news_icon_img.setImageResource(R.mipmap.news_xt_icon);
        } else {
            holder.news_icon_img.setImageResource(R.mipmap.news_zyhz_icon);
        }
        // Only a read_status of exactly "0" shows the marker. Any other value, null included,
        // hides it with GONE, so it takes no layout space.
        if ("0".equals(datas.get(position).read_status)) {
            holder.news_havemsg_tv.setVisibility(View.VISIBLE);
        } else {
            holder.news_havemsg_tv.setVisibility(View.GONE);
        }
        holder.news_title_tv.setText(datas.get(position).notifications.title);
        holder.news_content_tv.setText(datas.get(position).notifications.subtitle);
        // Normalize the creation time to the same format as the current time before comparing
        String ymdTime = TimeUtilsNew.formatData(TimeUtilsNew.dateFormatYMDHM,
                TimeUtilsNew.getStringToDate(datas.get(position).created_at, TimeUtilsNew.dateFormat));
        // Both times reach formatDateStr2Desc in dateFormatYMDHM, so the comparison works to the
        // minute and ignores seconds.
        String timeStr = TimeUtilsNew.formatDateStr2Desc(ymdTime, TimeUtilsNew.getCurrentDate(TimeUtilsNew.dateFormatYMDHM));
        holder.news_time_tv.setText(timeStr);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position used here is the one captured at bind time. Passing the entry
                // through putExtra requires NewsData to be Serializable or Parcelable.
                context.startActivity(new Intent(context, NewsDetailActivity.class)
                        .putExtra("entity", datas.get(position)));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView news_havemsg_tv, news_title_tv, news_content_tv, news_time_tv;
        public ImageView news_icon_img;

        public ViewHolder(View view) {
            super(view);
            news_havemsg_tv = view.findViewById(R.id.news_havemsg_tv);
            news_title_tv = view.findViewById(R.id.news_title_tv);
            news_content_tv = view.findViewById(R.id.news_content_tv);
            news_time_tv = view.findViewById(R.id.news_time_tv);
            news_icon_img = view.findViewById(R.id.news_icon_img);
        }
    }
}
