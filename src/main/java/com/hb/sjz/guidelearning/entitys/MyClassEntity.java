/*
 * A list of course records, each holding an id, name, author, period count and author head image
 * as Strings.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class MyClassEntity implements Serializable {

    public String message;
    public int code;
    public List<MyClassData> data;

    public class MyClassData implements Serializable {

        public String id;
        public String course_name;
        public String author;
        public String periodnum;
        public String author_head_img;

    }
}
