/*
 * A list of question records, each with a list of option items that carry status and isSelect
 * flags. The fields match HotTopicEntity field for field, but the types are separate, so moving
 * data between them needs copying. Public fields and accessors both reach the same values.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class TopicSearchEntity implements Serializable {

    public int code;
    public String message;

    public List<TopicSearchData> data;

    /**
     * Static nested, so it can be built and serialized without a TopicSearchEntity instance.
     */
    public static class TopicSearchData implements Serializable {
        public String answer;
        public List<XztItems> content;
        public String cuoYuDu;
        public String created_at;
        public boolean isFavarte;
        public String question;
        public String hot_topics;
        public String id;
        public String type;
        public String updated_at;
        /**
         * collect_status has no accessor and is separate from isFavarte; nothing here keeps the
         * two in step.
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
         * Returns the stored list itself, or null if it was never set.
         */
        public List<XztItems> getContent() {
            return content;
        }

        public void setContent(List<XztItems> content) {
            this.content = content;
        }

        /**
         * Each option holds its own status and isSelect flags, both false until set.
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
