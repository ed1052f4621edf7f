/*
 * Lists the user's courses, one row per item with title, lesson count, author name and a circular
 * author photo, and opens ClassDetailActivity for a tapped row. Items come in through
 * setAdapterDatas, which replaces the list and redraws every row; a tap sends the item's id as the
 * "classId" extra.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.entitys.MyClassEntity;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class MyClassAdapter extends RecyclerView.Adapter<MyClassAdapter.ViewHolder> {

    private List<MyClassEntity.MyClassData> datas = new ArrayList<>();
    private Context context;
    public OnItemClicer onItemClicer;
    private ShareUtils shareUtils;

    public MyClassAdapter(Context context){
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    /**
     * Keeps the given list itself and redraws all rows; null shows an empty list because
     * getItemCount treats it as zero.
     */
    public void setAdapterDatas(List<MyClassEntity.MyClassData> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return datas == null?0:datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the row's layout params resolve against
        // the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_myclass_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.myclass_title_tv.setText(datas.get(position).course_name);
        // Wraps periodnum in the fixed label and unit, so a value of 12 reads 课时：12个.
        holder.myclass_ks_tv.setText("课时："+datas.get(position).periodnum+"个");
        holder.myclass_zzname_tv.setText(datas.get(position).author);
        // The avatar is only loaded when author_head_img is non-empty; otherwise the placeholder
        // R.mipmap.photo_icon replaces the reused row's last picture.
        if(!TextUtils.isEmpty(datas.get(position).author_head_img)){
            PicUtils.showImageViewToCircle(context, R.mipmap.photo_icon, datas.get(position).author_head_img, holder.myclass_zzphoto_img);
        }else {
            PicUtils.showImageViewToCircle(context, R.mipmap.photo_icon, null, holder.myclass_zzphoto_img);
        }
        // The listener reads the item at the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // startActivity runs on the constructor's context without FLAG_ACTIVITY_NEW_TASK,
               // so that context has to be an Activity.
               context.startActivity(new Intent(context, ClassDetailActivity.class)
                       .putExtra("classId",datas.get(position).id));
            }
        });
    }

    /**
     * Holds the row's three text views and the photo view, looked up once when the row is
     * inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView myclass_title_tv,myclass_ks_tv,myclass_zzname_tv;
        public ImageView myclass_zzphoto_img;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            myclass_title_tv = itemView.findViewById(R.id.myclass_title_tv);
            myclass_ks_tv = itemView.findViewById(R.id.myclass_ks_tv);
            myclass_zzname_tv = itemView.findViewById(R.id.myclass_zzname_tv);
            myclass_zzphoto_img = itemView.findViewById(R.id.myclass_zzphoto_img);
        }
    }

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer{
        public void selectItem(int position);
    }
}
