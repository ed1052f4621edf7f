/*
 * Takes a photo of exercise questions, compresses it, uploads it for recognition and shows each
 * recognised question as a page in a ViewPager, with a horizontal strip of question numbers above
 * it. An image path arrives either in the launching intent (read in initViews, acted on in
 * initDatas) or in a later intent via onNewIntent. In both cases an existing file goes through
 * yasuoimg, whose success callback calls uploadPhoto. A usable response fills aiTopics, and
 * initViewPager builds the number list and the fragment list in the same loop, so number i and
 * page i always refer to the same question. Scrolling the pager highlights the matching number,
 * and tapping a number moves the pager.
 */
package com.hb.sjz.guidelearning.activiys;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.AITopicNumAdapter;
import com.hb.sjz.guidelearning.adapters.AItopicFragmentAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.AITopicEntity;
import com.hb.sjz.guidelearning.entitys.AiTopicNumEntity;
import com.hb.sjz.guidelearning.fragments.AITopicFragment;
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

/**
 * AI解题
 */
public class AITopicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Path of the image currently shown; it is also the one compressed, uploaded and passed to the
     * ask-for-help screen, and each new intent replaces it.
     */
    private String imagpath = "";
    private ImageView dragScaleImageView;
    private ImageView aptopic_null_img;
    private RecyclerView aitopicnum_recy;
    private ViewPager aitopic_vp;
    private LinearLayout pzst_wtqz_rel;
    private Button pzst_zpyt_rel;
    /**
     * Pages and number chips are rebuilt together by initViewPager, so both lists end up with one
     * entry per item of aiTopics.
     */
    private List<AITopicFragment> fragments = new ArrayList<>();
    private List<AiTopicNumEntity> numdatas = new ArrayList<>();
    /**
     * Recognised questions, cleared and refilled in onResponse before initViewPager reads them.
     */
    public List<AITopicEntity.AITopicData> aiTopics = new ArrayList<>();
    private AITopicNumAdapter numAdapter;
    private AItopicFragmentAdapter pagerAdapter;
    /**
     * Receives the camera result requested in takePhoto.
     */
    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Only the first returned path is used, since the picker is limited to one image; it
            // is handed on under the same "imagpath" key this activity reads.
            startActivity(new Intent(AITopicActivity.this, ImageCaiJianActivity.class).putExtra("imagpath", photoList.get(0)));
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

    @Override
    protected int setLayoutId() {
        return R.layout.activity_aitopic;
    }

    @Override
    protected void initDatas() {
        // Compression starts only when the path read in initViews is non-empty and names an
        // existing file; otherwise no questions are loaded.
        if (!TextUtils.isEmpty(imagpath)) {
            File file = new File(imagpath);
            if (file.exists()) {
                yasuoimg(file);
            }
        }
    }

    @Override
    protected void initViews() {
        imagpath = getIntent().getStringExtra("imagpath");
        titlebarview = findViewById(R.id.aitoptitle_rel);
        reback_btn = findViewById(R.id.aireback_btn);
        RIGHT_btn = findViewById(R.id.aiRIGHT_btn);
        // The right-hand title button is hidden, and its case in onClick does nothing.
        RIGHT_btn.setVisibility(View.GONE);
        right_imge = findViewById(R.id.airight_imge);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        aitopic_vp = findViewById(R.id.aitopic_vp);
        // The adapter starts empty; initViewPager later hands it the fragment list.
        pagerAdapter = new AItopicFragmentAdapter(getSupportFragmentManager(), this);
        aitopic_vp.setAdapter(pagerAdapter);

        aitopicnum_recy = findViewById(R.id.aitopicnum_recy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal, so the question numbers form one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        aitopicnum_recy.setLayoutManager(layoutManager);
        numAdapter = new AITopicNumAdapter(this);
        aitopicnum_recy.setAdapter(numAdapter);

        dragScaleImageView = findViewById(R.id.dragScaleImageView);
        // Shows the incoming image before any recognition result arrives.
        PicUtils.showImg(AITopicActivity.this, dragScaleImageView, imagpath);
        aptopic_null_img = findViewById(R.id.aptopic_null_img);

        pzst_zpyt_rel = findViewById(R.id.pzst_zpyt_rel);
        pzst_wtqz_rel = findViewById(R.id.pzst_wtqz_rel);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_btn.setOnClickListener(this);
        pzst_zpyt_rel.setOnClickListener(this);
        pzst_wtqz_rel.setOnClickListener(this);
        aitopic_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This runs on every scroll frame, not only on selection, so the number strip
                // follows the pager while a swipe is still in progress; position is the leftmost
                // visible page.
                aitopicnum_recy.smoothScrollToPosition(position);
                numAdapter.setSelectMethod(position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        numAdapter.setOnItemClicer(new AITopicNumAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position) {
                // Tapping a number moves the pager, and the resulting scroll callbacks
                // re-highlight that number.
                aitopic_vp.setCurrentItem(position);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a path delivered to an instance that is already running: the image is replaced
        // and recognised again, with the same checks as initDatas; the intent is expected to carry
        // extras.
        imagpath = intent.getExtras().getString("imagpath");
        PicUtils.showImg(AITopicActivity.this, dragScaleImageView, imagpath);
        if (!TextUtils.isEmpty(imagpath)) {
            File file = new File(imagpath);
            if (file.exists()) {
                yasuoimg(file);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aireback_btn:
                finish();
                break;
            case R.id.pzst_zpyt_rel:
                takePhoto();
                break;
            case R.id.pzst_wtqz_rel:
                // Passes on the current image path whether or not recognition succeeded.
                startActivity(new Intent(AITopicActivity.this, TopicAskHelpActivity.class)
                        .putExtra("imagpath", imagpath));
                break;
            case R.id.aiRIGHT_btn:
                break;
        }
    }

    /**
     * 根据识别结果生成题号列表和题目页
     */
    public void initViewPager() {
        // Both lists are cleared first, so a new recognition replaces the old pages instead of
        // appending to them.
        fragments.clear();
        numdatas.clear();
        for (int i = 0; i < aiTopics.size(); i++) {
            AiTopicNumEntity entity = new AiTopicNumEntity();
            // Only the first chip starts selected, which matches setCurrentItem(0) below.
            if (i == 0) {
                entity.setSelect(true);
            } else {
                entity.setSelect(false);
            }
            // Chips are numbered from 1: three questions give "1", "2" and "3", while their pages
            // sit at positions 0 to 2.
            entity.setNum((i + 1) + "");
            numdatas.add(entity);
            fragments.add(AITopicFragment.newInstance(aiTopics.get(i)));
        }
        numAdapter.setAdapterDatas(numdatas);
        pagerAdapter.updateList(fragments);
        aitopic_vp.setCurrentItem(0);
    }

    public void takePhoto() {
        // The camera opens only after the requested permissions are granted; a denial does
        // nothing.
        PermissionListener listener = new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permission) {
                // 权限通过，去进行图片处理
                ArrayList<String> imagePathList = new ArrayList<String>();
                // The captured image comes back through iHandlerCallBack, and the capture is
                // shared through the app's FileProvider authority.
                GalleryConfig config = new GalleryConfig.Builder()
                        .imageLoader(new GlideImageLoader())    // Glide照片加载
                        .iHandlerCallBack(iHandlerCallBack)     // 处理返回数据
                        .provider("com.hb.sjz.guidelearning.fileprovider")   // 拍照使用的FileProvider
                        .pathList(imagePathList)                // 用于存放选择的图片的地址集合
                        .multiSelect(false)                     // 单选
                        .multiSelect(false, 1)
                        .maxSize(1)
                        .crop(true)
                        .crop(false, 1, 1, 500, 500)    // 裁剪参数，比例 1:1
                        .isShowCamera(false)                    // 不显示相机按钮
                        .filePath("/GkGuideLearning")           // 图片存放路径
                        .build();
                // Goes straight to the camera rather than to a gallery grid.
                GalleryPick.getInstance().setGalleryConfig(config).openCamera(AITopicActivity.this);
            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {
            }
        };
        PermissionsUtil.requestPermission(this, listener,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Compresses one image asynchronously and uploads the result. The loading dialog covers the
     * compression and is hidden on both success and error; a failed compression uploads nothing.
     */
    public void yasuoimg(File file) {
        Luban.with(this)
                .load(file)
                .ignoreBy(100)  // 忽略不压缩图片的大小
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIFs are excluded from compression; the extension check
                        // is case-insensitive, so .GIF is excluded too.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {         // 压缩开始前调用，可以在方法内启动 loading UI
                        showLoadingDialog("正在压缩图片...");
                    }

                    @Override
                    public void onSuccess(File file) {     // 压缩成功后调用，返回压缩后的图片文件
                        hideLoadingDialog();
                        uploadPhoto(file);
                    }

                    @Override
                    public void onError(Throwable e) {      // 当压缩过程出现问题时调用
                        hideLoadingDialog();
                    }
                }).launch();    //启动压缩
    }

    public void uploadPhoto(File file) {
        showLoadingDialog("正在识别题目...");
        // Multipart POST to the recognition endpoint.
        PostFormBuilder builder = OkHttpUtils.post().url(ReqestUrl.TOPIC_AISB_URL);
        if (!file.exists()) {
            return;
        }
        // The image is sent in the form field ocr_image, keeping its file name.
        builder.addFile("ocr_image", file.getName(), file);
        // The stored login token is sent as the Authorization header.
        builder.addHeader("Authorization", shareUtils.getToken());
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a request failure the number strip is emptied and the pager is replaced by
                // the empty-state image.
                numdatas.clear();
                numAdapter.notifyDataSetChanged();
                aitopic_vp.setVisibility(View.GONE);
                aptopic_null_img.setVisibility(View.VISIBLE);
                hideLoadingDialog();
                ToastUtils.popUpToast("提交失败,请稍后重试!");
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                // Parsing continues only when ReqestUrl.rebacRequestJson returns non-null for this
                // response.
                if (ReqestUrl.rebacRequestJson(response, AITopicActivity.this) != null) {
                    Log.i("AITOPIC", " onViewInitFinished is " + response);
                    AITopicEntity entity = JsonUtils.getObject(response, AITopicEntity.class);
                    if (entity != null) {
                        // A result counts as usable only with code 200 and at least one question;
                        // anything else goes to the empty state and shows the server's message.
                        if (entity.code == 200 && entity.data != null && entity.data.size() > 0) {
                            aitopic_vp.setVisibility(View.VISIBLE);
                            aptopic_null_img.setVisibility(View.GONE);
                            aiTopics.clear();
                            for (int i = 0; i < entity.data.size(); i++) {
                                AITopicEntity.AITopicData topicData = entity.data.get(i);
                                // Each question records its own position in the response list.
                                topicData.setIndex(i);
                                // 判断题：用"对"/"错"两个选项替换原有内容
                                if ("3".equals(topicData.type) && topicData.content != null && topicData.content.size() > 0) {
                                    topicData.content.clear();
                                    List<AITopicEntity.AITopicData.XztItems> datas = new ArrayList<>();
                                    AITopicEntity.AITopicData.XztItems firsts = new AITopicEntity.AITopicData.XztItems();
                                    firsts.setTitle("对");
                                    firsts.setOption("A");
                                    AITopicEntity.AITopicData.XztItems seconds = new AITopicEntity.AITopicData.XztItems();
                                    seconds.setTitle("错");
                                    seconds.setOption("B");
                                    // Example: a question of type "3" with answer "true" gets A 对
                                    // marked true and B 错 marked false; any other answer,
                                    // including null, marks B instead.
                                    if ("true".equals(topicData.answer)) {
                                        firsts.setStatus(true);
                                        seconds.setStatus(false);
                                    } else {
                                        firsts.setStatus(false);
                                        seconds.setStatus(true);
                                    }
                                    datas.add(firsts);
                                    datas.add(seconds);
                                    topicData.setContent(datas);
                                }

                            }
                            // All questions, converted or not, are kept in server order before the
                            // pages and numbers are rebuilt.
                            aiTopics.addAll(entity.data);
                            initViewPager();
                        } else {
                            numdatas.clear();
                            numAdapter.notifyDataSetChanged();
                            aitopic_vp.setVisibility(View.GONE);
                            aptopic_null_img.setVisibility(View.VISIBLE);
                            ToastUtils.popUpToast(entity.message);
                        }
                    } else {
                        // Reached when the response text cannot be turned into an AITopicEntity.
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }

    @NonNull
    private String getPath() {
        // Directory on external storage for compressed images. mkdirs returns false when the
        // directory already exists, and the path, with its trailing slash, is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/GkGuideLearning/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }


}
