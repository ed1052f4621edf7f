/*
 * Shows the profile tab: it binds the header and menu views, sends each menu tap either to its
 * screen or to LoginTwoActivity, and reloads the profile and the unread-message badge from the
 * server every time the fragment resumes. shareUtils.getIsFirstRunning() is the one gate used
 * throughout. When it is true the user is treated as logged in; when it is false they get the
 * login screen or the "未登录" label. Both network calls send shareUtils.getToken() as the
 * Authorization header and parse the JSON body into an entity. On success they write into the
 * views, and the profile call also writes name, major, VIP state, count and photo back into
 * shareUtils.
 */
package com.hb.sjz.guidelearning.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.LoginTwoActivity;
import com.hb.sjz.guidelearning.activiys.MsgReabackActivity;
import com.hb.sjz.guidelearning.activiys.MyClassActivity;
import com.hb.sjz.guidelearning.activiys.MyCollectionTopicActivity;
import com.hb.sjz.guidelearning.activiys.MyOrderActivity;
import com.hb.sjz.guidelearning.activiys.NewsActivity;
import com.hb.sjz.guidelearning.activiys.RecentPracticeActivity;
import com.hb.sjz.guidelearning.activiys.SettingActivity;
import com.hb.sjz.guidelearning.activiys.UserInfoActivity;
import com.hb.sjz.guidelearning.activiys.VipOpenActivity;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.entitys.UserInfoEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Header, message-row and personal-info containers; mine_title_rel is also handed to
     * ImmersionBar in initViews.
     */
    private RelativeLayout mine_title_rel,mine_notice_rel,mine_grxx_rel;
    private LinearLayout mine_pzst_ll;
    private Button mine_vipopen_btn;
    /**
     * Menu entries; setLisener wires each one to onClick, which maps it to a single activity.
     */
    private TextView mine_YJFK_TV,mine_set_tv,mine_Myclass_tv,mine_STUDY_TV,mine_SCJ_tv,mine_order_tv;
    private ImageView mine_photo;
    /**
     * mine_havemsg_tv is the unread badge that getWDXX shows or hides.
     */
    private TextView mine_name_tv,mine_jianjie_tv,mine_havemsg_tv;//信息，简介

    /**
     * Looks up every view in the inflated layout, so getView() must already be non-null here.
     * These fields must be set before setLisener or onResume use them, or those calls hit null
     * fields.
     */
    @Override
    protected void initViews() {
        mine_title_rel =getView().findViewById(R.id.mine_title_rel);
        // titleBar pads mine_title_rel by the status-bar height so the header is not drawn under
        // it. statusBarDarkFont(true, 0.1f) asks for dark status icons and uses 0.1 as the
        // darkening alpha where dark icons are not supported.
        ImmersionBar.with(this).
                keyboardEnable(true) //解决软键盘与底部输入框冲突问题
                .titleBar(mine_title_rel).statusBarDarkFont(true,0.1f)  //解决状态栏和布局重叠问题
                .init();
        mine_notice_rel =getView().findViewById(R.id.mine_notice_rel);
        mine_grxx_rel =getView().findViewById(R.id.mine_grxx_rel);
        mine_pzst_ll =getView().findViewById(R.id.mine_pzst_ll);
        mine_vipopen_btn =getView().findViewById(R.id.mine_vipopen_btn);
        mine_YJFK_TV =getView().findViewById(R.id.mine_YJFK_TV);
        mine_set_tv =getView().findViewById(R.id.mine_set_tv);
        mine_Myclass_tv =getView().findViewById(R.id.mine_Myclass_tv);
        mine_STUDY_TV =getView().findViewById(R.id.mine_STUDY_TV);
        mine_SCJ_tv =getView().findViewById(R.id.mine_SCJ_tv);
        mine_order_tv =getView().findViewById(R.id.mine_order_tv);

        mine_photo =getView().findViewById(R.id.mine_photo);
        mine_name_tv =getView().findViewById(R.id.mine_name_tv);
        mine_jianjie_tv =getView().findViewById(R.id.mine_jianjie_tv);
        mine_havemsg_tv =getView().findViewById(R.id.mine_havemsg_tv);
    }

    /**
     * Left empty: all data loading happens in onResume, so it repeats each time the fragment
     * resumes.
     */
    @Override
    protected void initDatas() {


    }

    /**
     * Registers this fragment as the click listener for ten views. It reads the fields set in
     * initViews, so it must run after that method.
     */
    @Override
    protected void setLisener() {
        mine_notice_rel.setOnClickListener(this);
        mine_grxx_rel.setOnClickListener(this);
        mine_pzst_ll.setOnClickListener(this);
        mine_vipopen_btn.setOnClickListener(this);
        mine_YJFK_TV.setOnClickListener(this);
        mine_set_tv.setOnClickListener(this);
        mine_Myclass_tv.setOnClickListener(this);
        mine_STUDY_TV.setOnClickListener(this);
        mine_SCJ_tv.setOnClickListener(this);
        mine_order_tv.setOnClickListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Every case follows the same rule: when getIsFirstRunning() is true the matching screen
     * opens, otherwise LoginTwoActivity opens instead. mine_pzst_ll has a listener but no case
     * here, so its taps start nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mine_notice_rel://消息通知
                if(shareUtils.getIsFirstRunning()){
                    startActivity(new Intent(activity, NewsActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.mine_grxx_rel://个人信息
                if(shareUtils.getIsFirstRunning()){
                    startActivity(new Intent(activity, UserInfoActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.mine_vipopen_btn://VIP开通
                if(shareUtils.getIsFirstRunning()){
                    startActivity(new Intent(activity, VipOpenActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.mine_YJFK_TV://意见反馈
                if(shareUtils.getIsFirstRunning()){
                    startActivity(new Intent(activity, MsgReabackActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.mine_Myclass_tv://我的课程
                if(shareUtils.getIsFirstRunning()){
                    startActivity(new Intent(activity, MyClassActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.mine_STUDY_TV://最近学习
                if(shareUtils.getIsFirstRunning()){
                    startActivity(new Intent(activity, RecentPracticeActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.mine_SCJ_tv://我的收藏集
                if(shareUtils.getIsFirstRunning()){
                    startActivity(new Intent(activity, MyCollectionTopicActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.mine_order_tv://我的订单
                if(shareUtils.getIsFirstRunning()){
                    startActivity(new Intent(activity, MyOrderActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
            case R.id.mine_set_tv://设置
                if(shareUtils.getIsFirstRunning()){
                    startActivity(new Intent(activity, SettingActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginTwoActivity.class));
                }
                break;
        }

    }
    /**
     * Reloads on every resume, so returning from another screen or from a login shows fresh data.
     * When the flag is false only the name changes to "未登录"; photo, profile text, button label and
     * badge keep whatever they last showed.
     */
    @Override
    public void onResume() {
        super.onResume();
        //上来判断有没有登录过了
        if(shareUtils.getIsFirstRunning()){
            getUserInfo();
            getWDXX();
        }else{
            mine_name_tv.setText("未登录");
        }
    }

    /**
     * Fetches the profile and handles the reply in three ways. With code 200 and data present, it
     * fills the header and copies fields into shareUtils. With any other code it toasts the server
     * message, and with an unparseable body it toasts "数据格式错误!". The request is tagged with this
     * fragment so OkHttpUtils can cancel it by that tag.
     */
    public void getUserInfo(){
        String token=shareUtils.getToken();
        OkHttpUtils
                .post()
                .url(ReqestUrl.USERINFO_URL)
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
                        // A null result means nothing is shown and no toast here. The entity is
                        // parsed from the full response; rebacRequestJson only decides whether to go on.
                        if (ReqestUrl.rebacRequestJson(response,activity) != null) {
                            UserInfoEntity userInfoEntity = JsonUtils.getObject(response,UserInfoEntity.class);
                            if(userInfoEntity!=null){
                                if(userInfoEntity.code==200&&userInfoEntity.data!=null){
                                    // Loads avatar_url into mine_photo cropped to a circle, with
                                    // R.mipmap.photo_icon as the placeholder.
                                    PicUtils.showImageViewToCircle(activity, R.mipmap.photo_icon, userInfoEntity.data.avatar_url, mine_photo);
                                    //个人信息内容
                                    mine_name_tv.setText(userInfoEntity.data.nick_name);
                                    // An empty or null profile leaves the previous text in place
                                    // rather than clearing it.
                                    if(!TextUtils.isEmpty(userInfoEntity.data.profile)){
                                        mine_jianjie_tv.setText(userInfoEntity.data.profile);
                                    }
                                    shareUtils.setUserName(userInfoEntity.data.nick_name);
                                    shareUtils.setMajorId(userInfoEntity.data.major);
                                    shareUtils.setVIP(userInfoEntity.data.vip);
                                    shareUtils.setSTCS(userInfoEntity.data.free_nums + userInfoEntity.data.residue_degree);
                                    shareUtils.setUserPhoto(userInfoEntity.data.avatar_url);
                                    // vip is compared as the string "1". A VIP gets the recharge
                                    // label "立即充值"; any other value, including null, gets "立即开通".
                                    if("1".equals(userInfoEntity.data.vip)){
                                        mine_vipopen_btn.setText("立即充值");
                                    }else{
                                        mine_vipopen_btn.setText("立即开通");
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
     * Asks the server whether there are unread messages and toggles mine_havemsg_tv. The reply is
     * parsed into ZfbPayEntity, and only its code, message and data fields are used.
     */
    public void getWDXX(){
        String token=shareUtils.getToken();
        OkHttpUtils
                .post()
                .url(ReqestUrl.HAVEWDXX_URL)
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
                        if (ReqestUrl.rebacRequestJson(response,activity) != null) {
                            ZfbPayEntity zfbPayEntity = JsonUtils.getObject(response,ZfbPayEntity.class);
                            if(zfbPayEntity!=null){
                                if(zfbPayEntity.code==200){
                                    // The badge is shown whenever the unread count is not "0".
                                    if(!"0".equals(zfbPayEntity.data)){
                                        // "0".equals(null) is false, so a null data also lands
                                        // here and shows the badge.
                                        mine_havemsg_tv.setVisibility(View.VISIBLE);
                                    }else{
                                        mine_havemsg_tv.setVisibility(View.GONE);
                                    }
                                }else{
                                    // A non-200 reply leaves the badge as it was and toasts the
                                    // server message.
                                    ToastUtils.popUpToast(zfbPayEntity.message);
                                }
                            }else{
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }
                });
    }


}
