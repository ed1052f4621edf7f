/*
 * Shows the signed-in user's profile and lets the user edit it. On start it requests the major
 * lists and the user record in parallel, then fills the avatar, name, bio, education and major
 * views. Name and bio edits go through UserInfoAlterActivity and come back through
 * onActivityResult. An avatar goes through a permission request, the gallery picker, Luban
 * compression and a multipart upload. A major is chosen in a picker whose list depends on the
 * education code, then posted. The stored fields xueli and edit_status tie the loaded user record
 * to the picker.
 */
package com.hb.sjz.guidelearning.activiys;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.base.ConfigDatas;
import com.hb.sjz.guidelearning.entitys.UserInfoEntity;
import com.hb.sjz.guidelearning.entitys.ZhuanYeEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.livedatas.LiveDataBus;
import com.hb.sjz.guidelearning.utils.GlideImageLoader;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.PicUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Each server call shows a loading dialog, sends a form POST through OkHttpUtils and parses the
 * raw response into an entity. On a code of 200 it updates the views; otherwise it toasts the
 * server message.
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mine_zsxm_rel, mine_grjj_rel, mine_zhuanye_rel;
    private ImageView grxx_photo;
    private TextView mine_zsxm_tv, mine_grjj_tv, mine_xueli_tv, mine_zz_tv;
    /**
     * All start as "" so the equals("1") checks in onClick and selectTextView return false,
     * instead of throwing, if they run before getUserInfo has answered. name and grjj are sent to
     * the alter screen as the current value. xueli "1" selects the zkzy lists and any other value
     * selects the benkzy lists. zhuanyeId is set by the picker just before uplodZY sends it.
     */
    private String name = "", grjj = "", xueli="",zhuanyeId="" ,edit_status="";
    /**
     * zkzy and zkzyNames are filled in the same loop order, so a picker index into the names list
     * picks the matching entity.
     */
    private List<ZhuanYeEntity.ZhuanYeData.Regular> zkzy=new ArrayList<>();
    private List<String> zkzyNames=new ArrayList<>();
    /**
     * Used for the major picker whenever xueli is not "1".
     */
    private List<ZhuanYeEntity.ZhuanYeData.Junior> benkzy=new ArrayList<>();
    private List<String> benkzyNames=new ArrayList<>();
    @Override
    protected int setLayoutId() {
        return R.layout.activity_userinfoedit;
    }

    @Override
    protected void initDatas() {
        // Both requests are asynchronous and their replies may come back in either order. The
        // major picker uses whatever lists have been filled by the time it is opened.
        getzhuanye();
        getUserInfo();

    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("个人资料");
        // Pads the title bar below the status bar, uses dark status bar icons and lets the layout
        // adjust for the soft keyboard.
        ImmersionBar.with(this).
                keyboardEnable(true).
                titleBar(titlebarview).
                statusBarDarkFont(true, 0.1f).
                init();
        grxx_photo = findViewById(R.id.grxx_photo);
        mine_zsxm_rel = findViewById(R.id.mine_zsxm_rel);
        mine_grjj_rel = findViewById(R.id.mine_grjj_rel);
        mine_zsxm_tv = findViewById(R.id.mine_zsxm_tv);
        mine_grjj_tv = findViewById(R.id.mine_grjj_tv);
        mine_zhuanye_rel = findViewById(R.id.mine_zhuanye_rel);
        mine_xueli_tv = findViewById(R.id.mine_xueli_tv);
        mine_zz_tv = findViewById(R.id.mine_zz_tv);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        grxx_photo.setOnClickListener(this);
        mine_zsxm_rel.setOnClickListener(this);
        mine_grjj_rel.setOnClickListener(this);
        mine_zhuanye_rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.mine_zsxm_rel:
                // onActivityResult switches on resultCode, not requestCode. The alter screen
                // therefore has to finish with the code passed in the "resultcode" extra (1001
                // here) for the new name to be shown. The screen also gets the current value, the
                // endpoint and the form key "nick_name".
                startActivityForResult(new Intent(this, UserInfoAlterActivity.class).putExtra("resultcode", 1001)
                        .putExtra("value", name)
                        .putExtra("url",ReqestUrl.USERINFO_NICKNAME_URL)
                        .putExtra("key","nick_name"),1001);
                break;
            case R.id.grxx_photo:
                /**
                 * Android 6.0M 以上版本的权限适配
                 * 拍照：相机、读写SD卡
                 * 从相册中选择：读写SD卡
                 */
                takePhoto();
                break;
            case R.id.mine_grjj_rel:
                // Same handshake as the name edit, using 1002 and the form key "profile" for the
                // bio.
                startActivityForResult(new Intent(this, UserInfoAlterActivity.class).putExtra("resultcode", 1002)
                        .putExtra("value", grjj)
                        .putExtra("url",ReqestUrl.USERINFO_GRJJ_URL)
                        .putExtra("key","profile"),1002);
                break;
            case R.id.mine_zhuanye_rel:
                // edit_status "1", taken from the server, allows the one permitted change. The
                // empty type makes selectTextView show the major list, not the school or education
                // list.
                if(edit_status.equals("1")){
                    selectTextView(mine_zz_tv, "");
                }else {
                    ToastUtils.popUpToast("专业只可修改一次！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the alter screen returns no intent, nothing changes. Any result code other than 1001
        // or 1002 is ignored as well.
        if (data != null) {
            String value = data.getStringExtra("value");
            switch (resultCode) {
                case 1001:
                    name = value;
                    mine_zsxm_tv.setText(value);
                    break;

                case 1002:
                    grjj = value;
                    mine_grjj_tv.setText(value);
                    break;
            }

        }

    }

    /**
     * Loads the user record with the stored token as the Authorization header. On success it fills
     * every profile view and sets name, grjj, xueli and edit_status for later clicks.
     */
    public void getUserInfo() {
        showLoadingDialog("正在加载...");
        String token = shareUtils.getToken();
        OkHttpUtils
                .post()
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
                        // A null result from rebacRequestJson stops here. Otherwise the full
                        // response string, not resu, is parsed.
                        String resu = ReqestUrl.rebacRequestJson(response, UserInfoEditActivity.this);
                        if (resu != null) {
                            UserInfoEntity user = JsonUtils.getObject(response, UserInfoEntity.class);
                            if (user != null) {
                                // A code of 200 with null data falls to the else branch and toasts
                                // user.message.
                                if (user.code == 200 && user.data != null) {
                                    /*头像*/
                                    PicUtils.showImageViewToCircle(UserInfoEditActivity.this, R.mipmap.photo_icon,
                                            user.data.avatar_url, grxx_photo);
                                    /*真实姓名*/
                                    mine_zsxm_tv.setText(user.data.nick_name); //真实姓名
                                    name = user.data.nick_name;
                                    // An empty bio leaves grjj as "" and keeps the label's layout
                                    // text.
                                    if (!TextUtils.isEmpty(user.data.profile)) {
                                        mine_grjj_tv.setText(user.data.profile); /*个人简洁*/
                                        grjj = user.data.profile;
                                    }
                                    /*学历*/
                                    xueli=user.data.education;
                                    // Only the code "1" shows 专科. Any other value, for example
                                    // "2", shows 本科, which matches how selectTextView chooses the
                                    // major list.
                                    if (user.data.education.equals("1")) {/*学历(1专科;其他本科)*/
                                        mine_xueli_tv.setText("专科");
                                    } else {
                                        mine_xueli_tv.setText("本科");
                                    }
                                    /*专业*/
                                    edit_status=user.data.edit_status;//专业只可修改一次("1"时可修改)
                                    mine_zz_tv.setText(user.data.major_name);

                                } else {
                                    ToastUtils.popUpToast(user.message);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }

                        }

                    }
                });

    }

    /**
     * Receives the gallery picker's events; only onSuccess acts. It starts the
     * compress-then-upload chain.
     */
    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            // The config allows one picture, so only the first path is used.
            File file = new File(photoList.get(0));
            yasuoimg(file);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {

        }
    };

    /**
     * Asks for storage, camera and audio permissions and opens the picker only in
     * permissionGranted. On denial nothing happens.
     */
    public void takePhoto() {
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                //权限请求成功
                ArrayList<String> mSelectPath=new ArrayList<>();
                // Sets up a single, empty, unpreselected selection with the camera button shown.
                // The picture is cropped 1:1 to 500x500 and stored under /GkGuideLearning. The
                // provider string is the FileProvider authority the picker uses for camera files.
                GalleryConfig galleryConfig = new GalleryConfig.Builder()
                        .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架（必填）
                        .iHandlerCallBack(iHandlerCallBack)     // 监听接口（必填）
                        .provider("com.hb.sjz.guidelearning.fileprovider")   // provider(必填)
                        .pathList(mSelectPath)                         // 记录已选的图片
                        .multiSelect(false)                      // 是否多选
                        .multiSelect(false, 1)   // 多选时的最大数量
                        .maxSize(1)                             // 最大选择图片数量
                        .crop(true)                             // 快捷开启裁剪功能
                        .crop(true, 1, 1, 500, 500)   // 配置裁剪功能的参数，裁剪比例 1:1
                        .isShowCamera(true)                     // 是否显示相机按钮
                        .filePath("/GkGuideLearning")          // 图片存放路径
                        .build();

                // Results arrive later through iHandlerCallBack.onSuccess.
                GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(UserInfoEditActivity.this);
            }

            @Override
            public void permissionDenied(String[] permissions) {
                //权限请求失败
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 缓存压缩目录
     */
    private String getPath() {
        // Compressed images go under GkGuideLearning/image/ on external storage.
        String path = Environment.getExternalStorageDirectory() + "/GkGuideLearning/image/";
        File filePath = new File(path);
        // mkdirs returns false when the folder already exists as well as when it fails. The result
        // is not checked, and the path is returned either way.
        if (filePath.mkdirs()) {

        } else {

        }
        return path;
    }

    /**
     * 鲁班压缩图片
     */
    public void yasuoimg(File file) {
        //压缩图片，并上传
        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(getPath())   // 缓存压缩图片路径
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Leaves empty paths and .gif files out of compression; the check ignores
                        // case, so "A.GIF" is also left out. ignoreBy(100) also leaves files under
                        // 100 KB uncompressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    // Luban calls these on the main thread, so the dialog calls here can touch the
                    // UI.
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，启动 loading UI
                        showLoadingDialog("正在压缩图片...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        hideLoadingDialog();
                        // The compressed copy from getPath's folder is uploaded, not the picked
                        // original.
                        uploadPhoto(file);
                    }

                    // The dialog is hidden and no upload happens. The user gets no message.
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        hideLoadingDialog();
                    }
                }).launch();
    }

    /**
     * Sends the image as a multipart "avatar" field with the token header. On success it redraws
     * the round avatar and stores its URL.
     */
    public void uploadPhoto(File file) {
        showLoadingDialog("正在上传头像...");
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(ReqestUrl.USERINFO_PHOTO_URL);
        // If the file no longer exists, the method returns before any request is built.
        if (file.exists()) {
            builder.addFile("avatar", file.getName(), file);
        } else {
            return;
        }
        builder.addHeader("Authorization", shareUtils.getToken());
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast("提交失败,请稍后重试!");
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                String resu = ReqestUrl.rebacRequestJson(response, UserInfoEditActivity.this);
                if (resu != null) {
                    UserInfoEntity certify = JsonUtils.getObject(response, UserInfoEntity.class);
                    if (certify != null) {
                        if (certify.code == 200 && certify.data != null) {
                            /*头像*/
                            PicUtils.showImageViewToCircle(UserInfoEditActivity.this, R.mipmap.photo_icon,
                                    certify.data.avatar_url, grxx_photo);
                            // Saves the new avatar URL in shared storage for other screens that
                            // read it.
                            shareUtils.setUserPhoto(certify.data.avatar_url);

                        } else {
                            ToastUtils.popUpToast(certify.message);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }

                }
            }
        });
    }

    /*获取专业*/
    public void getzhuanye() {
        // Loads both major lists. Unlike the user calls, it sends no Authorization header.
        showLoadingDialog("正在加载数据...");
        OkHttpUtils
                .post()
                .url(ReqestUrl.ZHUANYES_URL)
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
                        String resu = ReqestUrl.rebacRequestJson(response, UserInfoEditActivity.this);
                        if (resu != null) {
                            ZhuanYeEntity obt = JsonUtils.getObject(response, ZhuanYeEntity.class);
                            if (obt != null) {
                                // Any code other than 200 leaves the lists unchanged and shows no
                                // message.
                                if (obt.code == 200) {
                                    if (obt.data.regular != null) {
                                        // The entity list is replaced, not appended, and each name
                                        // is added in the same order as its entity.
                                        zkzy.clear();
                                        zkzy.addAll(obt.data.regular);
                                        for (ZhuanYeEntity.ZhuanYeData.Regular entity:zkzy){
                                            zkzyNames.add(entity.subject_name);
                                        }
                                    }
                                    if (obt.data.junior != null) {
                                        benkzy.clear();
                                        benkzy.addAll(obt.data.junior);
                                        for (ZhuanYeEntity.ZhuanYeData.Junior entity:benkzy){
                                            benkzyNames.add(entity.subject_name);
                                        }

                                    }

                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }

                        }

                    }
                });

    }

    /**
     * 使用条件选择器
     */
    public void selectTextView(TextView showView, String type) {
        // Builds a single-column picker. type "1" shows school names, type "2" shows education
        // levels, and anything else shows the major names for the current xueli. Whatever the
        // type, the selection callback treats option1 as a major index and saves it.
        OptionsPickerView pvPickView = new OptionsPickerView.Builder(UserInfoEditActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                if (option1 >= (xueli.equals("1") ? zkzy : benkzy).size()) return;
                // Uses the same xueli test as setPicker below, so option1 is an index into the
                // list that was shown.
                if (xueli.equals("1")){
                    showView.setText(zkzy.get(option1).subject_name);
                    // The entity's id, not its name, is what uplodZY sends as "major".
                    zhuanyeId =zkzy.get(option1).id;
                }else {
                    showView.setText(benkzy.get(option1).subject_name);
                    zhuanyeId =benkzy.get(option1).id;
                }

                /*开始保存*/
                uplodZY();
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.sphf_color2))
                .setCancelColor(getResources().getColor(R.color.tv_color2))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(getResources().getColor(R.color.white))
                .setContentTextSize(20)
                .setTextColorCenter(getResources().getColor(R.color.tv_color1))
                .setLineSpacingMultiplier(3)
                .build();
        // Both type and xueli are compared as "1".equals or xueli.equals, so a type of "" falls to
        // the major branch.
        if ("1".equals(type)) {
            pvPickView.setPicker(ConfigDatas.getSchoolMsg());
        } else if ("2".equals(type)) {
            pvPickView.setPicker(ConfigDatas.getXUELIEMsg());
        } else {
            if (xueli.equals("1")){//专科
                pvPickView.setPicker(zkzyNames);
            }else {//本科
                pvPickView.setPicker(benkzyNames);
            }

        }

        pvPickView.show();
    }

    /*修改专业*/
    public void uplodZY() {
        showLoadingDialog("正在修改...");
        String token = shareUtils.getToken();
        OkHttpUtils
                .post()
                .url(ReqestUrl.USERINFO_ZHUANYE_URL)
                .addParams("major",zhuanyeId)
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
                        String resu = ReqestUrl.rebacRequestJson(response, UserInfoEditActivity.this);
                        if (resu != null) {
                            UserInfoEntity user = JsonUtils.getObject(response, UserInfoEntity.class);
                            if (user != null) {
                                if (user.code == 200) {
                                    // Posts "success" under the "BIDPRICE" key on LiveDataBus so
                                    // observers elsewhere can react to the changed major.
                                    LiveDataBus.get().with("BIDPRICE").postValue("success");
                                    ToastUtils.popUpToast("修改成功");
                                } else {
                                    ToastUtils.popUpToast(user.message);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }

                        }

                    }
                });

    }
}
