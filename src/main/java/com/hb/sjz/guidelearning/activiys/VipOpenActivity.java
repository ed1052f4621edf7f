/*
 * Lets the user see their VIP status, pick a VIP plan and a payment channel, and pay for the plan
 * through Alipay or WeChat. Plans are loaded once into a two-column grid, and user info is
 * re-fetched on every resume and after an Alipay success so the status line stays current. The pay
 * button posts the selected plan id and the payType field to the server. The reply is then handed
 * either to the Alipay SDK on a worker thread, whose result comes back through mHandler on the
 * main thread, or to the WeChat API registered in initViews. setLisener needs the views and the
 * adapter that initViews creates, so initViews must run first.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.VipGzAdapter;
import com.hb.sjz.guidelearning.alipay.AuthResult;
import com.hb.sjz.guidelearning.alipay.OrderInfoUtil2_0;
import com.hb.sjz.guidelearning.alipay.PayResult;
import com.hb.sjz.guidelearning.base.AppConfig;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.LoginEntity;
import com.hb.sjz.guidelearning.entitys.UserInfoEntity;
import com.hb.sjz.guidelearning.entitys.VipEntity;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class VipOpenActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Message codes that mHandler switches on; the two Alipay worker runnables send SDK_PAY_FLAG
     * with the SDK's result map as msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private ImageView vip_photo;
    private TextView vip_name_tv,vip_status_tv;
    private RecyclerView vipstgz_recy;
    /**
     * Holds the plan list and the currently selected plan; zfbPay reads the selected id from it
     * when building the order request.
     */
    private VipGzAdapter gzAdapter;
    private Button vippay_btn;
    private RelativeLayout payorder_wx_rel,payorder_zfb_rel;
    private ImageView  payorder_wx_img,payorder_zfb_img;


    //1 支付宝  2 微信
    private String payType="1";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_vipopen;
    }

    @Override
    protected void initDatas() {
        // Plans are fetched once per activity creation, while user info is refreshed in onResume
        // instead.
        getSaotiGuiZE();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after leaving the WeChat payment page,
        // so the VIP status and remaining count are re-read from the server.
        getUserInfo();
    }

    @Override
    protected void initViews() {
        //注册微信
        wxAPI = WXAPIFactory.createWXAPI(VipOpenActivity.this, AppConfig.app_id, true);
        // The app must be registered with this app id before wxAPI.sendReq is used in the WeChat
        // branch of zfbPay.
        wxAPI.registerApp(AppConfig.app_id);

        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("VIP会员");

        // Pads the custom title bar below the status bar and switches the status bar to dark icons
        // so they stay readable on a light title bar.
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview)
                .statusBarDarkFont(true,0.1f).init();

        vip_photo=findViewById(R.id.vip_photo);
        vip_name_tv=findViewById(R.id.vip_name_tv);
        vip_status_tv=findViewById(R.id.vip_status_tv);


        vipstgz_recy=findViewById(R.id.vipstgz_recy);
        // Two columns, so plans are laid out in pairs.
        GridLayoutManager manager = new GridLayoutManager(VipOpenActivity.this, 2);
        vipstgz_recy.setLayoutManager(manager);
        gzAdapter=new VipGzAdapter(VipOpenActivity.this);
        vipstgz_recy.setAdapter(gzAdapter);


        vippay_btn=findViewById(R.id.vippay_btn);

        payorder_wx_rel=findViewById(R.id.payorder_wx_rel);
        payorder_zfb_rel=findViewById(R.id.payorder_zfb_rel);
        payorder_wx_img=findViewById(R.id.payorder_wx_img);
        payorder_zfb_img=findViewById(R.id.payorder_zfb_img);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        vippay_btn.setOnClickListener(this);
        payorder_wx_rel.setOnClickListener(this);
        payorder_zfb_rel.setOnClickListener(this);

        // Only the button label is updated here; the selected plan id itself is kept by the
        // adapter and read later in zfbPay.
        gzAdapter.setOnItemClicer(new VipGzAdapter.OnItemClicer() {
            @Override
            public void selectItem(String price) {
                vippay_btn.setText("立即支付"+price+"元");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The pay button always goes through zfbPay, which covers both channels by sending
        // payType. The two channel rows only change payType and swap the radio images.
        switch (v.getId()){
            case R.id.reback_btn://返回
                finish();
            break;
            case R.id.vippay_btn://立即支付
                zfbPay();
            break;
            case R.id.payorder_wx_rel://微信
                payType="2";
                payorder_wx_img.setImageResource(R.mipmap.radio_on);
                payorder_zfb_img.setImageResource(R.mipmap.radio_off);
                break;
            case R.id.payorder_zfb_rel://支付宝
                payType="1";
                payorder_wx_img.setImageResource(R.mipmap.radio_off);
                payorder_zfb_img.setImageResource(R.mipmap.radio_on);
                break;
        }
    }

    /**
     * 获取个人信息
     */
    public void  getUserInfo(){
        // The token goes in the Authorization header; tagging the request with this activity lets
        // it be found by that tag later.
        String token=this.shareUtils.getToken();
        OkHttpUtils
                .post().url(ReqestUrl.USERINFO_URL)
                .addHeader("Authorization",token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Processing continues only when rebacRequestJson returns non-null. The
                        // raw response, not the returned string, is what gets parsed into
                        // UserInfoEntity.
                        String json = ReqestUrl.rebacRequestJson(response,VipOpenActivity.this);
                        if(json != null) {
                            UserInfoEntity userInfoEntity = JsonUtils.getObject(response, UserInfoEntity.class);
                            if(userInfoEntity != null){
                                // Success needs both code 200 and a non-null data block; any other
                                // code shows the server's message instead.
                                if(userInfoEntity.code == 200 && userInfoEntity.data != null){
                                    PicUtils.showImageViewToCircle(VipOpenActivity.this,R.mipmap.photo_icon,userInfoEntity.data.avatar_url,vip_photo);
                                    vip_name_tv.setText(userInfoEntity.data.nick_name);

                                    // A vip value of exactly "0" means not opened; any other
                                    // value, including null, shows the remaining recognition count
                                    // in the highlight color.
                                    if("0".equals(userInfoEntity.data.vip)){
                                        vip_status_tv.setText("未开通");
                                    }else{
                                        vip_status_tv.setText("剩余识题次数："+userInfoEntity.data.residue_degree);
                                        vip_status_tv.setTextColor(getResources().getColor(R.color.tv_color5));
                                    }
                                }else{
                                    ToastUtils.popUpToast(userInfoEntity.message);
                                }
                            }else{
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }
                });
    }

    /**
     * 获取提交扫码微信->拉起预支付
     */
    public  void  wxPay(){
        // Sends the token and a fixed money amount as form parameters. Unlike zfbPay, it does not
        // send the token as a header.
        showLoadingDialog("正在支付...");
        OkHttpUtils.post()
                .url(ReqestUrl.PAY_WX_URL)
                .addParams("token",this.shareUtils.getToken())
                .addParams("money","0.01")
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                String json = ReqestUrl.rebacRequestJson(response,VipOpenActivity.this);
                if(json != null){
                    LoginEntity loginEntity = JsonUtils.getObject(response,LoginEntity.class);
                    if(loginEntity != null){
                        // Only a non-zero code produces feedback, the server message. A zero code
                        // ends the call silently.
                        if(loginEntity.code != 0){
                            ToastUtils.popUpToast(loginEntity.message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取提交扫码支付宝／微信拉起预支付
     */
    public  void  zfbPay(){
        // The loading dialog is hidden in both the error and the response callbacks, so it never
        // stays up after the request finishes.
        showLoadingDialog("正在支付...");
        OkHttpUtils.post()
                .url(ReqestUrl.PAY_ZFB_URL)
                .addHeader("Authorization",this.shareUtils.getToken())
                .addParams("order_type","1")
                .addParams("item_id",gzAdapter.getSelectId())
                .addParams("order_payment",payType)//付款类型 (1,支付宝,2,微信)
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
            }

            @Override
            public void onResponse(String response, int id) {
               hideLoadingDialog();
                String json = ReqestUrl.rebacRequestJson(response,VipOpenActivity.this);
                if(json != null){
                    // payType is read when the reply arrives, not when the request was sent, so
                    // the branch follows whichever channel is selected at that moment.
                    if("1".equals(payType)){
                        // For Alipay, data is the complete order string from the server, passed
                        // unchanged to alpaypay.
                        ZfbPayEntity zfbPayEntity=JsonUtils.getObject(response,ZfbPayEntity.class);
                        if(zfbPayEntity != null && zfbPayEntity.code == 200){
                            //支付宝
                            alpaypay(zfbPayEntity.data);
                        }else{
                            ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
                        }
                    }else{
                        WXPayEntity wxPayEntity=JsonUtils.getObject(response,WXPayEntity.class);
                        if(wxPayEntity != null && wxPayEntity.data != null && wxPayEntity.code == 200){
                            //微信
                            shareUtils.setPayPart("2");
                            PayReq req = new PayReq();
                            req.appId = wxPayEntity.data.appid;
                            req.nonceStr = wxPayEntity.data.noncestr;
                            // "Sign=WXPay" is the fixed package value the WeChat SDK expects for
                            // app payments. Every other field is copied from the server's prepay
                            // reply.
                            req.packageValue = "Sign=WXPay";
                            req.sign = wxPayEntity.data.sign;
                            req.partnerId = wxPayEntity.data.partnerid;
                            req.prepayId = wxPayEntity.data.prepayid;
                            req.timeStamp = wxPayEntity.data.timestamp;
                            wxAPI.sendReq(req);
                        }else{
                            ToastUtils.popUpToast("服务器繁忙，请稍后重试!");
                        }
                    }
                }
            }
        });
    }


    /**
     * Created and registered in initViews; used only to send the WeChat PayReq.
     */
    private IWXAPI wxAPI;
    /**
     * 支付宝支付业务示例
     */
    public void payV2(String sutits,String body,String totalAmout) {
        // If either config value is null or empty, a warning dialog is shown and nothing is paid.
        if (TextUtils.isEmpty(AppConfig.APPID) || TextUtils.isEmpty(AppConfig.RSA2_PRIVATE)) {

            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }

        // 在客户端拼接订单参数并加签
        boolean rsa2 = (AppConfig.RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(AppConfig.APPID, rsa2, sutits, body, totalAmout);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = AppConfig.RSA2_PRIVATE;
        // The order string sent to Alipay is the encoded parameters, then "&", then the signature
        // computed over the same parameter map.
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        final String orderInfo = orderParam + "&" + sign;

        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts
        // its result to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(VipOpenActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝支付业务示例
     */
    public void alpaypay(final String payinfo) {
        // Applies the same configuration check as payV2, even though the order string here already
        // comes from the server.
        if (TextUtils.isEmpty(AppConfig.APPID) || TextUtils.isEmpty(AppConfig.RSA2_PRIVATE)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }
        // No parameters are built or signed here; the server-supplied string is submitted
        // unchanged.
        final String orderInfo =payinfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipOpenActivity.this);
                // The call blocks this worker thread until the user leaves the Alipay flow. The
                // result map is then wrapped in a message so the toasts and the refresh run on the
                // main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler created with no Looper argument binds to the Looper of the thread that builds the
     * activity, which is the main thread. That is why the worker threads route results through it.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Any status other than "9000", including cancel, shows a failure toast. Only
                // success triggers getUserInfo so the new VIP state is shown.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.popUpToast("支付成功");
                        getUserInfo();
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
                        ToastUtils.popUpToast("授权成功\n" +
                                String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.popUpToast("授权失败\n" +
                                String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * 获取扫题规则值并获取VIP金额价格
     */
    public  void  getSaotiGuiZE(){
        // Unlike getUserInfo, this request shows a loading dialog and hides it in both callbacks.
        this.showLoadingDialog();
        String token=this.shareUtils.getToken();
        OkHttpUtils
                .post().url(ReqestUrl.VIPGZ_URL)
                .addHeader("Authorization",token)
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
                        String json = ReqestUrl.rebacRequestJson(response,VipOpenActivity.this);
                        if(json != null) {
                            System.out.println("vipjson==>"+response);
                            VipEntity vipEntity = JsonUtils.getObject(response, VipEntity.class);
                            if (vipEntity != null) {
                                // An empty plan list counts as failure and shows the server
                                // message, so the grid stays empty and the button keeps its layout
                                // text.
                                if (vipEntity.code == 200 && vipEntity.data != null && vipEntity.data.size() > 0) {
                                    // The first plan is marked selected and the button label is
                                    // set before the list reaches the adapter, so the default
                                    // selection matches the label. For example, if the first price
                                    // is "30", the button reads "立即支付30元".
                                    vipEntity.data.get(0).setSelect(true);
                                    vippay_btn.setText("立即支付"+vipEntity.data.get(0).price+"元");
                                    gzAdapter.setAdapterDatas(vipEntity.data);
                                } else {
                                    ToastUtils.popUpToast(vipEntity.message);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }
                });
    }
}
