/*
 * Models a reply whose data object wraps a list of wrong questions under the key question, one
 * level deeper than the list in TopicWriteEntity. Each question has id, type, question and answer
 * strings, created and updated timestamps kept as plain strings, flags for having been answered
 * and favourited, and its list of options. The option type declared here has the same four fields
 * as the one in TopicWriteEntity but is a separate class, so options can't move between the two
 * without copying each field.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class TopicWrongEntity implements Serializable{

    public int code;
    public String message;
    public TopicWrongData data;

    public static class TopicWrongData implements Serializable{

        /**
         * Starts null until something assigns it, so iterate only after a null check.
         */
        public List<TopicWrong> question;

        public static class TopicWrong implements Serializable{

            public String id;
            public String type;
            public String question;
            public String answer;
            public String created_at;
            public String updated_at;
            public boolean isWrite;
            public String cuoYuDu;
            public boolean isFavarte;
            public List<XztItems> content;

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

                public String title;
                public boolean status;

                public String option;
                /**
                 * Changed only through setSelect or direct assignment; nothing in this class
                 * derives it from status.
                 */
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
}
