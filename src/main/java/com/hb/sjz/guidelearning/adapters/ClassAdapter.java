/*
 * Binds course entries to the adapter_class_item layout, one row per course. Each row shows a
 * rounded course image, title, lesson count, author, price, learner count and a circular author
 * avatar. setAdapterDatas replaces the list and refreshes all rows, and a tap reports both the
 * position and the course id through OnItemClicer. A missing price or learner count falls back to
 * zero rather than blank text, and the avatar always goes through the same image helper with a
 * placeholder.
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

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder> {
    private Context context;
    private ShareUtils shareUtils;
    /**
     * Replaced wholesale by setAdapterDatas. A null list is allowed and counts as zero rows in
     * getItemCount.
     */
    private List<ClassHomeEntity.HotTopicData.JingPinClass> datas = new ArrayList<>();
    public OnItemClicer onItemClicer;

    public ClassAdapter(Context context) {
        this.context = context;
        this.shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<ClassHomeEntity.HotTopicData.JingPinClass> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_class_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassAdapter.ViewHolder holder, final int position) {
        // Passes course_img as is to the rounded-image helper; unlike the avatar below, there is
        // no empty check here.
        PicUtils.showImgRounded(context, holder.class_img_photo, datas.get(position).course_img);

        holder.class_title_tv.setText(datas.get(position).course_name);
        // The lesson count is concatenated directly, so a periodnum of 12 shows "课时：12个".
        holder.class_keshi_tv.setText("课时：" + datas.get(position).periodnum + "个");
        holder.class_zzname_tv.setText(datas.get(position).author);
        // TextUtils.isEmpty is true for both null and "", so either case prints "￥0" instead of a
        // bare symbol, while "25" prints "￥25".
        if (TextUtils.isEmpty(datas.get(position).price)) {
            holder.class_price_tv.setText("￥" + "0");
        } else {
            holder.class_price_tv.setText("￥" + datas.get(position).price);
        }
        // The learner count uses the same fallback: null or empty gives "0人在学", and "40" gives
        // "40人在学".
        if (TextUtils.isEmpty(datas.get(position).audition_nums)) {
            holder.class_XXRS_tv.setText("0" + "人在学");
        } else {
            holder.class_XXRS_tv.setText(datas.get(position).audition_nums + "人在学");
        }

        // A null or empty URL loads nothing: the placeholder R.mipmap.photo_icon replaces the reused
        // row's last picture.
        if (!TextUtils.isEmpty(datas.get(position).author_head_img)) {
            PicUtils.showImageViewToCircle(context, R.mipmap.photo_icon, datas.get(position).author_head_img, holder.classitem_photo);
        } else {
            PicUtils.showImageViewToCircle(context, R.mipmap.photo_icon, null, holder.classitem_photo);
        }
        //设置监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while no listener is set. Otherwise the id comes from the course
                // at the position captured during this bind.
                if (onItemClicer != null)
                    onItemClicer.selectItem(position, datas.get(position).id);
            }
        });

    }

    /**
     * Caches the seven child views once per inflated row, so each bind reuses them instead of
     * searching the row again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView class_title_tv;
        public TextView class_keshi_tv;
        public TextView class_zzname_tv;
        public TextView class_price_tv;
        public TextView class_XXRS_tv;
        public ImageView classitem_photo;
        public ImageView class_img_photo;

        public ViewHolder(View view) {
            super(view);
            class_title_tv = view.findViewById(R.id.class_title_tv);
            class_keshi_tv = view.findViewById(R.id.class_keshi_tv);
            class_zzname_tv = view.findViewById(R.id.class_zzname_tv);
            class_price_tv = view.findViewById(R.id.class_price_tv);
            class_XXRS_tv = view.findViewById(R.id.class_XXRS_tv);
            classitem_photo = view.findViewById(R.id.classitem_photo);
            class_img_photo = view.findViewById(R.id.class_img_photo);
        }
    }


    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    /**
     * Called with the row position and that course's id string.
     */
    public interface OnItemClicer {
        void selectItem(int position, String id);
    }
}
