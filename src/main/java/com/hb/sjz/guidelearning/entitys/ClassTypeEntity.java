/*
 * A list of categories, each with an id, a text, a selection flag and a list of child entries.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class ClassTypeEntity implements Serializable {

    public String message;
    public int code;
    public List<ClassTypeData> data;

    public class ClassTypeData implements Serializable {

        public String id;
        public String text;
        /**
         * Child entries carry only text and id. They have no isSelect flag, so selection is
         * tracked only at the top level.
         */
        public List<ClassChildType> children;
        public boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
        public class ClassChildType implements Serializable{
            public String text;
            public String id;

        }
    }
}
