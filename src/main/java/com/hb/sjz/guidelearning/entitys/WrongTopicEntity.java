package com.hb.sjz.guidelearning.entitys;

/**
 * One row of the wrong-topic and history lists; time is the "MM月dd日" group label.
 */
public class WrongTopicEntity {
    public String id;
    public String topicName;
    public String time;
    public boolean isSelect;

    public void setId(String id) {
        this.id = id;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
