/*
 * A list of id and subject_name String pairs held in an inner class.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class TopicTypeEntity implements Serializable {

    public String message;
    public int code;
    public List<TopicTypeData> data;

    public class TopicTypeData implements Serializable{

        public String id;
        public String subject_name;

    }
}
