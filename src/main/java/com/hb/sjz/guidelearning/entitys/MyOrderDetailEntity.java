/*
 * A list of order records in the same shape as MyOrderEntity.MyOrderData, declared as a separate
 * inner type.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class MyOrderDetailEntity implements Serializable {

    public String message;
    public int code;
    public List<MyOrderDetailData> data;

    public class MyOrderDetailData implements Serializable {

        public String id;
        public String order_no;
        public String course_name;
        public String order_payment;
        public String order_status;
        public String item_id;
        public String periodnum;
        public String price;
        /**
         * The settlement time is a String while the creation time is a long, so comparing the two
         * needs a conversion first.
         */
        public String order_settlement_time;
        public long order_created_time;

    }
}
