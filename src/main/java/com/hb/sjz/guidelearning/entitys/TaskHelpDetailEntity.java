/*
 * A list of records with the ask text and image URL, quiz_id, uid, time, avatar and nickname, all
 * as Strings.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class TaskHelpDetailEntity implements Serializable {

    public String message;
    public int code;
    public List<TaskHelpDetail> data;

    /**
     * An inner class, so each instance holds its enclosing entity.
     */
    public class TaskHelpDetail implements Serializable{

        public String ask_text;
        public String ask_imgurl;
        public String quiz_id;
        public String uid;
        public String create_time;
        public String avatar_url;
        public String nick_name;
    }

}
