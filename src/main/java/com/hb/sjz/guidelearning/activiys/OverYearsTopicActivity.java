/*
 * Lists the past-year exam papers for one subject and lets the user open a paper's PDF, download
 * it, or pick several years in a selection mode and have the server merge them into one PDF.
 * getLnTopicList fills both lnTopics and the adapter, and row positions index into lnTopics. A row
 * tap opens a file already under filePath, or else downloads it from pdf_path, or asks createPdf
 * to generate it. createPdf sends the years to the server and passes the returned link to
 * downLoadFile, which saves it and then opens ShowFileActivity. The filename field carries the
 * target name between these steps, so it must be set before createPdf or downLoadFile runs.
 */
package com.hb.sjz.guidelearning.activiys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.OverYearsTopicAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.LnTopicEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.TimeUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OverYearsTopicActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lnzt_bottom;
    private Button downall_btn;
    private TextView lntopic_dqkm_tv, lntopic_kmqh_tv;
    /**
     * 列表对象
     */
    private RecyclerView lnzt_recy;
    private ImageView lnzt_null_img;//空布局

    private OverYearsTopicAdapter topicAdapter;
    /**
     * category_id is sent as subject_id on every request, and name is shown as the current
     * subject; both can be replaced by onActivityResult.
     */
    private String category_id = "", name = "";
    /**
     * Local copy of the rows the adapter shows, so a clicked position can be looked up here.
     */
    private List<LnTopicEntity.LnTopic> lnTopics = new ArrayList<>();
    /**
     * Drives the select-all button, which switches between selecting and clearing every row on
     * each press.
     */
    private boolean isSelectAll = false;
    //文件保存路径
    private String filePath = Environment.getExternalStorageDirectory() + "/国开导学/历年真题";
    //文件名
    private String filename = "";

    @Override
    protected void initDatas() {
        getLnTopicList();
    }

    @Override
    protected void initViews() {
        // getStringExtra gives null when the extra is absent, and this line turns that into an
        // empty string so the request parameter always has a value.
        category_id = getIntent().getStringExtra("category_id");
        if (TextUtils.isEmpty(category_id)) category_id = "";
        name = getIntent().getStringExtra("name");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("历年真题");
        ImmersionBar.with(this).keyboardEnable(true)
                .titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();
        RIGHT_btn = findViewById(R.id.RIGHT_btn);
        RIGHT_btn.setVisibility(View.VISIBLE);
        right_imge = findViewById(R.id.right_imge);
        right_imge.setImageResource(R.mipmap.sandian_icon);

        LEFT_Text_btn = findViewById(R.id.LEFT_Text_btn);
        left_Text_tv = findViewById(R.id.left_Text_tv);
        left_Text_tv.setText("取消");
        RIGHT_Text_btn = findViewById(R.id.RIGHT_Text_btn);
        right_Text_tv = findViewById(R.id.right_Text_tv);
        right_Text_tv.setText("全选");

        lnzt_bottom = findViewById(R.id.lnzt_bottom);
        downall_btn = findViewById(R.id.downall_btn);
        lntopic_dqkm_tv = findViewById(R.id.lntopic_dqkm_tv);
        // With no subject name passed in, the label reads as the "all" subject.
        if (TextUtils.isEmpty(name)) lntopic_dqkm_tv.setText("当前科目：全部");
        else lntopic_dqkm_tv.setText("当前科目：" + name);
        lntopic_kmqh_tv = findViewById(R.id.lntopic_kmqh_tv);
        lnzt_null_img = findViewById(R.id.lnzt_null_img);
        lnzt_recy = findViewById(R.id.lnzt_recy);
        lnzt_recy.setLayoutManager(new LinearLayoutManager(this));
        // setLisener registers the row listener on this adapter, so it depends on initViews having
        // created it first.
        topicAdapter = new OverYearsTopicAdapter(this);
        lnzt_recy.setAdapter(topicAdapter);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        lntopic_kmqh_tv.setOnClickListener(this);
        RIGHT_btn.setOnClickListener(this);
        LEFT_Text_btn.setOnClickListener(this);
        RIGHT_Text_btn.setOnClickListener(this);
        downall_btn.setOnClickListener(this);
        topicAdapter.setOnItemClicer(new OverYearsTopicAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position) {
                // The local name is the row's pdf_name plus ".pdf", so a pdf_name of "2019" maps
                // to filePath/2019.pdf.
                String pdfFileName = lnTopics.get(position).pdf_name + ".pdf";
                // A name that resolves outside filePath is refused. For example, pdf_name "../x"
                // becomes a canonical path in the parent folder, which fails isInsideFolder, so
                // the user gets a toast and nothing is opened or downloaded.
                if (!isInsideFolder(filePath, pdfFileName)) {
                    ToastUtils.popUpToast("数据格式错误!");
                    return;
                }
                // Stored in the field because downLoadFile and its callbacks read filename rather
                // than taking it as an argument.
                filename = pdfFileName;
                String filePathName = filePath + "/" + filename;
                File file = new File(filePathName);
                // A file already on disk opens straight away with no network call, so a completed
                // earlier download is reused.
                if (file.exists()) {
                    startActivity(new Intent(OverYearsTopicActivity.this, ShowFileActivity.class).putExtra("title", filename)
                            .putExtra("url", filePath + "/" + filename));
                } else {
                    // With no ready-made link, the server is asked to build the PDF for this row's
                    // year. Otherwise the given pdf_path is downloaded directly.
                    if (TextUtils.isEmpty(lnTopics.get(position).pdf_path)) {
                        createPdf(lnTopics.get(position).year, category_id);
                    } else {
                        downLoadFile(lnTopics.get(position).pdf_path);
                    }
                }
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_overyearstopic;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn://返回
                finish();
                break;
            case R.id.LEFT_Text_btn://取消
                // Cancel leaves selection mode by restoring the back and menu buttons, hiding the
                // bottom bar, and putting the adapter back into status "1".
                RIGHT_Text_btn.setVisibility(View.GONE);
                LEFT_Text_btn.setVisibility(View.GONE);
                reback_btn.setVisibility(View.VISIBLE);
                RIGHT_btn.setVisibility(View.VISIBLE);
                lnzt_bottom.setVisibility(View.GONE);
                topicAdapter.setStatus("1");
                break;
            case R.id.RIGHT_Text_btn://全选
                // Each press flips isSelectAll and updates the label to match the adapter state.
                if (isSelectAll) {
                    isSelectAll = false;
                    right_Text_tv.setText("全选");
                    topicAdapter.setDatasNotSelectAll();
                } else {
                    isSelectAll = true;
                    topicAdapter.setDatasSelectAll();
                    right_Text_tv.setText("取消全选");
                }
                break;
            case R.id.RIGHT_btn://选择
                // The menu button enters selection mode by showing the cancel and select-all
                // buttons and the download bar, and switching the adapter to status "2".
                RIGHT_Text_btn.setVisibility(View.VISIBLE);
                LEFT_Text_btn.setVisibility(View.VISIBLE);
                lnzt_bottom.setVisibility(View.VISIBLE);
                reback_btn.setVisibility(View.GONE);
                RIGHT_btn.setVisibility(View.GONE);
                topicAdapter.setStatus("2");
                break;
            case R.id.downall_btn://下载
                // An empty year string from the adapter means no row is selected, so there is
                // nothing to request.
                if (TextUtils.isEmpty(topicAdapter.getSelectTopicYear())) {
                    ToastUtils.popUpToast("请选择你要下载的真题！");
                } else {
                    // The merged file is named after the subject name plus the current time.
                    // Dashes, spaces and colons are removed so the name contains only characters
                    // usable in a file name.
                    filename = name + TimeUtils.getTodayTime3().replace("-", "").trim() + ".pdf";
                    filename = filename.replace(" ", "");
                    filename = filename.replace(":", "");
                    createPdf(topicAdapter.getSelectTopicYear(), category_id);
                }
                break;
            case R.id.lntopic_kmqh_tv://科目切换
                // The subject picker is opened with request code 1000. Its reply is handled in
                // onActivityResult.
                startActivityForResult(new Intent(this, TopicTypeSelectActivity.class).putExtra("flag", "1")
                        .putExtra("type", "TOPIC"), 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to result code 1000 carrying data. It then switches to the chosen subject
        // and reloads the list.
        if (resultCode == 1000 && data != null) {
            category_id = data.getStringExtra("category_id");
            name = data.getStringExtra("name");
            lntopic_dqkm_tv.setText("当前课程：" + name);
            getLnTopicList();
        }
    }

    //步骤一、获取真题列表
    public void getLnTopicList() {
        showLoadingDialog();
        // Posts the subject id with the stored token as the Authorization header; tag(this) labels
        // the request with this activity.
        OkHttpUtils.post().url(ReqestUrl.TOPIC_LNZT_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("subject_id", category_id)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                // On a network failure the empty-state image is hidden and a failure toast is
                // shown.
                lnzt_null_img.setVisibility(View.GONE);
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String dataStr, int i) {
                hideLoadingDialog();
                // A null from ReqestUrl.rebacRequestJson ends handling here, before any parsing.
                if (ReqestUrl.rebacRequestJson(dataStr, OverYearsTopicActivity.this) == null) return;
                LnTopicEntity entity = JsonUtils.getObject(dataStr, LnTopicEntity.class);
                // The list is cleared before any branch, so a bad or empty response leaves no
                // stale rows from the previous subject.
                lnTopics.clear();
                if (entity == null || entity.code != 200) {
                    ToastUtils.popUpToast("数据格式错误!");
                    topicAdapter.setAdapterDatas(lnTopics);
                } else {
                    // Only a non-empty data list hides the empty image. A null or empty list shows
                    // it with an empty adapter.
                    if (entity.data != null && entity.data.size() > 0) {
                        lnzt_null_img.setVisibility(View.GONE);
                        lnTopics.addAll(entity.data);
                        topicAdapter.setAdapterDatas(entity.data);
                    } else {
                        topicAdapter.setAdapterDatas(lnTopics);
                        lnzt_null_img.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 步骤二、生成PDF文件
     */
    public void createPdf(String year, String subjectId) {
        showLoadingDialog("正在下载，请稍后..");
        // type is fixed at "1", and year is either one row's year or the value from
        // getSelectTopicYear for the selected rows.
        OkHttpUtils.post().url(ReqestUrl.TOPIC_WRONG_CREATEPDF_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("subject_id", subjectId)
                .addParams("type", "1")
                .addParams("year", year)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.popUpToast("接口失败");
                hideLoadingDialog();
            }

            @Override
            public void onResponse(String dataStr, int i) {
                hideLoadingDialog();
                if (ReqestUrl.rebacRequestJson(dataStr, OverYearsTopicActivity.this) == null) return;
                // The reply is read as ZfbPayEntity, whose data string is the download link of the
                // generated PDF.
                ZfbPayEntity entity = JsonUtils.getObject(dataStr, ZfbPayEntity.class);
                if (entity == null || entity.code != 200)
                    ToastUtils.popUpToast(entity == null ? "数据格式错误!" : entity.message);
                else {
                    // An empty link skips the download, but selection mode is still closed below.
                    if (!TextUtils.isEmpty(entity.data)) {
                        downLoadFile(entity.data);
                    }
                    // Leaves selection mode the same way the cancel button does.
                    RIGHT_Text_btn.setVisibility(View.GONE);
                    LEFT_Text_btn.setVisibility(View.GONE);
                    reback_btn.setVisibility(View.VISIBLE);
                    RIGHT_btn.setVisibility(View.VISIBLE);
                    lnzt_bottom.setVisibility(View.GONE);
                    topicAdapter.setStatus("1");
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public void downLoadFile(String url) {
        // Checks the current filename field, which the row tap or the download-all button set
        // beforehand.
        if (!isInsideFolder(filePath, filename)) {
            ToastUtils.popUpToast("数据格式错误!");
            return;
        }
        // The horizontal dialog runs from 0 to 100 and cannot be cancelled, so the user waits
        // until the download finishes or fails.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在打开");
        progressDialog.setMessage("请稍后...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setCancelable(false);
        OkHttpUtils.get().url(url).build()
                .execute(new FileCallBack(filePath, filename) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("info: ", "onError :" + e.getMessage());
                        // The partial file is deleted because a row tap treats any existing file
                        // as complete and would open it.
                        new File(filePath, filename).delete();
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction, so 0.42 is shown as 42 of the dialog's 100.
                        progressDialog.setProgress((int) (progress * 100));
                        Log.e("info: ", "inProgress" + (int) (progress * 100));
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Rebinds all rows after the new file is saved.
                        topicAdapter.notifyDataSetChanged();
                        ToastUtils.popUpToast("下载成功，请在" + filePath + "文件夹中寻找");
                        // Opens the saved file using the same title and path form as the row-tap
                        // branch.
                        startActivity(new Intent(OverYearsTopicActivity.this, ShowFileActivity.class).putExtra("title", filename)
                                .putExtra("url", filePath + "/" + filename));
                    }
                });

    }

    /**
     * Returns true only when folder/fileName, after canonical resolution, lies below folder. Any
     * IOException during resolution counts as outside.
     */
    private boolean isInsideFolder(String folder, String fileName) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, fileName).getCanonicalPath();
            // The separator is appended so that a sibling folder sharing the prefix, such as base
            // plus "2/x.pdf", does not match, and so that the folder itself does not match.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
