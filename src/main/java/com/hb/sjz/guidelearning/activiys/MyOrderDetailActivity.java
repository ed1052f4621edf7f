/*
 * Shows one order's details and lets the user pay for it or cancel it. initViews reads the order
 * summary from the launching Intent's "entity" extra, registers the WeChat API and binds the
 * views. initDatas then loads the order detail, which fills orderNo and payType and switches the
 * layout between the pending and paid states. Tapping pay posts orderNo and payType to the
 * order-pay endpoint; for payType "1" the returned string goes to the Alipay SDK on a worker
 * thread whose result comes back through mHandler, and any other type builds a WeChat PayReq. The
 * static myOrderDetailActivity field exposes the current instance.
 */
package com.hb.sjz.guidelearning.activiys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.hb.sjz.guidelearning.entitys.LoginEntity;
import com.hb.sjz.guidelearning.entitys.MyOrderDetailEntity;
import com.hb.sjz.guidelearning.entitys.MyOrderEntity;
import com.hb.sjz.guidelearning.entitys.WXPayEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.TimeUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 订单详情
 */
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the detail response; ordercancle_tv and orderpay_tv also act as the cancel and
     * pay buttons.
     */
    private TextView order_CODE_tv, order_payTIME_TV, order_CREATETIME_TV,
            order_notice_tv, order_classname_tv, order_keshi_tv, order_money_tv, order_paytype_tv, ordercancle_tv, orderpay_tv;

    /**
     * Radio images for the two payment choices, plus the status banner image that switches between
     * the waiting and success pictures.
     */
    private ImageView payorder_WX_img, payorder_zfb_img, order_bg_img;

    /**
     * order_paytype_rel and order_FKTME_rel are shown only for paid orders, and ordrepay_btn_rel
     * only for pending ones.
     */
    private RelativeLayout payorder_WX_rel, payorder_zfb_rel, ordrepay_btn_rel, order_paytype_rel, order_FKTME_rel;

    private LinearLayout orderpay_part_ll;


    /**
     * Set to this instance in initViews so other screens can reach the open detail page; nothing
     * in this class clears it.
     */
    public static MyOrderDetailActivity myOrderDetailActivity = null;
    /**
     * Order summary passed in by the launcher; its id keys the detail and cancel requests, and its
     * price is the fallback when the detail has none.
     */
    private MyOrderEntity.MyOrderData entity2 = null;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_myorderdetail;
    }

    /**
     * Created and registered in initViews; zfbPay's WeChat branch sends its PayReq through it.
     */
    private IWXAPI wxAPI;

    /**
     * "1" means Alipay and any other value is treated as WeChat by selectpaytype and zfbPay; it
     * stays empty until the detail arrives or the user picks a method.
     */
    private String payType = "";
    /**
     * Set from the detail response; until it arrives a pay tap posts an empty order_no.
     */
    private String orderNo = "";

    @Override
    protected void initDatas() {
        // Needs initViews to have read the extra first; with no order passed in, nothing is
        // fetched and the layout keeps its defaults.
        if (entity2 != null) {
            getOrderDetail();
        }
    }

    @Override
    protected void initViews() {
        myOrderDetailActivity = this;
        wxAPI = WXAPIFactory.createWXAPI(this, AppConfig.app_id, true);
        // Registering the same app_id that PayReq requests later carry lets WeChat route them to
        // this app.
        wxAPI.registerApp(AppConfig.app_id);
        // The extra must be a MyOrderData or absent, otherwise the cast throws.
        entity2 = (MyOrderEntity.MyOrderData) getIntent().getSerializableExtra("entity");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        //返回
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("订单详情");
        ImmersionBar.with(this)//初始化，默认透明状态栏和黑色导航栏
                .keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        order_notice_tv = findViewById(R.id.order_notice_tv);
        order_bg_img = findViewById(R.id.order_bg_img);
        order_classname_tv = findViewById(R.id.order_classname_tv);
        order_keshi_tv = findViewById(R.id.order_keshi_tv);
        order_money_tv = findViewById(R.id.order_money_tv);
        order_paytype_rel = findViewById(R.id.order_paytype_rel);
        order_FKTME_rel = findViewById(R.id.order_FKTME_rel);
        order_paytype_tv = findViewById(R.id.order_paytype_tv);
        order_CODE_tv = findViewById(R.id.order_CODE_tv);
        order_payTIME_TV = findViewById(R.id.order_payTIME_TV);
        order_CREATETIME_TV = findViewById(R.id.order_CREATETIME_TV);

        orderpay_part_ll = findViewById(R.id.orderpay_part_ll);
        payorder_WX_rel = findViewById(R.id.payorder_WX_rel);
        payorder_zfb_rel = findViewById(R.id.payorder_zfb_rel);
        payorder_WX_img = findViewById(R.id.payorder_WX_img);
        payorder_zfb_img = findViewById(R.id.payorder_zfb_img);
        ordrepay_btn_rel = findViewById(R.id.ordrepay_btn_rel);
        ordercancle_tv = findViewById(R.id.ordercancle_tv);
        orderpay_tv = findViewById(R.id.orderpay_tv);
    }


    /**
     * Posts entity2.id with the stored token and reads only the first element of data. The loading
     * dialog is hidden in both callbacks, so a failed request never leaves it spinning.
     */
    public void getOrderDetail() {
        showLoadingDialog();
        OkHttpUtils.post().url(ReqestUrl.MYORDER_DETAIL_URL).addHeader("Authorization",
                shareUtils.getToken()).addParams("order_id", entity2.id).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                // The body is parsed only when rebacRequestJson returns non-null; otherwise this
                // callback does nothing more.
                if (ReqestUrl.rebacRequestJson(response, MyOrderDetailActivity.this) != null) {
                    MyOrderDetailEntity entity = JsonUtils.getObject(response, MyOrderDetailEntity.class);
                    if (entity != null) {
                        if (entity.code == 200) {
                            // Keeps the order number and the server's payment method for a later
                            // pay call, and preselects the matching radio.
                            orderNo = entity.data.get(0).order_no;
                            payType = entity.data.get(0).order_payment;
                            selectpaytype(payType);
                            // Status "1" is the pending layout: it hides the pay-type and pay-time
                            // rows and shows the method chooser and buttons. Every other status
                            // gets the paid layout.
                            if ("1".equals(entity.data.get(0).order_status)) {
                                order_notice_tv.setText("等待支付");
                                order_bg_img.setImageResource(R.mipmap.pay_wait);
                                order_paytype_rel.setVisibility(View.GONE);
                                order_FKTME_rel.setVisibility(View.GONE);
                                ordrepay_btn_rel.setVisibility(View.VISIBLE);
                                orderpay_part_ll.setVisibility(View.VISIBLE);
                            } else {
                                order_notice_tv.setText("支付成功");
                                order_bg_img.setImageResource(R.mipmap.pay_sucess);
                                order_paytype_rel.setVisibility(View.VISIBLE);
                                order_FKTME_rel.setVisibility(View.VISIBLE);
                                ordrepay_btn_rel.setVisibility(View.GONE);
                                orderpay_part_ll.setVisibility(View.GONE);
                            }
                            order_classname_tv.setText(entity.data.get(0).course_name);
                            order_keshi_tv.setText("课时：" + entity.data.get(0).periodnum);
                            // An empty price in the detail falls back to the price from the list
                            // entry passed in the Intent.
                            if (TextUtils.isEmpty(entity.data.get(0).price)) {
                                order_money_tv.setText(entity2.price);
                            } else {
                                order_money_tv.setText(entity.data.get(0).price);
                            }
                            // Same mapping as selectpaytype: "1" shows Alipay and anything else,
                            // including a missing value, shows WeChat.
                            if ("1".equals(entity.data.get(0).order_payment)) {
                                order_paytype_tv.setText("支付宝");
                            } else {
                                order_paytype_tv.setText("微信");
                            }

                            order_CODE_tv.setText(entity.data.get(0).order_no);
                            order_payTIME_TV.setText(entity.data.get(0).order_settlement_time);
                            // The creation time is formatted through TimeUtils, while the
                            // settlement time is shown as the server sent it.
                            order_CREATETIME_TV.setText(TimeUtils.millionsToDateFormat(entity.data.get(0).order_created_time));

                        } else {
                            ToastUtils.popUpToast(entity.message);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        orderpay_tv.setOnClickListener(this);
        payorder_WX_rel.setOnClickListener(this);
        payorder_zfb_rel.setOnClickListener(this);
        ordercancle_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.orderpay_tv:
                zfbPay();
                break;
            case R.id.payorder_WX_rel:
                // A user pick overwrites the server's method, so the next pay tap uses the latest
                // choice.
                payType = "2";
                selectpaytype(payType);
                break;
            case R.id.payorder_zfb_rel:
                payType = "1";
                selectpaytype(payType);
                break;
            case R.id.ordercancle_tv:
                cancleOrder();
                break;
        }
    }

    /**
     * Updates only the radio images and does not change payType. For example, "1" turns the Alipay
     * radio on, while "2" or "" turns the WeChat radio on.
     */
    public void selectpaytype(String paytypstr) {
        if ("1".equals(paytypstr)) {
            payorder_WX_img.setImageResource(R.mipmap.radio_off);
            payorder_zfb_img.setImageResource(R.mipmap.radio_on);
        } else {
            payorder_WX_img.setImageResource(R.mipmap.radio_on);
            payorder_zfb_img.setImageResource(R.mipmap.radio_off);
        }
    }

    /**
     * Posts entity2.id to the cancel endpoint, reading only code and message from the reply; code
     * 200 closes the screen, any other code shows the server message.
     */
    public void cancleOrder() {
        showLoadingDialog("正在取消...");
        String token = shareUtils.getToken();
        OkHttpUtils.post().url(ReqestUrl.CANCLE_ORDER_URL)
                .addHeader("Authorization", token)
                .addParams("order_id", entity2.id)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoadingDialog();
                        if (ReqestUrl.rebacRequestJson(response, MyOrderDetailActivity.this) != null) {
                            ZfbPayEntity entity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            if (entity != null) {
                                if (entity.code == 200) {
                                    ToastUtils.popUpToast("取消成功!");
                                    finish();
                                } else {
                                    ToastUtils.popUpToast(entity.message);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }
                });
    }

    /**
     * Posts the token with a fixed money value and reads the reply as a LoginEntity. A message is
     * shown only when code isn't 0, and code 0 leaves the screen unchanged.
     */
    public void wxPay() {
        showLoadingDialog("正在支付...");
        OkHttpUtils.post().url(ReqestUrl.PAY_WX_URL).addParams("token", shareUtils.getToken()).addParams("money", "0.01").tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                if (ReqestUrl.rebacRequestJson(response, MyOrderDetailActivity.this) != null) {
                    LoginEntity entity = JsonUtils.getObject(response, LoginEntity.class);
                    if (entity == null) {
                        ToastUtils.popUpToast("数据格式错误!");
                    } else if (entity.code != 0) {
                        ToastUtils.popUpToast(entity.message);
                    }
                }
            }
        });
    }

    public void zfbPay() {
        showLoadingDialog("正在支付...");
        // Handles both payment methods, branching on payType after the reply arrives; a null or
        // failed parse shows the same busy message as a network error.
        OkHttpUtils.post().url(ReqestUrl.ORDERPARY_URL).addHeader("Authorization", shareUtils.getToken()).addParams("order_no", orderNo).addParams("order_payment", payType).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                if (ReqestUrl.rebacRequestJson(response, MyOrderDetailActivity.this) != null) {
                    if ("1".equals(payType)) {//支付宝支付
                        ZfbPayEntity entity = JsonUtils.getObject(response, ZfbPayEntity.class);
                        if (entity != null && entity.code == 200) {
                            // The data string is passed unchanged to alpaypay as the order info
                            // for the Alipay SDK.
                            alpaypay(entity.data);
                        } else {
                            ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
                        }
                    } else {//微信支付
                        WXPayEntity entity = JsonUtils.getObject(response, WXPayEntity.class);
                        if (entity != null && entity.data != null && entity.code == 200) {
                            // Stores "3" through shareUtils before the WeChat client takes over.
                            shareUtils.setPayPart("3");
                            PayReq request = new PayReq();
                            request.appId = entity.data.appid;
                            request.nonceStr = entity.data.noncestr;
                            // The WeChat SDK expects this fixed package value for app payments;
                            // the other fields are copied from the server-signed reply.
                            request.packageValue = "Sign=WXPay";
                            request.sign = entity.data.sign;
                            request.partnerId = entity.data.partnerid;
                            request.prepayId = entity.data.prepayid;
                            request.timeStamp = entity.data.timestamp;
                            // The WeChat outcome is not delivered to mHandler; this method returns
                            // right after sending.
                            wxAPI.sendReq(request);
                        } else {
                            ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
                        }
                    }
                }
            }
        });
    }


    /**
     * Tags for mHandler messages: pay results from alpaypay or payV2, and auth results.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 支付
     *
     * @param subject   商品标题
     * @param body      描述
     * @param realprice 价格
     */
    public void payV2(String subject, String body, String realprice) {
        // Builds and signs the order locally from AppConfig.APPID and RSA2_PRIVATE; if either is
        // empty, a warning dialog is shown and no payment starts.
        if (TextUtils.isEmpty(AppConfig.APPID) || (TextUtils.isEmpty(AppConfig.RSA2_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }

        // An empty key has already returned above, so rsa2 is true whenever this line runs.
        boolean rsa2 = (AppConfig.RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(AppConfig.APPID, rsa2, subject, body, realprice);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = AppConfig.RSA2_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        // The SDK takes the encoded parameter string and the signature joined by a single "&".
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyOrderDetailActivity.this);
                // PayTask.payV2 blocks until the user finishes in the Alipay UI, so it runs on its
                // own thread; the result map is posted to mHandler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Uses the server-built order string as it stands, but still requires APPID and RSA2_PRIVATE
     * to be configured before starting.
     */
    public void alpaypay(String data) {
        final String orderInfo = data;   // 订单信息
        if (TextUtils.isEmpty(AppConfig.APPID) || (TextUtils.isEmpty(AppConfig.RSA2_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {

                        }
                    }).show();
            return;
        }
        // Same flow as payV2: blocking SDK call off the main thread, result map sent to mHandler
        // tagged SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyOrderDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during field initialization of the activity, so it uses the main thread's Looper and
     * can update the UI with the SDK results.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // On status "9000" it opens the success screen and closes this one; any other
                    // status shows a failure message and keeps the order open for another try.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.popUpToast("支付成功");
                        startActivity(new Intent(MyOrderDetailActivity.this, MyOrderPaySuccessActivity.class));
                        finish();
                    } else {
                        ToastUtils.popUpToast("支付失败");

                    }
                    break;
                }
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
