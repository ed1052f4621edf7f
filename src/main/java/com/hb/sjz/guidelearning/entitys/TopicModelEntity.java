/*
 * Holds an int total_points and a list of type/score String pairs.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class TopicModelEntity implements Serializable {

    public String message;
    public int code;
    public TopicModelData data;

    public class TopicModelData implements Serializable {

        /**
         * Stored as its own value, not summed from score_type. The score entries are Strings and
         * must be parsed before they are added up.
         */
        public int total_points;
        public List<TopicModel> score_type;

        public class TopicModel implements Serializable {

            public String type;
            public String score;

        }
    }
}
