/*
 * Shows the signed-in user's profile page, which has an avatar, a nickname, a bio, a usage quota,
 * a common-answer count and a recent-study list. Each part is filled by its own authorized POST
 * request. The count and the study list load once through initDatas. The profile loads again in
 * every onResume, so changes made on screens opened from here show up on return. Every request is
 * tagged with this activity, so onDestroy can cancel any that are still running before their
 * callbacks touch views that are gone.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.UserInfoZJXXAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.UserInfoEntity;
import com.hb.sjz.guidelearning.entitys.WjpwdEntity;
import com.hb.sjz.guidelearning.entitys.ZJStudyEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 个人信息界面
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references are bound in initViews and filled later by the three request callbacks.
     */
    private TextView uinfo_bjzl_tv, uinfo_name_tv, uinfo_jianjie_tv, uinfo_gxcs_tv, uinfo_null_tv;
    private RecyclerView uinfo_zjxx_recy;
    private ProgressBar uinfo_vip_pbar, uinfo_notvip_pbar;
    private RelativeLayout uinfo_gxda_rel;
    private ImageView uinfo_photo;
    /**
     * Holds the recent-study rows. getZJXUEXI replaces its data on a non-empty reply.
     */
    private UserInfoZJXXAdapter zjxxAdapter;
    /**
     * Only one of vip_rel and not_vip_rel is visible at a time. getUserInfo chooses which from the
     * profile's vip flag.
     */
    private RelativeLayout vip_rel, not_vip_rel, userinfo_reback;
    private TextView vip_cishu_tv, notvip_cishu_tv, openvip_tv;
    private RelativeLayout userinfo_title_rel;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initViews() {
        userinfo_title_rel = findViewById(R.id.userinfo_title_rel);
        // Uses the title layout as the ImmersionBar title bar so the status bar does not cover it,
        // and gives the status bar dark icons to suit a light background.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(userinfo_title_rel)
                .statusBarDarkFont(true, 0.1f)
                .init();
        userinfo_reback = findViewById(R.id.userinfo_reback);
        uinfo_bjzl_tv = findViewById(R.id.uinfo_bjzl_tv);
        uinfo_photo = findViewById(R.id.uinfo_photo);
        uinfo_name_tv = findViewById(R.id.uinfo_name_tv);
        uinfo_jianjie_tv = findViewById(R.id.uinfo_jianjie_tv);
        uinfo_gxcs_tv = findViewById(R.id.uinfo_gxcs_tv);
        uinfo_null_tv = findViewById(R.id.uinfo_null_tv);
        uinfo_zjxx_recy = findViewById(R.id.uinfo_zjxx_recy);
        // A RecyclerView shows no rows until it has a layout manager, so this is set before the
        // adapter is attached.
        uinfo_zjxx_recy.setLayoutManager(new LinearLayoutManager(this));
        zjxxAdapter = new UserInfoZJXXAdapter(this);
        uinfo_zjxx_recy.setAdapter(zjxxAdapter);
        uinfo_vip_pbar = findViewById(R.id.uinfo_vip_pbar);
        uinfo_notvip_pbar = findViewById(R.id.uinfo_notvip_pbar);
        vip_rel = findViewById(R.id.vip_rel);
        not_vip_rel = findViewById(R.id.not_vip_rel);
        vip_cishu_tv = findViewById(R.id.vip_cishu_tv);
        notvip_cishu_tv = findViewById(R.id.notvip_cishu_tv);
        openvip_tv = findViewById(R.id.openvip_tv);
        uinfo_gxda_rel = findViewById(R.id.uinfo_gxda_rel);
    }

    @Override
    protected void initDatas() {
        // Both lists load once here. The profile is left to onResume so that it is not fetched
        // twice on first start.
        getGXAnswerCs();
        getZJXUEXI();
    }

    @Override
    protected void onResume() {
        // Refetching in onResume means edits to the nickname or bio, or a new VIP purchase, appear
        // as soon as the user returns to this screen.
        super.onResume();
        //获取个人信息
        getUserInfo();
    }

    @Override
    protected void setLisener() {
        userinfo_reback.setOnClickListener(this);
        uinfo_bjzl_tv.setOnClickListener(this);
        openvip_tv.setOnClickListener(this);
        uinfo_gxda_rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userinfo_reback:
                finish();
                break;
            //编辑资料
            case R.id.uinfo_bjzl_tv:
                startActivity(new Intent(UserInfoActivity.this, UserInfoEditActivity.class));
                break;
            //开通VIP
            case R.id.openvip_tv:
                startActivity(new Intent(UserInfoActivity.this, VipOpenActivity.class));
                break;
            //跳转我的答疑
            case R.id.uinfo_gxda_rel:
                startActivity(new Intent(UserInfoActivity.this, MyTaskActivity.class));
                break;
        }
    }

    //获取用户信息
    public void getUserInfo() {
        // Only this request shows a blocking loading dialog. The other two fill their views in the
        // background.
        showLoadingDialog("正在加载...");
        String token = shareUtils.getToken();
        // tag(this) is what lets cancelTag in onDestroy find and cancel this call.
        OkHttpUtils.post()
                .url(ReqestUrl.USERINFO_URL)
                .addHeader("Authorization", token)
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
                        // If rebacRequestJson returns null, the callback does nothing more here
                        // and shows no toast of its own.
                        if (ReqestUrl.rebacRequestJson(response, UserInfoActivity.this) != null) {
                            UserInfoEntity entity = JsonUtils.getObject(response, UserInfoEntity.class);
                            if (entity != null) {
                                // A reply counts as a success only with code 200 and a data
                                // object. Any other code shows the server's message instead.
                                if (entity.code == 200 && entity.data != null) {
                                    PicUtils.showImageViewToCircle(UserInfoActivity.this, R.mipmap.photo_icon, entity.data.avatar_url, uinfo_photo);
                                    uinfo_name_tv.setText(entity.data.nick_name);
                                    // An empty bio leaves the text already in the view unchanged
                                    // rather than blanking it.
                                    if (!TextUtils.isEmpty(entity.data.profile)) {
                                        uinfo_jianjie_tv.setText(entity.data.profile);
                                    }
                                    //头像
                                    shareUtils.setUserPhoto(entity.data.avatar_url);
                                    //昵称
                                    shareUtils.setUserName(entity.data.nick_name);
                                    //专业ID
                                    shareUtils.setMajorId(entity.data.major);
                                    // A vip value of "0" selects the non-VIP quota. Any other
                                    // value, including a missing one, takes the VIP branch.
                                    if ("0".equals(entity.data.vip)) {
                                        uinfo_vip_pbar.setVisibility(View.GONE);
                                        uinfo_notvip_pbar.setVisibility(View.VISIBLE);
                                        // The maximum of the non-VIP bar is not set here, so it
                                        // comes from the layout. The label uses a fixed
                                        // denominator: free_nums of 3 shows "3/10".
                                        uinfo_notvip_pbar.setProgress(entity.data.free_nums);
                                        vip_rel.setVisibility(View.GONE);
                                        not_vip_rel.setVisibility(View.VISIBLE);
                                        notvip_cishu_tv.setText(entity.data.free_nums + "/" + "10");

                                    } else {
                                        uinfo_vip_pbar.setVisibility(View.VISIBLE);
                                        uinfo_notvip_pbar.setVisibility(View.GONE);
                                        // The maximum is set before the progress because
                                        // ProgressBar clamps progress to the current maximum. With
                                        // total_degree 20 and residue_degree 15, the bar is
                                        // three-quarters full and the label reads "15/20".
                                        uinfo_vip_pbar.setMax(entity.data.total_degree);
                                        uinfo_vip_pbar.setProgress(entity.data.residue_degree);
                                        vip_rel.setVisibility(View.VISIBLE);
                                        not_vip_rel.setVisibility(View.GONE);
                                        vip_cishu_tv.setText(entity.data.residue_degree + "/" + entity.data.total_degree);
                                    }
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

    //获取我的共性答疑次数
    public void getGXAnswerCs() {
        // Fetches the count shown beside the entry that opens MyTaskActivity. No loading dialog is
        // shown.
        OkHttpUtils.post()
                .url(ReqestUrl.USERINFO_GXDACS_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (ReqestUrl.rebacRequestJson(response, UserInfoActivity.this) != null) {
                            WjpwdEntity entity = JsonUtils.getObject(response, WjpwdEntity.class);
                            if (entity != null) {
                                if (entity.code == 200 && entity.data != null) {
                                    // data is a string here and is shown exactly as received.
                                    uinfo_gxcs_tv.setText(entity.data);
                                } else {
                                    // A failed count reveals uinfo_null_tv, the same view the
                                    // recent-study request uses as its empty hint.
                                    uinfo_null_tv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }
                });
    }

    //获取最近学习
    public void getZJXUEXI() {
        // Fetches the recent-study list for the adapter. An empty or failed reply shows the empty
        // hint instead.
        OkHttpUtils.post()
                .url(ReqestUrl.USERINFO_ZJSTUDY_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.popUpToast(R.string.request_fail);
                        // A network failure also shows the empty hint, so the list area is not
                        // left blank.
                        uinfo_null_tv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (ReqestUrl.rebacRequestJson(response, UserInfoActivity.this) != null) {
                            ZJStudyEntity entity = JsonUtils.getObject(response, ZJStudyEntity.class);
                            if (entity != null) {
                                // A reply with code 200 but an empty list is treated the same as a
                                // failure and shows the hint.
                                if (entity.code == 200 && entity.data != null && entity.data.size() > 0) {
                                    uinfo_null_tv.setVisibility(View.GONE);
                                    // The whole adapter data set is replaced by the new list.
                                    zjxxAdapter.setAdapterDatas(entity.data);
                                } else {
                                    uinfo_null_tv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }

                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request still running under this activity's tag, so no callback later
        // updates views of a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
