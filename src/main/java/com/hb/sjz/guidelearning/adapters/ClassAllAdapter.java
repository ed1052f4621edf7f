/*
 * Binds a full course list to the same adapter_class_item layout, showing title, lesson count,
 * author, price, learner count and a circular author avatar, but no course image. setAdapterDatas
 * swaps in a list and setNullAdapter empties it. Each tap hands the position and course id to
 * OnItemClicer when one is set. An empty price or learner count falls back to zero.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.ClassHomeEntity;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassAllAdapter extends RecyclerView.Adapter<ClassAllAdapter.ViewHolder> {
    private Context context;
    private ShareUtils shareUtils;
    /**
     * Starts as an empty list so getItemCount and setNullAdapter work before any data arrives.
     * After setAdapterDatas it is the caller's own list object.
     */
    private List<ClassHomeEntity.HotTopicData.JingPinClass> datas = new ArrayList<>();
    public ClassAllAdapter.OnItemClicer onItemClicer;

    public ClassAllAdapter(Context context) {
        this.context = context;
        this.shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<ClassHomeEntity.HotTopicData.JingPinClass> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Clears the current list in place rather than replacing it, so after setAdapterDatas this
     * also empties the list the caller passed in. The notify call then redraws zero rows.
     */
    public void setNullAdapter() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ClassAllAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassAllAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_class_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassAllAdapter.ViewHolder holder, final int position) {

        // Each row reads its fields from the entity at the same position; a periodnum of 8 shows
        // "课时：8个".
        holder.class_title_tv.setText(datas.get(position).course_name);
        holder.class_keshi_tv.setText("课时：" + datas.get(position).periodnum + "个");
        holder.class_zzname_tv.setText(datas.get(position).author);
        // A null or empty price becomes "￥0", and the learner count below does the same with
        // "0人在学", so no row shows a blank amount.
        if (TextUtils.isEmpty(datas.get(position).price)) {
            holder.class_price_tv.setText("￥" + "0");
        } else {
            holder.class_price_tv.setText("￥" + datas.get(position).price);
        }
        if (TextUtils.isEmpty(datas.get(position).audition_nums)) {
            holder.class_XXRS_tv.setText("0" + "人在学");
        } else {
            holder.class_XXRS_tv.setText(datas.get(position).audition_nums + "人在学");
        }

        // A null or empty avatar URL shows the placeholder in place of the reused row's last picture.
        if (!TextUtils.isEmpty(datas.get(position).author_head_img)) {
            PicUtils.showImageViewToCircle(context, R.mipmap.photo_icon, datas.get(position).author_head_img, holder.classitem_photo);
        } else {
            PicUtils.showImageViewToCircle(context, R.mipmap.photo_icon, null, holder.classitem_photo);
        }
        //设置监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setOnItemClicer has been called. Once it has, the id of
                // the course bound at this position is reported.
                if (onItemClicer != null)
                    onItemClicer.selectItem(position, datas.get(position).id);
            }
        });

    }

    /**
     * Holds six views. The layout's course image view is neither looked up nor bound by this
     * adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView class_title_tv;
        public TextView class_keshi_tv;
        public TextView class_zzname_tv;
        public TextView class_price_tv;
        public TextView class_XXRS_tv;
        public ImageView classitem_photo;

        public ViewHolder(View view) {
            super(view);
            class_title_tv = view.findViewById(R.id.class_title_tv);
            class_keshi_tv = view.findViewById(R.id.class_keshi_tv);
            class_zzname_tv = view.findViewById(R.id.class_zzname_tv);
            class_price_tv = view.findViewById(R.id.class_price_tv);
            class_XXRS_tv = view.findViewById(R.id.class_XXRS_tv);
            classitem_photo = view.findViewById(R.id.classitem_photo);
        }
    }


    public void setOnItemClicer(ClassAllAdapter.OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    /**
     * Called with the row position and the tapped course's id.
     */
    public interface OnItemClicer {
        void selectItem(int position, String id);
    }
}
