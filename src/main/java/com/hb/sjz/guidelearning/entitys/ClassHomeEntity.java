/*
 * Holds a list of paid course records and a single free course record, all as public String fields
 * in inner classes.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class ClassHomeEntity implements Serializable {

    public String message;
    public int code;
    public HotTopicData data;

    /**
     * This HotTopicData is scoped inside ClassHomeEntity and is a different type from
     * HotTopicEntity.HotTopicData.
     */
    public class HotTopicData implements Serializable {

        public List<JingPinClass> course_charge;
        /**
         * A single object, not a list, unlike course_charge.
         */
        public GongKaiClass course_free;

        public class JingPinClass implements Serializable {

            public String id;
            public String course_name;
            public String course_img;
            public String author;
            public String periodnum;
            public String audition_nums;
            public String price;
            public String author_head_img;
            public String description;

        }

        /**
         * It has the same fields as JingPinClass but is a separate type, so one cannot be assigned
         * to the other.
         */
        public class GongKaiClass implements Serializable {

            public String id;
            public String course_name;
            public String course_img;
            public String author;
            public String periodnum;
            public String audition_nums;
            public String author_head_img;
            public String description;
            public String price;

        }
    }
}
