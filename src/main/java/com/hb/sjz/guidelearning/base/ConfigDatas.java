/*
 * Supplies fixed, in-memory data for the UI: option strings, tab titles, banner image resource
 * ids, sample wrong-question entries and a sectioned list of question numbers. Each method builds
 * a new ArrayList on each call, so a caller can change its list without affecting later calls.
 */
package com.hb.sjz.guidelearning.base;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.entitys.SymptomEntity;
import com.hb.sjz.guidelearning.entitys.WrongTopicEntity;

import java.util.ArrayList;
import java.util.List;

public class ConfigDatas {

    /**
     * Returns a single entry.
     */
    public static List<String> getSchoolMsg(){
        List<String> schoolList = new ArrayList<>();
        schoolList.add("国家开放大学");
        return schoolList;
    }

    /**
     * Two levels, in this order: 专科, then 本科.
     */
    public static List<String> getXUELIEMsg(){
        List<String> xueliList = new ArrayList<>();
        xueliList.add("专科");
        xueliList.add("本科");
        return xueliList;
    }

    /**
     * Two translation directions: index 0 is 英译汉, index 1 is 汉译英.
     */
    public static List<String> getLagrageQh(){
        List<String> lagrageQh = new ArrayList<>();
        lagrageQh.add("英译汉");
        lagrageQh.add("汉译英");
        return lagrageQh;
    }
    /**
     * Two titles; their order sets the tab order wherever the list is used as tabs.
     */
    public static List<String> getMyTaskTitle(){
        List<String> title = new ArrayList<>();
        title.add("求助问题");
        title.add("我的回答");
        return title;
    }

    /**
     * Three drawable ids. The add order is the banner order, and each call returns a new list of
     * the same ids.
     */
    public static List<Integer> getClassBannerMsg(){
        List<Integer> classBanner = new ArrayList<>();
        classBanner.add(R.mipmap.quesiotn_gpkd_bg);
        classBanner.add(R.mipmap.quesiong_lnzt_bg);
        classBanner.add(R.mipmap.quetiosn_stsc_icon);
        return classBanner;
    }

    /**
     * Seven sample entries with date strings only. They are added newest first: three on 7月21, two
     * on 7月20 and two on 7月19.
     */
    public static List<WrongTopicEntity> getWrongTopics(){
        List<WrongTopicEntity> topics = new ArrayList<>();
        WrongTopicEntity topic = new WrongTopicEntity();
        topic.setTopicName("2018年真题利用导数求绝地反击抵抗力发了发电机房打开都快（  ）");
        topic.setTime("7月21");

        WrongTopicEntity topic1 = new WrongTopicEntity();
        // Differs from the other entries only in the year prefix.
        topic1.setTopicName("2017年真题利用导数求绝地反击抵抗力发了发电机房打开都快（  ）");
        topic1.setTime("7月21");

        WrongTopicEntity topic2 = new WrongTopicEntity();
        topic2.setTopicName("2018年真题利用导数求绝地反击抵抗力发了发电机房打开都快（  ）");
        topic2.setTime("7月21");

        WrongTopicEntity topic3 = new WrongTopicEntity();
        topic3.setTopicName("2018年真题利用导数求绝地反击抵抗力发了发电机房打开都快（  ）");
        topic3.setTime("7月20");

        WrongTopicEntity topic4 = new WrongTopicEntity();
        topic4.setTopicName("2018年真题利用导数求绝地反击抵抗力发了发电机房打开都快（  ）");
        topic4.setTime("7月20");

        WrongTopicEntity topic5 = new WrongTopicEntity();
        topic5.setTopicName("2018年真题利用导数求绝地反击抵抗力发了发电机房打开都快（  ）");
        topic5.setTime("7月19");

        WrongTopicEntity topic6 = new WrongTopicEntity();
        topic6.setTopicName("2018年真题利用导数求绝地反击抵抗力发了发电机房打开都快（  ）");
        topic6.setTime("7月19");

        // The add order is the list order. It groups entries of the same date next to each other.
        topics.add(topic);topics.add(topic1);topics.add(topic2);
        topics.add(topic3);topics.add(topic4);topics.add(topic5);topics.add(topic6);
        return topics;
    }

    /**
     * Returns a flat list in which setHeader(true) marks a section title and each following false
     * entry is a question number in that section.
     */
    public static List<SymptomEntity> getZhengZhuang(){
        List<SymptomEntity> symptomEntities = new ArrayList<>();

        SymptomEntity entity = new SymptomEntity();
        entity.setHeader(true);
        entity.setName("单选题");

        SymptomEntity entity2 = new SymptomEntity();
        entity2.setHeader(false);
        // The single-choice section's numbers run from "2" to "5", not from "1".
        entity2.setName("2");

        SymptomEntity entity3 = new SymptomEntity();
        entity3.setHeader(false);
        entity3.setName("3");

        SymptomEntity entity4 = new SymptomEntity();
        entity4.setHeader(false);
        entity4.setName("4");

        SymptomEntity entity5 = new SymptomEntity();
        entity5.setHeader(false);
        entity5.setName("5");


        SymptomEntity entity6 = new SymptomEntity();
        entity6.setHeader(true);
        entity6.setName("多选题");

        SymptomEntity entity7 = new SymptomEntity();
        entity7.setHeader(false);
        entity7.setName("1");

        SymptomEntity entity8 = new SymptomEntity();
        entity8.setHeader(false);
        entity8.setName("2");

        SymptomEntity entity9 = new SymptomEntity();
        entity9.setHeader(false);
        entity9.setName("3");

        SymptomEntity entity10 = new SymptomEntity();
        entity10.setHeader(false);
        entity10.setName("4");

        // Final order, 10 entries: index 0 is the header 单选题, 1 to 4 are the numbers "2" to "5",
        // index 5 is the header 多选题, and 6 to 9 are the numbers "1" to "4".
        symptomEntities.add(entity);
        symptomEntities.add(entity2);symptomEntities.add(entity3);symptomEntities.add(entity4);symptomEntities.add(entity5);
        symptomEntities.add(entity6);
        symptomEntities.add(entity7);symptomEntities.add(entity8);symptomEntities.add(entity9);symptomEntities.add(entity10);

        return symptomEntities;
    }
}
