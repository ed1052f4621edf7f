/*
 * Shows the course passed in through the intent and lets the user pay for it through Alipay or
 * WeChat Pay. A tap on the pay button posts an order to the server with the chosen channel code.
 * On a 200 reply, an Alipay order string goes to PayTask on a worker thread, or a WeChat PayReq is
 * built and sent through the IWXAPI registered in initViews. Alipay results come back to the UI
 * thread through mHandler, which shows the outcome and closes the page on success. payType holds
 * the selected channel and starts at Alipay ("1").
 */
package com.hb.sjz.guidelearning.activiys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.alipay.AuthResult;
import com.hb.sjz.guidelearning.alipay.OrderInfoUtil2_0;
import com.hb.sjz.guidelearning.alipay.PayResult;
import com.hb.sjz.guidelearning.base.AppConfig;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.ClassDetailEntity;
import com.hb.sjz.guidelearning.entitys.WXPayEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 课程支付页
 */
public class ClassPayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView classphoto_img;
    private TextView classtitle_tv, claasspay_jsks_tv, claasspay_price_tv;
    private Button classpay_btn;
    /**
     * Read from the "classInfo" intent extra; if it is missing this stays null, courseId stays ""
     * and the course views keep their layout defaults.
     */
    private ClassDetailEntity.ClassDetailData.ClassInfo classInfo = null;
    /**
     * Sent as the item_id form field of the order request.
     */
    private String courseId = "";
    /**
     * Sent as the money form field of every order request; nothing in this class changes it, so it
     * does not follow the displayed zfprice.
     */
    private String courseMoney = "0.01";
    /**
     * Channel code: "1" for Alipay, "2" for WeChat. It is set by taps on the two payment rows and
     * read when the pay button is tapped.
     */
    private String payType = "1";
    private RelativeLayout class_wxpay_rel;
    private RelativeLayout payorder_zfb_rel;
    private ImageView payorder_wx_img, payorder_zfb_img;
    /**
     * Created and registered in initViews; zfbPay uses it to hand a signed PayReq to the WeChat
     * app.
     */
    private IWXAPI wxAPI;
    /**
     * Set to the current instance in initViews.
     */
    public static ClassPayActivity classPayActivity;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_classpay;
    }

    @Override
    protected void initViews() {
        classPayActivity = this;
        // The WeChat app id is registered right after creation, so sendReq later in zfbPay goes
        // through a registered API.
        wxAPI = WXAPIFactory.createWXAPI(this, AppConfig.app_id, true);
        wxAPI.registerApp(AppConfig.app_id);
        classInfo = (ClassDetailEntity.ClassDetailData.ClassInfo) getIntent().getSerializableExtra("classInfo");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("安全支付");
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();

        classphoto_img = findViewById(R.id.classphoto_img);
        classtitle_tv = findViewById(R.id.classtitle_tv);
        claasspay_jsks_tv = findViewById(R.id.claasspay_jsks_tv);
        claasspay_price_tv = findViewById(R.id.claasspay_price_tv);
        // Without classInfo, zfprice keeps its "" default, so the button text becomes "立即支付元".
        if (classInfo != null) {
            courseId = classInfo.id;
            PicUtils.showImg(this, classphoto_img, classInfo.course_img);
            classtitle_tv.setText(classInfo.course_name);
            claasspay_jsks_tv.setText("讲师：" + classInfo.author + "    课时：" + classInfo.periodnum + "个");
            // An empty price is shown as 0.00. For example, price "99" shows "￥99" here and
            // "立即支付99元" on the button.
            if (TextUtils.isEmpty(classInfo.price)) {
                zfprice = "0.00";
                claasspay_price_tv.setText("￥0.00");
            } else {
                zfprice = classInfo.price;
                claasspay_price_tv.setText("￥" + classInfo.price);
            }

        }
        // The button text is built only after the price branch above has resolved zfprice.
        classpay_btn = findViewById(R.id.classpay_btn);
        classpay_btn.setText("立即支付" + zfprice + "元");

        class_wxpay_rel = findViewById(R.id.class_wxpay_rel);
        payorder_zfb_rel = findViewById(R.id.payorder_zfb_rel);
        payorder_wx_img = findViewById(R.id.classpay_wx_img);
        payorder_zfb_img = findViewById(R.id.classpay_zfb_img);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        classpay_btn.setOnClickListener(this);
        class_wxpay_rel.setOnClickListener(this);
        payorder_zfb_rel.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            // Each payment row sets payType and swaps the two radio images, so the one marked on
            // matches the channel that will be charged.
            case R.id.class_wxpay_rel:
                payType = "2";
                payorder_wx_img.setImageResource(R.mipmap.radio_on);
                payorder_zfb_img.setImageResource(R.mipmap.radio_off);
                break;
            case R.id.payorder_zfb_rel:
                payType = "1";
                payorder_wx_img.setImageResource(R.mipmap.radio_off);
                payorder_zfb_img.setImageResource(R.mipmap.radio_on);
                break;
            // Passes the selected channel code to zfbPay, which creates the server order for
            // either channel.
            case R.id.classpay_btn:
                if ("1".equals(payType)) {
                    //支付宝支付
                    zfbPay("1");
                } else {
                    //微信支付
                    zfbPay("2");
                }
                break;
        }
    }

    /**
     * 显示的支付金额
     */
    String zfprice = "";

    /**
     * 创建订单并发起支付：1 支付宝，2 微信
     */
    public void zfbPay(final String order_payment) {
        // Posts money, order_type "2", item_id and order_payment with the user token. The loading
        // dialog is hidden on both the error path and the response path.
        showLoadingDialog("正在支付...");
        PostFormBuilder builder = OkHttpUtils.post().url(ReqestUrl.PAY_ZFB_URL).addHeader("Authorization",
                shareUtils.getToken())
                .addParams("money", courseMoney).addParams("order_type", "2")
                .addParams("item_id", courseId).addParams("order_payment", order_payment).tag(this);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                // A null result from rebacRequestJson stops all further handling here.
                if (ReqestUrl.rebacRequestJson(response, ClassPayActivity.this) != null) {
                    // The reply is parsed by channel: Alipay expects a ready order string in data,
                    // and WeChat expects the fields of a PayReq.
                    if ("1".equals(order_payment)) {
                        ZfbPayEntity zfbPayEntity = JsonUtils.getObject(response, ZfbPayEntity.class);
                        if (zfbPayEntity != null && zfbPayEntity.code == 200) {
                            alpaypay(zfbPayEntity.data);
                        } else {
                            ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
                        }
                    } else {
                        WXPayEntity wxPayEntity = JsonUtils.getObject(response, WXPayEntity.class);
                        if (wxPayEntity != null && wxPayEntity.data != null && wxPayEntity.code == 200) {
                            // A marker is stored through shareUtils before handing off to WeChat.
                            // WeChat reports its payment result outside this class, not through
                            // mHandler.
                            shareUtils.setPayPart("1");
                            PayReq req = new PayReq();
                            req.appId = wxPayEntity.data.appid;
                            req.nonceStr = wxPayEntity.data.noncestr;
                            // The WeChat app-pay request uses this fixed package value. The other
                            // fields are copied unchanged from the server reply, including the
                            // sign.
                            req.packageValue = "Sign=WXPay";
                            req.sign = wxPayEntity.data.sign;
                            req.partnerId = wxPayEntity.data.partnerid;
                            req.prepayId = wxPayEntity.data.prepayid;
                            req.timeStamp = wxPayEntity.data.timestamp;
                            wxAPI.sendReq(req);
                        } else {
                            ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
                        }
                    }
                }
            }
        });
    }

    /**
     * These message codes tell mHandler which kind of SDK result is in msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    //支付宝  --- 客户端加签后发起支付
    public void payV2(String subject, String body, String price) {
        // Builds and signs the Alipay order on the client from AppConfig values. If either value
        // is empty, it shows a warning dialog and returns without paying.
        if (TextUtils.isEmpty(AppConfig.APPID) || (TextUtils.isEmpty(AppConfig.RSA2_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }

        // The key is non-empty here because of the check above, so rsa2 is true and the RSA2
        // signing mode is used.
        boolean rsa2 = (AppConfig.RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(AppConfig.APPID, rsa2, subject, body, price);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = AppConfig.RSA2_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        // The final order string is the encoded parameters, then "&", then the signature.
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until the user finishes in the Alipay UI, so it runs on
                // this worker thread; passing true shows the SDK loading view.
                PayTask alipay = new PayTask(ClassPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result map goes to mHandler because the toasts and finish() must run on the
                // UI thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝支付
    public void alpaypay(final String orderInfo) {
        // Sends the server-signed order string unchanged. From here on it follows the same thread
        // and handler path as payV2.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ClassPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built with no Looper binds to the creating thread's looper. This field is
     * initialized when the activity is constructed, on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.popUpToast("支付成功");
                        finish();
                    } else {
                        ToastUtils.popUpToast("支付失败");
                    }
                    break;
                }
                // Requires both status "9000" and result code "200"; either mismatch counts as
                // failure. Both toasts include the auth code.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.popUpToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.popUpToast("授权失败\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
