/*
 * A course-detail payload of a buy-status string, a list of course info records and a list of
 * ZhangJie records, kept in public fields with no logic. Every nested class is an inner
 * (non-static) class, so each instance holds its enclosing object, and serializing it also writes
 * that outer chain.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class ClassDetailEntity implements Serializable {

    public String message;
    public int code;
    public ClassDetailData data;

    /**
     * Inner class: building one needs an existing ClassDetailEntity, written as entity.new
     * ClassDetailData().
     */
    public class ClassDetailData implements Serializable {

        public String course_buystatus;
        public List<ClassInfo> course_info;
        public List<ZhangJie> periodList;

        /**
         * Two levels of nesting, so each ZhangJie carries references to a ClassDetailData and to
         * the ClassDetailEntity.
         */
        public class ZhangJie implements Serializable {

            public String id;
            public String level;
            public String name;
            public String status;
            public String courseId;
            public String parentId;
            public String memorial;
            public String video;
            /**
             * Number-like values such as sort, view_nums and price are Strings. Sorting them as
             * text puts "10" before "9", so parse them before comparing or doing arithmetic.
             */
            public String sort;
            public String view_nums;
            public String created_at;
            public String updated_at;
            public String path;
            /**
             * The only field here with accessors; it is a local flag, and nothing else here sets
             * or reads it.
             */
            public boolean isSelect;

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }

        public class ClassInfo implements Serializable {

            public String id;
            public String course_name;
            public String course_img;
            public String author;
            public String categoryId;
            public String periodnum;
            public String audition_nums;
            public String author_head_img;
            public String author_description;
            public String description;
            public String price;
            public String vip;
            public String status;
            public String sort;
            public String created_at;
            public String updated_at;

        }
    }
}
