package com.hb.sjz.guidelearning.entitys;

/**
 * One topic number of the AI search tabs; select marks the current one.
 */
public class AiTopicNumEntity {
    private String num;
    private boolean select;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
