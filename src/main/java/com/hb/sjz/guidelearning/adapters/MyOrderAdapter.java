/*
 * Lists the user's orders with number, course name, lesson count, price and a paid or unpaid
 * label, and opens MyOrderDetailActivity with the whole order when a row is tapped.
 * setAdapterDatas replaces the list and redraws; the label and its colour depend only on
 * order_status.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.MyOrderDetailActivity;
import com.hb.sjz.guidelearning.entitys.MyOrderEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {

    private List<MyOrderEntity.MyOrderData> datas = new ArrayList<>();
    private Context context;
    public OnItemClicer onItemClicer;
    private ShareUtils shareUtils;

    public MyOrderAdapter(Context context){
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    /**
     * Keeps the caller's list itself and redraws every row; null shows nothing.
     */
    public void setAdapterDatas(List<MyOrderEntity.MyOrderData> datas){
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_myorder_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Order number and lesson count get fixed labels in front of their values, while price is
        // shown as the item's raw string.
        holder.myorder_num_tv.setText("订单编号："+datas.get(position).order_no);
        holder.myorder_classname_tv.setText(datas.get(position).course_name);
        holder.myorder_keshi_tv.setText("课时："+datas.get(position).periodnum);
        holder.myorder_money_tv.setText(datas.get(position).price);
        /**订单状态 1=未付款*/
        if("1".equals(datas.get(position).order_status)){
            // Each branch sets both text and colour so a reused row never keeps the colour of the
            // order it showed before.
            holder.myorder_status_tv.setText("未付款");
            holder.myorder_status_tv.setTextColor(context.getResources().getColor(R.color.blue));
        }else{
            holder.myorder_status_tv.setText("已付款");
            holder.myorder_status_tv.setTextColor(context.getResources().getColor(R.color.tv_color3));
        }
        // The order read here is the one at the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order goes as a Serializable extra, since MyOrderData implements
                // Serializable.
                context.startActivity(new Intent(context, MyOrderDetailActivity.class)
                        .putExtra("entity",datas.get(position)));
            }
        });
    }

    /**
     * Holds the row's five text views, looked up once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView myorder_num_tv,myorder_status_tv,myorder_classname_tv,myorder_keshi_tv,myorder_money_tv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            myorder_num_tv = itemView.findViewById(R.id.myorder_num_tv);
            myorder_status_tv = itemView.findViewById(R.id.myorder_status_tv);
            myorder_classname_tv = itemView.findViewById(R.id.myorder_classname_tv);
            myorder_keshi_tv = itemView.findViewById(R.id.myorder_keshi_tv);
            myorder_money_tv = itemView.findViewById(R.id.myorder_money_tv);
        }
    }

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer{
        public void selectItem(int position);
    }
}
