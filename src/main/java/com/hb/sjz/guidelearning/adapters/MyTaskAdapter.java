/*
 * Lists the help requests the user has posted, each with its question image, a post time relative
 * to now and the number of answers. A tapped row opens TaskHelpDetailActivity with the request's
 * id, author, image, text and the same time text shown in the row, all sent as separate extras.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.TaskHelpDetailActivity;
import com.hb.sjz.guidelearning.entitys.MyTaskEntity;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ShareUtils;
import com.hb.sjz.guidelearning.utils.TimeUtilsNew;

import java.util.ArrayList;
import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.ViewHolder> {

    private List<MyTaskEntity.MyTaskData> datas = new ArrayList<>();
    private Context context;
    public OnItemClicer onItemClicer;
    private ShareUtils shareUtils;

    public MyTaskAdapter(Context context){
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    /**
     * Stores the caller's list and redraws every row; a null list gives zero rows.
     */
    public void setAdapterDatas(List<MyTaskEntity.MyTaskData> datas){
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mytask_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The question image is loaded from quiz_imgurl into the row's image view.
        PicUtils.showImg(context,holder.mytask_img_tv,datas.get(position).quiz_imgurl);
        // create_time is parsed as a long and formatted with dateFormatYMDHM, then passed with the
        // current time in the same pattern to formatDateStr2Desc; a null or non-numeric
        // create_time throws here. The result is final so the click listener can send the same
        // text.
        final String valueTime = TimeUtilsNew.formatDateStr2Desc(TimeUtilsNew.formatData(TimeUtilsNew.dateFormatYMDHM, Long.valueOf(datas.get(position).create_time)), TimeUtilsNew.getCurrentDate(TimeUtilsNew.dateFormatYMDHM));
        // Concatenating with "" turns a null result into the text "null" rather than passing null
        // to setText.
        holder.mytask_time_tv.setText("" + valueTime);
        // Appends the fixed suffix to the count, so an ask_total of 3 reads 3条回答.
        holder.mytask_num_tv.setText(datas.get(position).ask_total+"条回答");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen looks these values up by these key strings, so a key renamed
                // here must be renamed where it is read.
                context.startActivity(new Intent(context, TaskHelpDetailActivity.class)
                        .putExtra("itemId", datas.get(position).ques_id)
                        .putExtra("zzPhoto", datas.get(position).avatar_url)
                        .putExtra("zzName", datas.get(position).nick_name)
                        .putExtra("uid", datas.get(position).uid)
                        .putExtra("wtImag", datas.get(position).quiz_imgurl)
                        .putExtra("content", datas.get(position).quiz_text)
                        .putExtra("time", valueTime));
            }
        });
    }

    /**
     * Holds the time and count views and the image view, found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView mytask_time_tv,mytask_num_tv;
       public ImageView mytask_img_tv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mytask_time_tv = itemView.findViewById(R.id.mytask_time_tv);
            mytask_num_tv = itemView.findViewById(R.id.mytask_num_tv);
            mytask_img_tv = itemView.findViewById(R.id.mytask_img_tv);
        }
    }

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer{
        public void selectItem(int position);
    }
}
