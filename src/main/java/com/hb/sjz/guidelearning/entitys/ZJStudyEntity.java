/*
 * Models a reply listing entries with a name, a view count kept as a string, a vip string and a
 * course id.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class ZJStudyEntity implements Serializable{

    public int code;
    public String message;
    public List<ZJStudyData> data;

    public class ZJStudyData implements Serializable{

        public String vip;
        public String view_name;
        public String view_nums;
        public String courseId;
    }
}
