/*
 * Reply envelope whose data is a single string, not an object.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;

public class WjpwdEntity implements Serializable{

    public int code;
    public String message;
    public String data;

}
