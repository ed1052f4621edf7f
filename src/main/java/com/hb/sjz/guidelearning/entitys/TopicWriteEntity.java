/*
 * Models a reply that carries a status code, a message and a list of questions, each with its
 * type, HTML question text, answer string and a list of options. Besides what the reply supplies,
 * each question holds fields set only through its setters or public fields, such as index,
 * isWrite, isFavarte and cuoYuDu, and each option holds isSelect. Every nested type is static and
 * Serializable, so a question can be serialized without an enclosing reply.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class TopicWriteEntity implements Serializable{

    public int code;
    public String message;
    /**
     * The questions sit as a list directly under data; TopicWrongEntity instead nests its list one
     * level down.
     */
    public List<TopicWriteData> data;

    public static class TopicWriteData implements Serializable{

        public boolean collect_status;
        public boolean sfzd;

        public String type;
        public String question;
        public boolean isWrite;
        public String cuoYuDu;
        public String answer;
        public String id;
        public boolean isFavarte;
        public int index;
        /**
         * getContent hands out this same list, so setting a flag on an option through it changes
         * the option held by this question.
         */
        public List<XztItems> content;

        public boolean isCollect_status() {
            return collect_status;
        }

        public void setCollect_status(boolean collect_status) {
            this.collect_status = collect_status;
        }

        public boolean isSfzd() {
            return sfzd;
        }

        public void setSfzd(boolean sfzd) {
            this.sfzd = sfzd;
        }

        public int getIndex() {
            return index;
        }

        /** The right option letter(s): a judge question's answer is "true"/"false", and its options are A 对 and B 错. */
        public String getRightOption() {
            // Any answer other than exactly "true", null included, gives "B"; for every other type
            // the answer string comes back unchanged, so "AC" stays "AC".
            return "3".equals(type) ? ("true".equals(answer) ? "A" : "B") : answer;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getCuoYuDu() {
            return cuoYuDu;
        }

        public void setCuoYuDu(String cuoYuDu) {
            this.cuoYuDu = cuoYuDu;
        }

        public boolean isWrite() {
            return isWrite;
        }

        public void setWrite(boolean write) {
            isWrite = write;
        }

        public boolean isFavarte() {
            return isFavarte;
        }

        public void setFavarte(boolean favarte) {
            isFavarte = favarte;
        }

        public List<XztItems> getContent() {
            return content;
        }

        public void setContent(List<XztItems> content) {
            this.content = content;
        }

        public static class XztItems implements Serializable{

            public String option;
            public String title;
            public boolean status;

            public boolean isSelect;

            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean isStatus() {
                return status;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }
    }
}
