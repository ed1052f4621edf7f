/*
 * A list of records with user avatar and nickname, question text and image URL, ids and ask_total,
 * all as Strings.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class MyTaskEntity implements Serializable {

    public String message;
    public int code;
    public List<MyTaskData> data;

    public class MyTaskData implements Serializable {

        public String avatar_url;
        public String nick_name;
        public String create_time;
        public String quiz_text;
        public String quiz_imgurl;
        public String uid;
        public String ques_id;
        /**
         * A String, so counting or sorting by it needs parsing first.
         */
        public String ask_total;
    }
}
