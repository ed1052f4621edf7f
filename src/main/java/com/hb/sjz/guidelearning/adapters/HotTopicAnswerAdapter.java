/*
 * Shows the answer options of one question as a list and reports taps back to its owner, which
 * decides what is selected. The owner supplies the items with setAdapterDatas and sets the
 * question type and the isWrite flag. onBindViewHolder picks each row's border, badge and text
 * colour from those two settings plus the item's isSelect and status flags. The chosen answer is
 * read back with getSelectAnser, and setAllNoSelect clears every selection flag without redrawing.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.HotTopicEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAnswerAdapter extends RecyclerView.Adapter<HotTopicAnswerAdapter.ViewHolder> {

    /**
     * Holds the list passed to setAdapterDatas itself rather than a copy, so selection flags the
     * caller changes on its items are what the next bind and getSelectAnser see.
     */
    private List<HotTopicEntity.HotTopicData.XztItems> datas = new ArrayList<>();
    private Context context;
    public OnItemClicer onItemClicer;
    private ShareUtils shareUtils;
    /**
     * Only the value "2" changes drawing: outside write mode, rows of that type show their
     * selection, while any other value draws every row plain.
     */
    private String qtype="";
    /**
     * When true, rows are drawn against each item's status flag as well as its selection.
     */
    private boolean isWrite;

    public HotTopicAnswerAdapter(Context context){
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<HotTopicEntity.HotTopicData.XztItems> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<HotTopicEntity.HotTopicData.XztItems> getAdapterDatas(){
        return datas;
    }

    /**
     * Neither this setter nor setIsWrite triggers a redraw, so they take effect at the next bind;
     * call them before setAdapterDatas or notify afterwards.
     */
    public void setQestionType(String type){
        qtype = type;
    }

    public void setIsWrite(boolean isWrite){
        this.isWrite = isWrite;
    }


    @Override
    public int getItemCount() {
        // A null list from setAdapterDatas counts as zero rows instead of throwing.
        return datas == null?0:datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's width and height params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_answer_common_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
       // In write mode an item with status true always gets the yes style, picked or not; a picked
       // item with status false gets the no style; an unpicked one with status false stays plain.
       // Example: if B has status true and C was picked, B is drawn as yes and C as no.
       if(isWrite){
           if(datas.get(position).isSelect){
               if(datas.get(position).status){
                   holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                   holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                   holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
               }else{
                   holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_no_boder));
                   holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_no_bg));
                   holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
               }
           }else{
               if(datas.get(position).status){
                   holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                   holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                   holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
               }else{
                   holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                   holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                   holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
               }
           }
       }else{
           // Outside write mode only type "2" reflects isSelect, giving picked rows the yes style.
           if("2".equals(qtype)){
               if(datas.get(position).isSelect){
                   holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_boder));
                   holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_yes_bg));
                   holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.white));
               }else{
                   holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
                   holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
                   holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
               }
           }else{
               // Every other type draws the row plain whatever isSelect holds.
               holder.item_bg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
               holder.item_option_tv.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_bg));
               holder.item_option_tv.setTextColor(context.getResources().getColor(R.color.mian_color1));
           }
       }
        holder.item_option_tv.setText(datas.get(position).option);
        // Empty or null titles are set as they are; others are parsed as HTML so markup in the
        // title is rendered rather than shown as tags.
        if(TextUtils.isEmpty(datas.get(position).title)){
            holder.item_answer_tv.setText(datas.get(position).title);
        }else{
            holder.item_answer_tv.setText(Html.fromHtml(datas.get(position).title));
        }
        // The tap passes the position captured at bind time to the owner, which is expected to
        // change the selection; nothing here touches isSelect. With no listener set, taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClicer != null){
                    onItemClicer.selectItem(position);
                }
            }
        });
    }

    /**
     * Caches the three views once per inflated row so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView item_option_tv,item_answer_tv;
        public LinearLayout item_bg_ll;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_option_tv = itemView.findViewById(R.id.item_option_tv);
            item_answer_tv = itemView.findViewById(R.id.item_answer_tv);
            item_bg_ll = itemView.findViewById(R.id.item_bg_ll);
       }
    }

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public interface OnItemClicer{
        public void selectItem(int position);
    }

    /**
     * Clears isSelect on every item but does not notify, so rows keep their look until the owner
     * calls a notify method; a null list makes this throw.
     */
    public void setAllNoSelect(){
        for (HotTopicEntity.HotTopicData.XztItems xztItems : datas) {
            xztItems.setSelect(false);
        }
    }

    /**
     * Joins the option text of every selected item in list order with no separator: with B and D
     * selected it returns "BD", with none selected the empty string.
     */
    public String getSelectAnser(){
        String select = "";
        for (HotTopicEntity.HotTopicData.XztItems xztItems : datas) {
            if(xztItems.isSelect){
                if(TextUtils.isEmpty(select)){
                    select = xztItems.option;
                }else{
                    select = select + xztItems.option;
                }
            }
        }
        return select;
    }
}
