/*
 * Shows the user's wrong questions as a paged list fetched from the server, which can be filtered
 * by a subject picked in TopicTypeSelectActivity. Users can select items to delete them or export
 * them as a PDF. Pull-to-refresh and load-more both call getWrongTopicList with the shared
 * pageNum, and its callback merges each page through setAdpterDates into wrongQuestionLists and a
 * parallel display list for the adapter. Selection mode swaps the title-bar buttons, and the
 * adapter's selected ids feed deleteCTB and createPdf. A successful delete reloads page one, while
 * a successful PDF request passes the returned URL to downLoadFile, which saves the file and opens
 * it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.WrongTopicAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.TopicWrongEntity;
import com.hb.sjz.guidelearning.entitys.WrongTopicEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.TimeUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能：错题本
 */
public class WrongTopicActivity extends BaseActivity implements View.OnClickListener {

    private TextView ctb_km_tv, ctb_qhkm_tv;
    private LinearLayout topic_bottom;
    private RecyclerView cuoti_recy;
    private Button deleteall_btn;
    private ImageView cuoti_null_img;
    private RefreshLayout smartrefresh;

    /**
     * Subject filter sent as subject_id. It stays empty until a subject is picked, and that state
     * is what the label shows as all subjects.
     */
    private String category_id = "";
    /**
     * Display name of the picked subject, used only in the current-course label.
     */
    private String name = "";

    private WrongTopicAdapter topicAdapter;

    /**
     * Raw rows of every page loaded so far, in display order. Item clicks index into it by adapter
     * position, so it must keep the same order as wrongdatas.
     */
    private List<TopicWrongEntity.TopicWrongData.TopicWrong> wrongQuestionLists = new ArrayList<>();
    /**
     * One-based page number sent as the list parameter. It is shared by refresh, load-more, the
     * error rollback and setAdpterDates, which reads it to choose between replacing and appending.
     */
    private int pageNum = 1;

    /**
     * Remembers whether the last tap on the right text button selected everything, so the next tap
     * does the opposite.
     */
    private boolean isSelectAll = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_wrongtopic;
    }

    /**
     * Binds the title bar and list views, labels the text buttons and starts the first load.
     */
    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);


        RIGHTtwo_btn = findViewById(R.id.RIGHTtwo_btn);
        // Two icon buttons are shown: RIGHTtwo_btn exports the selected questions as a PDF, and
        // RIGHT_btn enters selection mode.
        RIGHTtwo_btn.setVisibility(View.VISIBLE);
        righttwo_imge = findViewById(R.id.righttwo_imge);
        righttwo_imge.setImageResource(R.mipmap.ctb_down_icon);
        RIGHT_btn = findViewById(R.id.RIGHT_btn);
        RIGHT_btn.setVisibility(View.VISIBLE);
        right_imge = findViewById(R.id.right_imge);
        right_imge.setImageResource(R.mipmap.sandian_icon);
        LEFT_Text_btn = findViewById(R.id.LEFT_Text_btn);
        left_Text_tv = findViewById(R.id.left_Text_tv);
        // The cancel and select-all text buttons get their labels here but are only made visible
        // when selection mode is entered in onClick.
        left_Text_tv.setText("取消");
        RIGHT_Text_btn = findViewById(R.id.RIGHT_Text_btn);
        right_Text_tv = findViewById(R.id.right_Text_tv);
        right_Text_tv.setText("全选");
        titleTv.setText("错题本");

        // Pads titlebarview below the status bar and switches the status bar to dark icons.
        ImmersionBar.with(this).
                keyboardEnable(true).
                titleBar(titlebarview).
                statusBarDarkFont(true, 0.1f).
                init();

        ctb_km_tv = findViewById(R.id.ctb_km_tv);
        ctb_km_tv.setText("当前课程：全部科目");
        ctb_qhkm_tv = findViewById(R.id.ctb_qhkm_tv);

        topic_bottom = findViewById(R.id.topic_bottom);
        deleteall_btn = findViewById(R.id.deleteall_btn);
        cuoti_null_img = findViewById(R.id.cuoti_null_img);
        smartrefresh = findViewById(R.id.cuoti_smartrefresh);
        // Starts the initial pull-to-refresh, so the first page is loaded through headResh rather
        // than in initDatas.
        smartrefresh.autoRefresh();
        cuoti_recy = findViewById(R.id.cuoti_recy);
        cuoti_recy.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new WrongTopicAdapter(this);
        cuoti_recy.setAdapter(topicAdapter);
    }

    @Override
    protected void initDatas() {

    }

    /**
     * Wires every title-bar and bottom-bar click to onClick and connects the refresh layout to
     * headResh and footerResh.
     */
    @Override
    protected void setLisener() {

        reback_btn.setOnClickListener(this);
        RIGHTtwo_btn.setOnClickListener(this);
        RIGHT_btn.setOnClickListener(this);
        LEFT_Text_btn.setOnClickListener(this);
        RIGHT_Text_btn.setOnClickListener(this);
        deleteall_btn.setOnClickListener(this);
        ctb_qhkm_tv.setOnClickListener(this);
        smartrefresh.setOnRefreshListener(headResh);
        smartrefresh.setOnLoadmoreListener(footerResh);

        topicAdapter.setOnItemClicer(new WrongTopicAdapter.OnItemClicer() {
            @Override
            public void selectItem(int position) {
                // The adapter position matches an index into wrongQuestionLists because wrongdatas
                // is built from it in the same order. The full raw entity is handed to the detail
                // screen.
                startActivity(new Intent(WrongTopicActivity.this, WrongTopicDetailActivity.class).
                        putExtra("entity", wrongQuestionLists.get(position)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctb_qhkm_tv:
                // Opens the subject picker with request code 1000, and its reply is handled in
                // onActivityResult.
                startActivityForResult(new Intent(this, TopicTypeSelectActivity.class).putExtra("flag", "1").putExtra("type", "CTB"), 1000);
                break;

            case R.id.reback_btn:
                finish();
                break;
            case R.id.RIGHTtwo_btn:
                // getSelectTopicid gives the adapter's current selection as one string. An empty
                // string means nothing is chosen, so no request is sent.
                if (TextUtils.isEmpty(topicAdapter.getSelectTopicid()))
                    ToastUtils.popUpToast("请选择你要下载的题目！");
                else createPdf(topicAdapter.getSelectTopicid());
                break;
            case R.id.RIGHT_btn:
                // Enters selection mode by showing cancel, select-all and the bottom delete bar,
                // hiding back and the menu button, and passing status "2" to the adapter.
                RIGHT_Text_btn.setVisibility(View.VISIBLE);
                LEFT_Text_btn.setVisibility(View.VISIBLE);
                topic_bottom.setVisibility(View.VISIBLE);
                reback_btn.setVisibility(View.GONE);
                RIGHT_btn.setVisibility(View.GONE);
                topicAdapter.setStatus("2");
                break;
            case R.id.deleteall_btn:
                if (TextUtils.isEmpty(topicAdapter.getSelectTopicid()))
                    ToastUtils.popUpToast("请选择你要删除的题目！");
                else deleteCTB(topicAdapter.getSelectTopicid());
                break;
            // Leaves selection mode by undoing exactly what the RIGHT_btn case showed and hid, and
            // restoring adapter status "1".
            case R.id.LEFT_Text_btn:
                RIGHT_Text_btn.setVisibility(View.GONE);
                LEFT_Text_btn.setVisibility(View.GONE);
                reback_btn.setVisibility(View.VISIBLE);
                RIGHT_btn.setVisibility(View.VISIBLE);
                topic_bottom.setVisibility(View.GONE);
                topicAdapter.setStatus("1");

                break;
            case R.id.RIGHT_Text_btn:
                // Toggles between selecting and clearing every row, with the button label always
                // naming the action the next tap will perform.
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
        }
    }


    /**
     * The picker's reply is recognised by a result code of 1000, and it carries the chosen
     * subject's id and name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000 && data != null) {

            category_id = data.getStringExtra("category_id");
            name = data.getStringExtra("name");

            ctb_km_tv.setText("当前课程：" + name);


            // Changing the filter restarts paging. resetNoMoreData re-enables load-more after an
            // earlier short page disabled it, and page 1 replaces the list.
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getWrongTopicList(String.valueOf(pageNum));

        }
    }


    /**
     * Pull-to-refresh always starts over from page 1 and clears any no-more-data state.
     */
    public OnRefreshListener headResh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            smartrefresh.resetNoMoreData();
            pageNum = 1;
            getWrongTopicList(String.valueOf(pageNum));
        }
    };
    public OnLoadmoreListener footerResh = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshlayout) {
            // A first page shorter than PAGESIZE means nothing further exists. For example, if
            // PAGESIZE were 10 and 7 rows are loaded, load-more ends at once instead of requesting
            // page 2.
            if (pageNum == 1 && wrongQuestionLists.size() < ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmoreWithNoMoreData();
            } else {
                // The page is advanced before the request so that setAdpterDates sees the page
                // being loaded, and onError steps it back.
                pageNum++;
                getWrongTopicList(String.valueOf(pageNum));
            }
        }
    };

    /**
     * Posts the subject filter and page number and feeds a successful response to setAdpterDates.
     * Every branch finishes the refresh and load-more animations.
     */
    public void getWrongTopicList(String page) {

        OkHttpUtils
                .post()
                .url(ReqestUrl.TOPIC_WRONGLIST_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("subject_id", category_id)
                .addParams("list", page)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes load-more's increment so the next attempt asks for the same page
                        // again. Page 1 is never decremented.
                        if (pageNum > 1) pageNum--;
                        cuoti_null_img.setVisibility(View.GONE);
                        ToastUtils.popUpToast(R.string.request_fail);
                        smartrefresh.finishRefresh();
                        smartrefresh.finishLoadmore();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String dataString = ReqestUrl.rebacRequestJson(response, WrongTopicActivity.this);
                        if (dataString != null) {
                            // Parses the full raw response, not dataString. A null entity or a
                            // code other than 200 falls into the format-error branch.
                            TopicWrongEntity dataEntity = JsonUtils.getObject(response, TopicWrongEntity.class);
                            if (dataEntity != null && dataEntity.code == 200) {
                                if (dataEntity.data.question != null && dataEntity.data.question.size() > 0) {
                                    setAdpterDates(dataEntity.data.question);
                                } else if (pageNum == 1) {
                                    wrongdatas.clear();
                                    wrongQuestionLists.clear();
                                    topicAdapter.notifyDataSetChanged();

                                }
                                // The empty-state image depends on the accumulated list, not only
                                // on this page.
                                if (wrongQuestionLists.size() > 0) {
                                    cuoti_null_img.setVisibility(View.GONE);
                                } else {
                                    cuoti_null_img.setVisibility(View.VISIBLE);
                                }
                                // Finishing both animations covers whichever gesture started the
                                // call. setAdpterDates may already have ended load-more in the
                                // no-more-data state.
                                smartrefresh.finishRefresh();
                                smartrefresh.finishLoadmore();
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                                smartrefresh.finishRefresh();
                                smartrefresh.finishLoadmore();
                            }
                        } else {
                            smartrefresh.finishRefresh();
                            smartrefresh.finishLoadmore();
                        }
                    }
                });
    }


    /**
     * Display models for the adapter, rebuilt in full from wrongQuestionLists after every page.
     */
    List<WrongTopicEntity> wrongdatas = new ArrayList<>();

    /**
     * Page 1 replaces the accumulated rows and later pages append to them. A page shorter than
     * PAGESIZE marks no more data, and a full page keeps load-more enabled.
     */
    public void setAdpterDates(List<TopicWrongEntity.TopicWrongData.TopicWrong>
                                       topicWrongs) {
        if (pageNum == 1) {
            if (wrongQuestionLists.size() > 0) {
                wrongQuestionLists.clear();
            }
            wrongQuestionLists.addAll(topicWrongs);
            smartrefresh.finishRefresh();
            if (topicWrongs.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        } else {
            wrongQuestionLists.addAll(topicWrongs);
            if (topicWrongs.size() >= ReqestUrl.PAGESIZE) {
                smartrefresh.finishLoadmore();
            } else {
                smartrefresh.finishLoadmoreWithNoMoreData();
            }
        }
        // The whole display list is regenerated rather than appended to, so it always mirrors
        // wrongQuestionLists one to one.
        wrongdatas.clear();
        for (TopicWrongEntity.TopicWrongData.TopicWrong topic : wrongQuestionLists) {
            WrongTopicEntity wrongdata = new WrongTopicEntity();
            wrongdata.setId(topic.id);
            wrongdata.setTopicName(topic.question);
            // Takes characters 5 to 9 of a timestamp shaped like yyyy-MM-dd HH:mm:ss, which gives
            // MM-dd. The dash becomes 月 and 日 is appended, so the result reads MM月dd日.
            wrongdata.setTime(topic.updated_at.substring(5, 10).replace("-", "月") + "日");
            wrongdatas.add(wrongdata);
        }
        topicAdapter.setAdapterDatas(wrongdatas);
    }

    /*
     * 错题本删除题目接口
     * */
    public void deleteCTB(String qid) {
        // The dialog is hidden in both the error and response callbacks.
        showLoadingDialog("正在删除，请稍后..");
        OkHttpUtils
                .post()
                .url(ReqestUrl.TOPIC_WRONGDELETE_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("qid", qid)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.popUpToast("接口失败");
                        hideLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is dismissed before the result is checked, so it closes even
                        // when the server reports a failure.
                        hideLoadingDialog();
                        String dataString = ReqestUrl.rebacRequestJson(response, WrongTopicActivity.this);
                        if (dataString != null) {
                            ZfbPayEntity dataEntity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            if (dataEntity != null && dataEntity.code == 200) {
                                // Only code 200 triggers a reload. Reloading page 1 replaces the
                                // whole list, so deleted rows disappear.
                                pageNum = 1;
                                getWrongTopicList(String.valueOf(pageNum));
                            }
                        }
                    }
                });
    }


    /**
     * File name for the PDF. createPdf sets it before calling downLoadFile, and the download
     * callback reads it again to open the saved file.
     */
    private String filename = "";
    /**
     * Asks the server to build a PDF of the selected questions, with type "2". On success the
     * returned data is treated as a download URL.
     */
    public void createPdf(String qid) {
        showLoadingDialog("正在下载，请稍后..");
        OkHttpUtils
                .post()
                .url(ReqestUrl.TOPIC_WRONG_CREATEPDF_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("qid", qid)
                .addParams("type", "2")
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.popUpToast("接口失败");
                        hideLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoadingDialog();
                        String dataString = ReqestUrl.rebacRequestJson(response, WrongTopicActivity.this);
                        if (dataString != null) {
                            ZfbPayEntity dataEntity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            if (dataEntity != null && dataEntity.code == 200) {
                                // Builds the name from today's time with dashes, spaces and colons
                                // removed. For example, a value shaped like yyyy-MM-dd HH:mm
                                // becomes yyyyMMddHHmm before .pdf.
                                filename = "错题本" + TimeUtils. getTodayTime3().replace("-", "").trim() + ".pdf";
                                filename = filename.replace(" ", "");
                                filename = filename.replace(":", "");
                                // An empty data field ends the flow with no download and no
                                // message.
                                if (!TextUtils.isEmpty(dataEntity.data)) {
                                    downLoadFile(dataEntity.data);
                                }
                            } else {
                                // Falls back to a fixed message when parsing failed, because
                                // dataEntity may be null here.
                                ToastUtils.popUpToast(dataEntity != null ? dataEntity.message : "数据格式错误!");
                            }
                        }
                    }
                });
    }

    /**
     * Folder under external storage where the PDF is written. It is also shown in the success
     * toast and joined with filename to open the file.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/国开导学/错题本";

    /*
     * 下载文件
     * */
    public void downLoadFile(String urlstr) {
        // A horizontal 0 to 100 progress dialog that the user cannot dismiss. Only onError and
        // onResponse close it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在打开");
        progressDialog.setMessage("请稍后...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // A plain GET with no Authorization header. FileCallBack writes the body to filename
        // inside filePath.
        OkHttpUtils//
                .get()//
                .url(urlstr)
                .build()//
                .execute(new FileCallBack(filePath, filename)//
                {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("info: ", "onError :" + e.getMessage());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress arrives as a fraction from 0 to 1 and is scaled for the dialog.
                        // For example, 0.42 becomes 42.
                        progressDialog.setProgress((int) (100 * progress));
                        Log.e("info: ", "inProgress" + (int) (100 * progress));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // After the toast, the saved file is opened by passing its name and local
                        // path to ShowFileActivity.
                        ToastUtils.popUpToast("下载成功，请在" + filePath + "文件夹中寻找");
                        //打开下载好的文件
                        startActivity(new Intent(WrongTopicActivity.this, ShowFileActivity.class).putExtra("title", filename).putExtra("url", filePath + "/" + filename));
                    }
                });
    }


}
