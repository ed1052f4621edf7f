/*
 * Models a reply whose data holds the signed fields needed to start an app payment, every one kept
 * as a string, timestamp included.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;

public class WXPayEntity implements Serializable{

    public int code;
    public String message;
    public WxPay data;

    public class WxPay implements Serializable{

        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String sign;
        public String timestamp;

    }
}
