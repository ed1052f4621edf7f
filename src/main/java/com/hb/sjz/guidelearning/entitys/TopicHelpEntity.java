/*
 * A list of records with the same String fields as MyTaskEntity.MyTaskData, declared as a separate
 * inner type.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class TopicHelpEntity implements Serializable {

    public String message;
    public int code;
    public List<TopicHelpData> data;

    /**
     * An inner class, so creating one needs an enclosing TopicHelpEntity instance.
     */
    public class TopicHelpData implements Serializable{

        public String avatar_url;
        public String nick_name;
        public String create_time;
        public String quiz_text;
        public String quiz_imgurl;
        public String uid;
        public String ques_id;
        public String ask_total;
    }

}
