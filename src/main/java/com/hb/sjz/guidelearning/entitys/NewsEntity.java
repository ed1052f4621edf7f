/*
 * A list of entries, each with an id, read_status, created_at and one nested record holding title,
 * subtitle, type and content.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class NewsEntity implements Serializable {

    public String message;
    public int code;
    public List<NewsData> data;

    public class NewsData implements Serializable {

        public String id;
        public String read_status;
        public String created_at;
        /**
         * A single nested object per entry; it is null if never set.
         */
        public News notifications;

        public class News implements Serializable {

            public String title;
            public String subtitle;
            public String type;
            public String content;

        }
    }
}
