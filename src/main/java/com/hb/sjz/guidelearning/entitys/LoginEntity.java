/*
 * A login payload of an access_token string and a LoginUser record, nested as inner classes under
 * code and message.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;

public class LoginEntity implements Serializable {

    public String message;
    public int code;
    public LoginData data;

    public class LoginData implements Serializable {
        public LoginUser user;

        /**
         * Kept beside user, not inside it, so the two can be handled separately.
         */
        public String access_token;

        /**
         * 用户信息
         */
        public class LoginUser implements Serializable {
            public String id;
            public String created_at;
            public String updated_at;
            public String school;
            public String email;
            public String gender;
            public String major;
            public String education;
            public String mobile;
            public String name;
            public String nick_name;
            public String avatar_url;
            public String edit_status;
            /**
             * vip and system_lock are Strings, while free_nums alone is an int and defaults to 0
             * when never set.
             */
            public String vip;

            public String system_lock;
            public int free_nums;
        }

    }
}
