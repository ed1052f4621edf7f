/*
 * Shows VIP purchase options as selectable cards, each with a count, a per-use average, a price
 * formatted to two decimals, and a discount badge when the option is discounted. Selection lives
 * in each VipData's isSelect flag. A tap clears every flag, sets the tapped one, rebinds the whole
 * list and hands the chosen price string to the registered OnItemClicer. getSelectId later reads
 * the flags back to give the id of the chosen option.
 */
package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.VipEntity;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class VipGzAdapter extends RecyclerView.Adapter<VipGzAdapter.ViewHolder>{

    public OnItemClicer onItemClicer;
    private List<VipEntity.VipData> datas = new ArrayList<>();

    private Context context;
    private ShareUtils shareUtils;

    public VipGzAdapter(Context context) {
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    public void setAdapterDatas(List<VipEntity.VipData> datas) {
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
                R.layout.adapter_vip_item, parent, false));
    }

    @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.vipcs_tv.setText(datas.get(position).nums + "次");
        holder.vip_ymc_tv.setText(datas.get(position).average + "元/次");
        // A discount_status of "1" shows price and a badge; anything else hides the badge and
        // shows original_price. The badge is made VISIBLE here because a recycled holder may still
        // be GONE from an earlier row.
        if ("1".equals(datas.get(position).discount_status)) {//打折
            holder.zkicon_img.setVisibility(View.VISIBLE);
            // price must parse as a double or Double.valueOf throws; "%.2f" then rounds to two
            // places in the default locale, so "19.9" shows as 19.90.
            double price = (Double.valueOf(datas.get(position).price));
            holder.vipcs_money.setText(String.format("%.2f",price));
            //判断折扣类型
            if (2 == datas.get(position).discount) {
                holder.zkicon_img.setImageResource(R.mipmap.erz_icon);
            }else if (3 == datas.get(position).discount) {
                holder.zkicon_img.setImageResource(R.mipmap.sanz_icon);
            }else if (4 == datas.get(position).discount) {
                holder.zkicon_img.setImageResource(R.mipmap.siz_icon);
            }else if (5 == datas.get(position).discount) {
                holder.zkicon_img.setImageResource(R.mipmap.wuz_icon);
            }else if (6 == datas.get(position).discount) {
                holder.zkicon_img.setImageResource(R.mipmap.liuz_icon);
            }else if (7 == datas.get(position).discount) {
                holder.zkicon_img.setImageResource(R.mipmap.qiz_icon);
            }else if (8 == datas.get(position).discount) {
                holder.zkicon_img.setImageResource(R.mipmap.baz_icon);
            }else if (9 == datas.get(position).discount) {
                holder.zkicon_img.setImageResource(R.mipmap.jiuz_icon);
            }else {
                // A discount outside 2 to 9, e.g. 10, hides the badge while the row still shows
                // the discounted price.
                holder.zkicon_img.setVisibility(View.GONE);
            }
        }else {
            holder.zkicon_img.setVisibility(View.GONE);
            double original_price = (Double.valueOf(datas.get(position).original_price));
            holder.vipcs_money.setText(String.format("%.2f",original_price));
        }
        // Both branches set a background so a recycled holder never keeps the border of the row it
        // showed before.
        if (datas.get(position).isSelect) {
            holder.vipbg_ll.setBackground(context.getResources().getDrawable(R.drawable.vip_select_boder));
        }else {
            holder.vipbg_ll.setBackground(context.getResources().getDrawable(R.drawable.answer_nomal_boder));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag first is what keeps the choice single across the list.
                setAllNotSelect();
                if (datas.get(position).isSelect) {
                    datas.get(position).setSelect(false);
                }else {
                    datas.get(position).setSelect(true);
                }
                // A full rebind is needed because the previously highlighted card may be any row,
                // and it must lose its border.
                notifyDataSetChanged();
                if (onItemClicer != null) {
                    // The callback receives the same raw, unformatted price string the card
                    // displays, chosen by the same discount_status test.
                    if ("1".equals(datas.get(position).discount_status)) {
                        onItemClicer.selectItem(datas.get(position).price);
                    }else {
                        onItemClicer.selectItem(datas.get(position).original_price);
                    }
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vipcs_tv,vipcs_money,vip_ymc_tv;
        public LinearLayout vipbg_ll;
        public ImageView zkicon_img;

        public ViewHolder(View v) {
            super(v);
            vipbg_ll = v.findViewById(R.id.vipbg_ll);
            vipcs_tv = v.findViewById(R.id.vipcs_tv);
            vipcs_money = v.findViewById(R.id.vipcs_money);
            vip_ymc_tv = v.findViewById(R.id.vip_ymc_tv);
            zkicon_img = v.findViewById(R.id.zkicon_img);
        }
    }

    public interface OnItemClicer {
        void selectItem(String money);
    }

    public void setOnItemClicer(OnItemClicer onItemClicer) {
        this.onItemClicer = onItemClicer;
    }

    public void setAllNotSelect() {
        for (VipEntity.VipData data : datas) {
            data.setSelect(false);
        }
    }
    /**
     * Returns the id of the last flagged item in list order, or an empty string when nothing is
     * selected.
     */
    public String getSelectId() {
        String s = "";
        for (VipEntity.VipData data : datas) {
            if (data.isSelect) {
                s = data.id;
            }
        }
        return s;
    }
}
