/*
 * Models a reply listing offers, each with id, nums and price strings, a numeric discount and a
 * selection flag. VipData is an inner class, so every offer belongs to an enclosing VipEntity.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class VipEntity implements Serializable{

    public int code;
    public String message;
    public List<VipData> data;

    public class VipData implements Serializable{

        public String id;
        public String nums;
        public String price;
        public String discount_status;
        public String original_price;

        public boolean isSelect;
        public String average;
        public int discount;   //折扣

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
