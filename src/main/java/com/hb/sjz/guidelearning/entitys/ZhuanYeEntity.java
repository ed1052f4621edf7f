/*
 * Models a reply whose data holds an access token plus two lists, junior and regular, of id and
 * subject_name pairs; the lists share a shape but use separate classes.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class ZhuanYeEntity implements Serializable{

    public int code;
    public String message;
    public ZhuanYeData data;

    public class ZhuanYeData implements Serializable{

        public String access_token;
        public List<Junior> junior;
        public List<Regular> regular;

        public class Junior implements Serializable{

            public String id;
            public String subject_name;
        }

        public class Regular implements Serializable{

            public String id;
            public String subject_name;
        }
    }
}
