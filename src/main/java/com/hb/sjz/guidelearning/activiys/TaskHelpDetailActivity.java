/*
 * Shows one help question whose asker name, avatar, image, text and time arrive as Intent extras,
 * lists its replies, and lets the user post an answer. initDatas loads the replies for the
 * question id into a RecyclerView, or shows an empty-state label when there are none. An optional
 * picture goes through a permission request, a single-image gallery pick and Luban compression,
 * which stores the result in plpzFile. The answer button posts the trimmed text plus that file. A
 * successful answer clears both, reloads the reply list and, when a uid extra was supplied, sends
 * a separate request carrying that uid.
 */
package com.hb.sjz.guidelearning.activiys;

import android.Manifest;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.TaskHelpDetailAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TaskHelpDetailEntity;
import com.hb.sjz.guidelearning.entitys.UserInfoEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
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

public class TaskHelpDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Question id from the Intent; sent as ques_id both when listing replies and when posting an
     * answer.
     */
    private String itemId = "";
    private String zzPhoto = "";
    private String zzName = "";
    private String wtImag = "";
    private String content = "";
    private String time = "";
    /**
     * Optional Intent extra; when non-empty, a successful answer also calls sendnews with this
     * value.
     */
    private String uid = "";

    private ImageView qzxq_photo;
    private ImageView qzxq_image;
    private TextView qzxq_name_tv;
    private TextView qzxq_time_tv;
    private TextView qzxq_content_tv;

    private TextView taskhelpdetail_null_tv;

    private RecyclerView taskhelpdetail_recy;
    private TaskHelpDetailAdapter detailAdapter;

    private RelativeLayout zyhz_plpz_rel;
    private EditText zyhzxq_rebackmsg_edt;
    public Button zyhz_hd_btn;

    /**
     * Set only by the compression callback in yasuoimg, so it stays null and the answer is
     * text-only when no picture was chosen.
     */
    private File plpzFile = null;//回答附带的图片文件
    private String rebackmsg = "";//回答的内容


    @Override
    protected int setLayoutId() {
        return R.layout.activity_taskhelpdetail;
    }

    @Override
    protected void initViews() {
        // getStringExtra yields null for a missing extra; the later TextUtils.isEmpty checks treat
        // null and "" alike.
        uid = getIntent().getStringExtra("uid");
        itemId = getIntent().getStringExtra("itemId");
        zzPhoto = getIntent().getStringExtra("zzPhoto");
        zzName = getIntent().getStringExtra("zzName");
        wtImag = getIntent().getStringExtra("wtImag");
        content = getIntent().getStringExtra("content");
        time = getIntent().getStringExtra("time");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText(zzName + "的问题");
        // Configures the immersive status bar with dark icons, keeps the title bar below it, and
        // turns on soft-keyboard handling.
        ImmersionBar.with(this).keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();

        qzxq_photo = findViewById(R.id.qzxq_photo);
        qzxq_image = findViewById(R.id.qzxq_image);
        qzxq_name_tv = findViewById(R.id.qzxq_name_tv);
        qzxq_name_tv.setText(zzName);
        qzxq_time_tv = findViewById(R.id.qzxq_time_tv);
        qzxq_time_tv.setText(time);
        qzxq_content_tv = findViewById(R.id.qzxq_content_tv);
        qzxq_content_tv.setText(content);

        // The avatar and question image are loaded only when their URLs are non-empty, so those
        // views keep their layout defaults otherwise.
        if (!TextUtils.isEmpty(zzPhoto)) {
            PicUtils.showImageViewToCircle(this, R.mipmap.photo_icon, zzPhoto, qzxq_photo);
        }
        if (!TextUtils.isEmpty(wtImag)) {
            PicUtils.showImg(this, qzxq_image, wtImag);
        }
        taskhelpdetail_null_tv = findViewById(R.id.taskhelpdetail_null_tv);

        taskhelpdetail_recy = findViewById(R.id.taskhelpdetail_recy);
        taskhelpdetail_recy.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled only by getRebackList.
        detailAdapter = new TaskHelpDetailAdapter(this);
        taskhelpdetail_recy.setAdapter(detailAdapter);

        zyhz_plpz_rel = findViewById(R.id.zyhz_plpz_rel);
        zyhzxq_rebackmsg_edt = findViewById(R.id.zyhzxq_rebackmsg_edt);
        zyhz_hd_btn = findViewById(R.id.zyhz_hd_btn);

    }

    @Override
    protected void initDatas() {
        // Relies on initViews having already created detailAdapter and the empty-state label,
        // since the response callback touches both.
        getRebackList();
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        zyhz_plpz_rel.setOnClickListener(this);
        zyhz_hd_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn://返回
                finish();
                break;
            case R.id.zyhz_plpz_rel://图片选择
                takePhoto();
                break;
            case R.id.zyhz_hd_btn://回答
                // The text is trimmed, so whitespace-only input counts as empty, shows a toast and
                // sends nothing.
                rebackmsg = zyhzxq_rebackmsg_edt.getText().toString().trim();
                if (TextUtils.isEmpty(rebackmsg)) {
                    ToastUtils.popUpToast("请输入您的回答");
                    return;
                }
                RebackAswer();
                break;
        }
    }

    /**
     * Posts the question id with the stored token and, on a code 200 reply, hands the whole reply
     * list to the adapter; the request is tagged with this activity.
     */
    public void getRebackList() {
        OkHttpUtils.post().url(ReqestUrl.TOPIC_ZYHELP_HFLIST_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("ques_id", itemId)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the empty-state label is hidden and the adapter's
                        // rows are left as they were.
                        taskhelpdetail_null_tv.setVisibility(View.GONE);
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parsing goes ahead only when ReqestUrl.rebacRequestJson returns non-null
                        // for the raw response.
                        if (null != ReqestUrl.rebacRequestJson(response, TaskHelpDetailActivity.this)) {
                            TaskHelpDetailEntity rebackListEntity = JsonUtils.getObject(response, TaskHelpDetailEntity.class);
                            if (rebackListEntity != null && rebackListEntity.code == 200) {
                                // A null or empty data list shows the empty-state label without
                                // calling setAdapterDatas, so any rows shown earlier stay in the
                                // adapter.
                                if (rebackListEntity.data != null && rebackListEntity.data.size() > 0) {
                                    taskhelpdetail_null_tv.setVisibility(View.GONE);
                                    detailAdapter.setAdapterDatas(rebackListEntity.data);
                                } else {
                                    taskhelpdetail_null_tv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }
                });
    }

    //回答问题
    public void RebackAswer() {
        // The loading dialog is shown first, so each exit path below hides it; the missing-file
        // branch hides it and returns without a request or a toast.
        showLoadingDialog("正在提交...");
        PostFormBuilder builder = OkHttpUtils.post().url(ReqestUrl.TOPIC_ZYHELP_HF_URL);
        if (plpzFile != null) {
            if (!plpzFile.exists()) {
                hideLoadingDialog();
                return;
            }
            // The picture goes in as the multipart part ask_img under the compressed file's own
            // name.
            builder.addFile("ask_img", plpzFile.getName(), plpzFile);
        }
        builder.addHeader("Authorization", shareUtils.getToken());
        builder.addParams("ques_id", itemId);
        builder.addParams("ask_text", rebackmsg);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast("提交失败,请稍后重试!");
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                if (null != ReqestUrl.rebacRequestJson(response, TaskHelpDetailActivity.this)) {
                    UserInfoEntity rebackAswerEntity = JsonUtils.getObject(response, UserInfoEntity.class);
                    if (rebackAswerEntity != null) {
                        if (rebackAswerEntity.code == 200) {
                            // The follow-up request in sendnews is made only when a uid came with
                            // the Intent.
                            if (!TextUtils.isEmpty(uid)){
                                sendnews();
                            }
                            // Picture and text are cleared before the list reloads so the next
                            // answer does not resend them.
                            plpzFile = null;
                            rebackmsg = "";
                            zyhzxq_rebackmsg_edt.setText(rebackmsg);
                            ToastUtils.popUpToast("回复成功！");
                            getRebackList();
                        } else {
                            ToastUtils.popUpToast(rebackAswerEntity.message);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }

    /**
     * Posts uid with the token; network errors are ignored and a response is only passed to
     * rebacRequestJson.
     */
    public void sendnews(){
        PostFormBuilder builder = OkHttpUtils.post().url(ReqestUrl.News_tasksend_URL);
        builder.addHeader("Authorization", shareUtils.getToken());
        builder.addParams("uid",uid);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }
            @Override
            public void onResponse(String response, int id) {
                ReqestUrl.rebacRequestJson(response, TaskHelpDetailActivity.this);
            }
        });
    }

    /**
     * Gallery callback; only onSuccess acts, and cancel or error leave plpzFile as it was.
     */
    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Only the first path is used; the configuration below limits selection to one image.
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


    public void takePhoto() {
        // Storage and camera permissions are requested together; the gallery opens only when
        // granted, and a denial does nothing.
        String[] permissionName = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                List<String> select = new ArrayList<String>();
                // Single selection with no crop, a camera button, and photos saved under the given
                // filePath; the empty list means nothing starts preselected.
                final GalleryConfig config = new GalleryConfig.Builder()
                        .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架（必填）
                        .iHandlerCallBack(iHandlerCallBack)     // 监听接口（必填）
                        .provider("com.hb.sjz.guidelearning.fileprovider")   // provider(必填)
                        .pathList(select)                         // 记录已选的图片
                        .multiSelect(false)                      // 是否多选   默认：false
                        .multiSelect(false, 1)                   // 配置是否多选的同时 配置多选数量   默认：false ， 9
                        .maxSize(1)                             // 配置多选时 的多选数量。    默认：9
                        .crop(false)                             // 快捷开启裁剪功能，仅当单选 或直接开启相机时有效
                        .crop(false, 1, 1, 500, 500)   // 配置裁剪功能的参数，   默认裁剪比例 1:1
                        .isShowCamera(true)                     // 是否现实相机按钮  默认：false
                        .filePath("/GkGuideLearning")          // 图片存放路径
                        .build();
                GalleryPick.getInstance().setGalleryConfig(config).open(TaskHelpDetailActivity.this);
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
            }
        }, permissionName);
    }

    /**
     * Builds the compression output directory under the external storage root and returns its path
     * whether or not mkdirs created anything.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/GkGuideLearning/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    public void yasuoimg(File file) {
        // Files of at most 100 KB are left uncompressed; output goes to the directory from
        // getPath.
        Luban.with(this)
                .load(file)                     //传人要压缩的图片
                .ignoreBy(100)                  //忽略不压缩图片的大小
                .setTargetDir(getPath())        //设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIFs are excluded from compression; the check is
                        // case-insensitive, so "a.GIF" is excluded too.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {//可以在这里启动加载框
                        showLoadingDialog("正在压缩图片...");
                    }

                    @Override
                    public void onSuccess(File file) {//压缩成功后调用，返回压缩后的图片文件
                        hideLoadingDialog();
                        // A newer pick replaces any earlier compressed file, so only the last
                        // picture is sent.
                        plpzFile = file;
                    }

                    @Override
                    public void onError(Throwable e) {//当压缩过去出现问题时调用
                        // On failure plpzFile keeps its previous value, so an earlier picture may
                        // still be attached.
                        hideLoadingDialog();
                    }
                }).launch();    //启动压缩
    }
}
