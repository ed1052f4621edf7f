/*
 * Wraps a result list of src/dst string pairs under code and message fields.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;
import java.util.List;

public class EnToChEntity implements Serializable {
    public int code;
    public String message;

    public EnToChData data;

    public class EnToChData implements Serializable {
        /**
         * Each entry pairs a src string with its dst string. Its inner classes need enclosing
         * instances to be created.
         */
        public List<EnToCh> trans_result;

        public class EnToCh implements Serializable {
            public String src;
            public String dst;
        }
    }
}
