/*
 * A list of question records, each with a list of option items. The option items keep their own
 * per-option status and isSelect flags beside the question's index, isWrite and sfzd flags. Every
 * field is public and also has an accessor, so code may read or write either way and both reach
 * the same field. Until something sets them, reference fields are null, ints are 0 and booleans
 * are false.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class AITopicEntity implements Serializable {
    public int code;
    public String message;

    public List<AITopicData> data;

    /**
     * This class is static, so it can be built and serialized without an AITopicEntity instance.
     */
    public static class AITopicData implements Serializable {
        public String answer;
        /**
         * May be null, so getContent can return null as well as an empty list.
         */
        public List<XztItems> content;
        public String cuoYuDu;
        public boolean isFavarte;
        public String question;
        public String id;
        public String type;
        public boolean isWrite;
        /**
         * A plain int with a default of 0. Nothing here assigns it, so any numbering must be set
         * by the caller through setIndex.
         */
        public int index;
        public boolean sfzd;

        public boolean isSfzd() {
            return sfzd;
        }

        public void setSfzd(boolean sfzd) {
            this.sfzd = sfzd;
        }

        public int getIndex() {
            return index;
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

        /**
         * One entry per option. Its status and isSelect are separate booleans and nothing here
         * keeps them in step.
         */
        public static class XztItems implements Serializable {
            public String title;
            public boolean status;
            public String option;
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
