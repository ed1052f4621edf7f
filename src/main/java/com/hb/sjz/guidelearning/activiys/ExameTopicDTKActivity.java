/*
 * Shows an exam's answer card and hands the exam in. The question list and exam details arrive as
 * intent extras in initViews, and initDatas then groups the questions by type into a five-column
 * grid, with one full-width header per group. Tapping a cell returns that question's index to the
 * caller. Handing in either opens ExameResultActivity straight away with a score of 0, or first
 * posts the collected question types to the server and uses the score it returns. Either way the
 * exam screen and this screen are then closed.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.SkillAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.SymptomEntity;
import com.hb.sjz.guidelearning.entitys.TopicWriteEntity;
import com.hb.sjz.guidelearning.entitys.ZfbPayEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ExameTopicDTKActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView topicwritedtk_recy;
    private Button jiaojuan_btn;

    private SkillAdapter skillAdapter;
    /**
     * Flat list of headers and question cells in display order; positions here match adapter
     * positions, which the item click listener relies on when it looks up an index.
     */
    List<SymptomEntity> skillDatas = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_topicwritedtk;
    }

    /**
     * Filled from the "questions" extra in initViews; stays null if the extra is absent, in which
     * case initDatas builds no grid.
     */
    private List<TopicWriteEntity.TopicWriteData> questions = null;
    private String title = "";
    private String year = "";
    private String exameTime = "";
    /**
     * Comma-joined type codes of the questions that chuliDtkData counts for upload; an empty value
     * makes hand-in skip the server call.
     */
    private String writeQuestionTypes = "";
    /**
     * Score passed to the result screen: 0 on the local path, otherwise the server's data field
     * parsed as an integer.
     */
    private int exameDefen;
    private int exameAllFen;


    @Override
    protected void initDatas() {

        // chuliDtkData reads questions and writes into skillAdapter, both set in initViews, so
        // this only works when initViews has already run.
        if(questions!=null){
            chuliDtkData();
        }
    }

    @Override
    protected void initViews() {
        // Unchecked cast; the sender must have put a serializable List of TopicWriteData under
        // this key.
        questions = (List<TopicWriteEntity.TopicWriteData>) getIntent().getSerializableExtra("questions");
        title = getIntent().getStringExtra("title");
        year = getIntent().getStringExtra("year");
        exameTime = getIntent().getStringExtra("exameTime");
        // The key is spelled "allSorce"; if it is missing the total defaults to 0.
        exameAllFen = getIntent().getIntExtra("allSorce",0);

        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("答题卡");
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f).init();

        topicwritedtk_recy = findViewById(R.id.topicwritedtk_recy);

        // Five cells per row; combined with the span lookup, a header takes a whole row and
        // question cells fill rows five at a time.
        final GridLayoutManager manager = new GridLayoutManager(this, 5);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header rows span the whole grid
                if (skillAdapter.getItemViewType(position) == 1) {
                    return 5;
                } else {
                    return 1;
                }
            }
        });
        topicwritedtk_recy.setLayoutManager(manager);
        skillAdapter = new SkillAdapter(this);
        topicwritedtk_recy.setAdapter(skillAdapter);
        // Passes the flag "1" to the adapter before any data is set.
        skillAdapter.setIsJiaoJuan("1");

        jiaojuan_btn = findViewById(R.id.jiaojuan_btn);

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        jiaojuan_btn.setOnClickListener(this);

        // Returns to the calling screen with result code 1002 and the tapped entry's index, then
        // closes the card.
        skillAdapter.setOnItemClickListener(new SkillAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("index", skillDatas.get(position).index);
                setResult(1002, intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.jiaojuan_btn:
                // An empty type list means no question met the upload condition in chuliDtkData,
                // so the result screen opens locally with a score of 0.
                if (TextUtils.isEmpty(writeQuestionTypes)) {
                    exameDefen = 0;
                    startActivity(new Intent(ExameTopicDTKActivity.this, ExameResultActivity.class)
                            .putExtra("questions", (Serializable) questions)
                            .putExtra("year", year)
                            .putExtra("title", title)
                            .putExtra("exameTime", exameTime)
                            .putExtra("exameDEFEN", exameDefen)
                            .putExtra("exameallFen", exameAllFen));

                    // Closes the live exam screen through its static reference, so leaving the
                    // result screen does not lead back into the finished exam.
                    if (ExameTopicActivity.exameTopicActivity != null) {
                        ExameTopicActivity.exameTopicActivity.finish();
                    }
                    finish();
                } else {
                    uploadExame();
                }

                break;
        }
    }

    public void uploadExame() {
        // Posts the type list with the stored token as the Authorization header; the request is
        // tagged with this activity.
        showLoadingDialog("正在交卷...");
        OkHttpUtils.post()
                .url(ReqestUrl.EXAME_JIAOJUAN_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .addParams("type", writeQuestionTypes)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoadingDialog();
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        hideLoadingDialog();
                        // The body is parsed only when ReqestUrl.rebacRequestJson returns
                        // non-null; if the parsed code is not 200, no screen opens and no message
                        // is shown.
                        if (ReqestUrl.rebacRequestJson(response, ExameTopicDTKActivity.this) != null) {
                            ZfbPayEntity entity = JsonUtils.getObject(response, ZfbPayEntity.class);
                            if (entity != null) {
                                if (entity.code == 200) {

                                    // The data field must hold an integer string; for example "85"
                                    // becomes a score of 85.
                                    exameDefen = Integer.valueOf(entity.data);

                                    startActivity(new Intent(ExameTopicDTKActivity.this, ExameResultActivity.class)
                                            .putExtra("questions", (Serializable) questions)
                                            .putExtra("year", year)
                                            .putExtra("title", title)
                                            .putExtra("exameTime", exameTime)
                                            .putExtra("exameDEFEN", exameDefen)
                                            .putExtra("exameallFen", exameAllFen));

                                    if (ExameTopicActivity.exameTopicActivity != null) {
                                        ExameTopicActivity.exameTopicActivity.finish();
                                    }
                                    finish();
                                }
                            } else {
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }

                    }
                });

    }


    /**
     * Rebuilds skillDatas from questions. It fills five lists in the fixed order single choice,
     * multiple choice, true/false, short answer and analysis, keeping each question's input order
     * inside its group, then hands the flattened result to the adapter.
     */
    public void chuliDtkData() {

        skillDatas.clear();

        // Each group list starts with its header entity, so a list of size 1 means the group has
        // no questions.
        List<SymptomEntity> ndCaseEntityList1 = new ArrayList<>();
        SymptomEntity titleEntity1 = new SymptomEntity();
        titleEntity1.setHeader(true);
        titleEntity1.setName("单选题");
        ndCaseEntityList1.add(titleEntity1);

        List<SymptomEntity> ndCaseEntityList2 = new ArrayList<>();
        SymptomEntity titleEntity2 = new SymptomEntity();
        titleEntity2.setHeader(true);
        titleEntity2.setName("多选题");
        ndCaseEntityList2.add(titleEntity2);

        List<SymptomEntity> ndCaseEntityList3 = new ArrayList<>();
        SymptomEntity titleEntity3 = new SymptomEntity();
        titleEntity3.setHeader(true);
        titleEntity3.setName("判断题");
        ndCaseEntityList3.add(titleEntity3);

        List<SymptomEntity> ndCaseEntityList4 = new ArrayList<>();
        SymptomEntity titleEntity4 = new SymptomEntity();
        titleEntity4.setHeader(true);
        titleEntity4.setName("简答题");
        ndCaseEntityList4.add(titleEntity4);

        List<SymptomEntity> ndCaseEntityList5 = new ArrayList<>();
        SymptomEntity titleCityEntity5 = new SymptomEntity();
        titleCityEntity5.setHeader(true);
        titleCityEntity5.setName("解析题");
        ndCaseEntityList5.add(titleCityEntity5);

        for (TopicWriteEntity.TopicWriteData duixiangEntity : questions) {
            // A question counts for upload only when isWrite is true and cuoYuDu is "1". Its type
            // is appended once per such question; for example, two written type-1 questions and
            // one type-3 question give "1,1,3".
            if(duixiangEntity.isWrite && "1".equals(duixiangEntity.cuoYuDu)){
                if(TextUtils.isEmpty(writeQuestionTypes)){
                    writeQuestionTypes = duixiangEntity.type;
                }else {
                    writeQuestionTypes = writeQuestionTypes+","+duixiangEntity.type;
                }
            }
            // Type codes "1" to "5" map to the five groups; any other code adds no cell, though
            // such a question can still add to writeQuestionTypes above.
            if ("1".equals(duixiangEntity.type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(duixiangEntity.isWrite);
                symptomEntity.setCuoYuDu(duixiangEntity.cuoYuDu);
                symptomEntity.setIndex(duixiangEntity.index);
                ndCaseEntityList1.add(symptomEntity);
            } else if ("2".equals(duixiangEntity.type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(duixiangEntity.isWrite);
                symptomEntity.setCuoYuDu(duixiangEntity.cuoYuDu);
                symptomEntity.setIndex(duixiangEntity.index);
                ndCaseEntityList2.add(symptomEntity);
            } else if ("3".equals(duixiangEntity.type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(duixiangEntity.isWrite);
                symptomEntity.setCuoYuDu(duixiangEntity.cuoYuDu);
                symptomEntity.setIndex(duixiangEntity.index);
                ndCaseEntityList3.add(symptomEntity);
            } else if ("4".equals(duixiangEntity.type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(duixiangEntity.isWrite);
                symptomEntity.setCuoYuDu(duixiangEntity.cuoYuDu);
                symptomEntity.setIndex(duixiangEntity.index);
                // Only short-answer (type 4) and analysis (type 5) cells get the Bkz flag set to
                // true.
                symptomEntity.setBkz(true);
                ndCaseEntityList4.add(symptomEntity);
            } else if ("5".equals(duixiangEntity.type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(duixiangEntity.isWrite);
                symptomEntity.setCuoYuDu(duixiangEntity.cuoYuDu);
                symptomEntity.setBkz(true);
                symptomEntity.setIndex(duixiangEntity.index);
                ndCaseEntityList5.add(symptomEntity);
            }
        }
        // Each list starts with its header, so a group is shown when it has at least one question.
        if (ndCaseEntityList1.size() > 1) {
            skillDatas.addAll(ndCaseEntityList1);
        }
        if (ndCaseEntityList2.size() > 1) {
            skillDatas.addAll(ndCaseEntityList2);
        }
        if (ndCaseEntityList3.size() > 1) {
            skillDatas.addAll(ndCaseEntityList3);
        }
        if (ndCaseEntityList4.size() > 1) {
            skillDatas.addAll(ndCaseEntityList4);
        }
        if (ndCaseEntityList5.size() > 1) {
            skillDatas.addAll(ndCaseEntityList5);
        }

        // For example, types 1, 1, 3 produce [单选题 header, cell, cell, 判断题 header, cell]; empty
        // groups are left out entirely.
        skillAdapter.setAdapterDatas(skillDatas);
    }

}
