/*
 * A list of order records. Each record holds order and course fields as Strings, except
 * order_created_time.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class MyOrderEntity implements Serializable{

    public String message;
    public int code;
    public List<MyOrderData> data;

    public class MyOrderData implements Serializable {

        public String id;
        public String order_no;
        public String course_name;
        public String order_payment;
        public String order_status;
        public String item_id;
        public String periodnum;
        public String price;
        public String order_settlement_time;
        /**
         * The only numeric field here; it defaults to 0 when never set.
         */
        public long order_created_time;

    }

}
