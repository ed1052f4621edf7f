/*
 * Binds a list of ZJStudyData records into rows of adapter_uinfo_zjxx_item, each showing view_name
 * and a view_nums count. Tapping the row's play view opens ClassDetailActivity with that row's
 * courseId. setAdapterDatas replaces the whole list and refreshes every row. The click listener is
 * attached to zjxx_play_tv only, not to the whole row.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ClassDetailActivity;
import com.hb.sjz.guidelearning.entitys.ZJStudyEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

//课程适配器
public class UserInfoZJXXAdapter extends RecyclerView.Adapter<UserInfoZJXXAdapter.ViewHolder>{

    public OnItemClicer onItemClicer;
    private List<ZJStudyEntity.ZJStudyData> datas = new ArrayList<>();

    private Context context;
    private ShareUtils shareUtils;

    public UserInfoZJXXAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up only after another
     * notify call; null is accepted and yields zero rows.
     */
    public void setAdapterDatas(List<ZJStudyEntity.ZJStudyData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_uinfo_zjxx_item, parent, false));
    }

    @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.zjxx_title_tv.setText(datas.get(position).view_name);
        // Appends the fixed suffix to view_nums, e.g. 120 shows as 120名同学看过.
        holder.zjxx_kgrs_tv.setText(datas.get(position).view_nums + "名同学看过");
        holder.zjxx_play_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A vip value of "2" adds classTYPE "GKK" to the intent; any other value,
                // including null, opens the detail screen with classId alone.
                if ("2".equals(datas.get(position).vip)) {
                    context.startActivity(new Intent(context,ClassDetailActivity.class).putExtra("classId",datas.get(position).courseId).putExtra("classTYPE","GKK"));
                }else {
                    context.startActivity(new Intent(context,ClassDetailActivity.class).putExtra("classId",datas.get(position).courseId));
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView zjxx_title_tv,zjxx_kgrs_tv,zjxx_play_tv;

        public ViewHolder(View v) {
            super(v);
            zjxx_title_tv = v.findViewById(R.id.zjxx_title_tv);
            zjxx_kgrs_tv = v.findViewById(R.id.zjxx_kgrs_tv);
            zjxx_play_tv = v.findViewById(R.id.zjxx_play_tv);
        }
    }

    public interface OnItemClicer {
        void selectItem(int position);
    }

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

}
