/*
 * Holds the payment settings as public, non-final static strings: the Alipay app id, secret and
 * RSA2 private key, plus a second private key, app id and merchant number, all readable and
 * reassignable anywhere.
 */
package com.hb.sjz.guidelearning.base;

public class AppConfig {

    /** 支付宝 创建应用*/
    public static String APPID = "YOUR_ALIPAY_APP_ID";
    public static String AppSecret= "YOUR_ALIPAY_APP_SECRET";

    /** OpenSSL生成的密钥中的 RSA2（SHA256）密钥*/
    public static  String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    public static String WeiXin_PRIVATE = "YOUR_WEIXIN_PRIVATE_KEY";
    /** 申请到的appid */
    public static String app_id = "YOUR_WEIXIN_APP_ID";
    /** 商户号 */
    public static String mch_id = "YOUR_WEIXIN_MCH_ID";

}
