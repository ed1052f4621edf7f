/*
 * A list of records with PDF name and path, year, total and subject fields, plus a local selection
 * flag.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class LnTopicEntity implements Serializable {

    public String message;
    public int code;
    public List<LnTopic> data;

    public class LnTopic implements Serializable {

        public String pdf_name;
        public String pdf_path;
        public String year;
        /**
         * year and total are Strings, so they must be parsed before any numeric use.
         */
        public String total;
        public String subject_name;
        public String subject_id;

        /**
         * Not one of the string fields; it has accessors and is false until setSelect is called.
         */
        public boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

}
