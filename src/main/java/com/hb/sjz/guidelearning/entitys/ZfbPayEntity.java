/*
 * Reply with string data; AITopicFragment parses its replies with it to read code.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;

public class ZfbPayEntity implements Serializable{

    public int code;
    public String message;
    public String data;

}
