/*
 * Models a reply carrying one user's profile and account fields. UserInfoData is a non-static
 * inner class, so each instance is tied to an enclosing UserInfoEntity; its int counters start at
 * 0 and its String fields at null until assigned.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;

public class UserInfoEntity implements Serializable{

    public int code;
    public String message;
    public UserInfoData data;

    public class UserInfoData implements Serializable{

        public String vip;
        public String id;
        public String name;
        public String nick_name;
        public String mobile;
        public String email;
        public String school;
        public String education;
        public String major;
        public String major_name;
        public String gender;
        public String avatar_url;
        public String profile;
        public int free_nums;
        public int residue_degree;
        public String created_vip_time;
        public String system_lock;
        public String edit_status;
        public String created_at;
        public String updated_at;
        public int total_degree;
    }
}
