/*
 * Shows the result screen after an exam and builds an answer-sheet grid of its questions.
 * initViews reads the scores, title, start time and serialized question list from the launching
 * Intent, fills the score views and circular progress, and sets up a five-column grid. initDatas
 * then calls chuliDtkData, which groups the questions by type under header rows and collects the
 * wrong ones into wrongDatas. The click handlers read skillDatas, questions and wrongDatas to open
 * ExameResultTopicActivity with all questions or only wrong ones, optionally with a start index.
 * initViews must run before initDatas and setLisener, because it sets questions, the views and
 * skillAdapter.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.SkillAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.SymptomEntity;
import com.hb.sjz.guidelearning.entitys.TopicWriteEntity;
import com.hb.sjz.guidelearning.utils.TimeUtils;
import com.hb.sjz.guidelearning.utils.TimeUtilsNew;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.widget.circleprogressbar.CircleProgress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExameResultActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView topicwritedtk_recy;                   //正做题答题卡题目
    private TextView ksjg_alljx_tv;                  //全部解析
    private TextView ksjg_ctjx_tv;                   //错题解析
    private SkillAdapter skillAdapter;
    /**
     * Flat list of grid rows, with header entries and question cells mixed, so an adapter position
     * indexes straight into it; the item click handler relies on that.
     */
    List<SymptomEntity> skillDatas = new ArrayList<>();
    private CircleProgress circle_progress;
    private TextView mysorce_tv, allsorce_tv, jiaojuantime_tv, jiaojuantitle_tv,jiaojuanusetime_tv;

    /**
     * Stays null if the Intent has no "questions" extra, and then initDatas builds no grid.
     */
    private List<TopicWriteEntity.TopicWriteData> questions = null;
    private String title = "", year = "", exameTime = "";
    /**
     * Answered questions whose cuoYuDu is "2", in the same order as questions; chuliDtkData
     * appends to it and the wrong-question button and cell clicks read it.
     */
    private List<TopicWriteEntity.TopicWriteData> wrongDatas = new ArrayList<>();
    /**
     * Both default to 0 when the Intent lacks the extras; they drive the score text and the
     * progress value and maximum.
     */
    private int allSorece = 0, writeSorece = 0;

    @Override
    protected void initDatas() {
        // Guards against a missing Intent extra; chuliDtkData iterates questions without a null
        // check.
        if (questions != null) {
            chuliDtkData();
        }
    }

    @Override
    protected void initViews() {
        allSorece = getIntent().getIntExtra("exameallFen", 0);
        writeSorece = getIntent().getIntExtra("exameDEFEN", 0);
        title = getIntent().getStringExtra("title");
        year = getIntent().getStringExtra("year");
        exameTime = getIntent().getStringExtra("exameTime");
        questions = (List<TopicWriteEntity.TopicWriteData>) getIntent().getSerializableExtra("questions");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("考试结果");
        ImmersionBar.with(this).keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        mysorce_tv = findViewById(R.id.mysorce_tv);
        allsorce_tv = findViewById(R.id.allsorce_tv);
        circle_progress = findViewById(R.id.circle_progress);
        jiaojuantime_tv = findViewById(R.id.jiaojuantime_tv);
        // The submission time is the current time when this screen is built, with every "-" in the
        // formatted text replaced by ".".
        jiaojuantime_tv.setText("交卷时间：" + TimeUtils.getTodayTime3().replace("-", "."));
        jiaojuantitle_tv = findViewById(R.id.jiaojuantitle_tv);
        jiaojuantitle_tv.setText(title);
        jiaojuanusetime_tv = findViewById(R.id.jiaojuanusetime_tv);
        // Minutes between now and the exam start time passed in "exameTime", with both parsed
        // using dateFormatYMDHM, so that extra must be in that format. The number is shown as is,
        // with no unit appended.
        int offer = TimeUtilsNew.getOffectMinutes(TimeUtilsNew.getStringToDate(TimeUtils.getTodayTime3(),TimeUtilsNew.dateFormatYMDHM),TimeUtilsNew.getStringToDate(exameTime,TimeUtilsNew.dateFormatYMDHM));
        jiaojuanusetime_tv.setText("总共用时："+offer);
        topicwritedtk_recy = findViewById(R.id.ksjgresult_recy);
        // The five-column grid puts five question cells on each row. The span lookup reads
        // skillAdapter when spans are requested, not when the lookup is created, so the assignment
        // a few lines below is in place before it is used.
        final GridLayoutManager manager = new GridLayoutManager(this, 5);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A row of view type 1 takes all five columns, so each section's first entry sits
                // on its own row. Every other cell takes one column.
                if (skillAdapter.getItemViewType(position) == 1) {
                    return 5;
                }
                return 1;
            }
        });
        topicwritedtk_recy.setLayoutManager(manager);
        skillAdapter = new SkillAdapter(this);
        topicwritedtk_recy.setAdapter(skillAdapter);
        ksjg_alljx_tv = findViewById(R.id.ksjg_alljx_tv);
        ksjg_ctjx_tv = findViewById(R.id.ksjg_ctjx_tv);
        mysorce_tv.setText(writeSorece + "分");
        allsorce_tv.setText("总分" + allSorece);
        // Value and maximum together fill the ring in proportion, e.g. 80 scored of 100 gives a
        // ring 80% full.
        circle_progress.setValue(writeSorece);
        circle_progress.setMaxValue(allSorece);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_exameresult;
    }

    @Override
    protected void setLisener() {
        // Needs the views and skillAdapter created in initViews; otherwise these calls would hit
        // null.
        reback_btn.setOnClickListener(this);
        ksjg_alljx_tv.setOnClickListener(this);
        ksjg_ctjx_tv.setOnClickListener(this);
        skillAdapter.setOnItemClickListener(new SkillAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int postion) {
                // A wrong-answer cell (answered, cuoYuDu "2", as wrongDatas is built) opens the list of
                // wrong questions only, so the question's own index is turned into its position
                // inside wrongDatas.
                int topicIndex = skillDatas.get(postion).index;
                if (skillDatas.get(postion).hwz && "2".equals(skillDatas.get(postion).cuoYuDu)) {
                    // The loop does not break. Example: if wrongDatas holds questions with index 3
                    // and 7, tapping the cell of index 7 gives topicIndex 1.
                    for (int i = 0; i < wrongDatas.size(); i++) {
                        if (topicIndex == wrongDatas.get(i).index) {
                            topicIndex = i;
                        }
                    }
                    startActivity(new Intent(ExameResultActivity.this, ExameResultTopicActivity.class).putExtra("allQuestion", (Serializable) wrongDatas).putExtra("title", "错题解析").putExtra("idenx", topicIndex));
                } else {
                    // Any other cell opens the full list and passes the question's own index as
                    // the start page.
                    startActivity(new Intent(ExameResultActivity.this, ExameResultTopicActivity.class).putExtra("allQuestion", (Serializable) questions).putExtra("title","全部解析").putExtra("idenx", topicIndex));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ksjg_alljx_tv:
                // No "idenx" extra is added, so the next screen reads its default of 0 and opens
                // on the first question.
                startActivity(new Intent(ExameResultActivity.this, ExameResultTopicActivity.class).putExtra("allQuestion", (Serializable) questions).putExtra("title", "全部解析"));
                break;
            case R.id.ksjg_ctjx_tv:
                // An empty wrong list shows a toast instead of opening an empty review screen.
                if (wrongDatas.size() > 0) {
                    startActivity(new Intent(ExameResultActivity.this, ExameResultTopicActivity.class).putExtra("allQuestion", (Serializable) wrongDatas).putExtra("title", "错题解析"));
                } else {
                    ToastUtils.popUpToast("没有错题需要解析！");
                }
                break;
            case R.id.reback_btn:
                finish();
                break;
        }
    }

    /**
     * Builds one list per type ("1" to "5"), each starting with a header entry, and then
     * concatenates the non-empty ones in fixed order. Example: questions of types 1, 1, 3 give
     * [单选题 header, cell, cell, 判断题 header, cell]. A question of any other type gets no cell, but
     * it still reaches wrongDatas if answered wrong, because that check comes before the type
     * switch.
     */
    public void chuliDtkData() {
        skillDatas.clear();
        List<SymptomEntity> xztDatas = new ArrayList<>();
        SymptomEntity xztTitle = new SymptomEntity();
        xztTitle.setHeader(true);
        xztTitle.setName("单选题");
        xztDatas.add(xztTitle);
        List<SymptomEntity> dxztDatas = new ArrayList<>();
        SymptomEntity dxztTitle = new SymptomEntity();
        dxztTitle.setHeader(true);
        dxztTitle.setName("多选题");
        dxztDatas.add(dxztTitle);
        List<SymptomEntity> pdtDatas = new ArrayList<>();
        SymptomEntity pdtTitle = new SymptomEntity();
        pdtTitle.setHeader(true);
        pdtTitle.setName("判断题");
        pdtDatas.add(pdtTitle);
        List<SymptomEntity> jdtDatas = new ArrayList<>();
        SymptomEntity jdtTitle = new SymptomEntity();
        jdtTitle.setHeader(true);
        jdtTitle.setName("简答题");
        jdtDatas.add(jdtTitle);
        List<SymptomEntity> fxtDatas = new ArrayList<>();
        SymptomEntity fxtTitle = new SymptomEntity();
        fxtTitle.setHeader(true);
        fxtTitle.setName("解析题");
        fxtDatas.add(fxtTitle);
        for (int i = 0; i < questions.size(); i++) {
            // The wrong-answer test ignores type. A question must be both answered (isWrite) and
            // have cuoYuDu "2".
            if (questions.get(i).isWrite&&"2".equals(questions.get(i).cuoYuDu)) {
                wrongDatas.add(questions.get(i));
            }
            if ("1".equals(questions.get(i).type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(questions.get(i).isWrite);
                symptomEntity.setCuoYuDu(questions.get(i).cuoYuDu);
                symptomEntity.setIndex(questions.get(i).index);
                xztDatas.add(symptomEntity);
            } else if ("2".equals(questions.get(i).type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(questions.get(i).isWrite);
                symptomEntity.setCuoYuDu(questions.get(i).cuoYuDu);
                symptomEntity.setIndex(questions.get(i).index);
                dxztDatas.add(symptomEntity);
            } else if ("3".equals(questions.get(i).type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(questions.get(i).isWrite);
                symptomEntity.setCuoYuDu(questions.get(i).cuoYuDu);
                symptomEntity.setIndex(questions.get(i).index);
                pdtDatas.add(symptomEntity);
            } else if ("4".equals(questions.get(i).type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(questions.get(i).isWrite);
                symptomEntity.setCuoYuDu(questions.get(i).cuoYuDu);
                symptomEntity.setIndex(questions.get(i).index);
                // Only types 4 and 5 get bkz set to true. Types 1 to 3 leave it at the entity's
                // default.
                symptomEntity.setBkz(true);
                jdtDatas.add(symptomEntity);
            } else if ("5".equals(questions.get(i).type)) {
                SymptomEntity symptomEntity = new SymptomEntity();
                symptomEntity.setHeader(false);
                symptomEntity.setHwz(questions.get(i).isWrite);
                symptomEntity.setCuoYuDu(questions.get(i).cuoYuDu);
                symptomEntity.setBkz(true);
                symptomEntity.setIndex(questions.get(i).index);
                fxtDatas.add(symptomEntity);
            }
        }
        // 只添加有题目的分类（除标题外至少一题）
        if (xztDatas.size() > 1) {
            skillDatas.addAll(xztDatas);
        }
        if (dxztDatas.size() > 1) {
            skillDatas.addAll(dxztDatas);
        }
        if (pdtDatas.size() > 1) {
            skillDatas.addAll(pdtDatas);
        }
        if (jdtDatas.size() > 1) {
            skillDatas.addAll(jdtDatas);
        }
        if (fxtDatas.size() > 1) {
            skillDatas.addAll(fxtDatas);
        }
        // The adapter receives the same list instance that the item click handler indexes, so
        // positions match.
        skillAdapter.setAdapterDatas(skillDatas);
    }
}
