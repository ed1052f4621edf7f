/*
 * A list of question records, each with a list of option items that have their own status and
 * isSelect flags. The field set matches TopicSearchEntity, but the types are separate, so moving
 * data between them means copying field by field. Fields are public and also have accessors, so
 * both reach the same value.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class HotTopicEntity implements Serializable {
    public int code;
    public String message;

    public List<HotTopicData> data;

    /**
     * Static nested, so it can be created and serialized on its own without a HotTopicEntity.
     */
    public static class HotTopicData implements Serializable {
        public String answer;
        public List<XztItems> content;
        public String cuoYuDu;
        public String created_at;
        /**
         * isFavarte and collect_status are two independent booleans, and nothing here keeps one in
         * step with the other.
         */
        public boolean isFavarte;
        public String question;
        public String hot_topics;
        public String id;
        public String type;
        public String updated_at;
        /**
         * Has no accessor, unlike isFavarte, so code must reach it through the field.
         */
        public boolean collect_status;
        public boolean isWrite;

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

        /**
         * Returns the stored list itself, so changes made through it show up in this record. It is
         * null if the list was never set.
         */
        public List<XztItems> getContent() {
            return content;
        }

        public void setContent(List<XztItems> content) {
            this.content = content;
        }

        /**
         * Each option keeps status and isSelect as separate flags that default to false.
         */
        public static class XztItems implements Serializable {
            public String title;
            public boolean status;
            public String option;
            public boolean isSelect;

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

            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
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
