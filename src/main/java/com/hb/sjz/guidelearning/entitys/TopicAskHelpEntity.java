/*
 * A reply whose data is a single boolean, false by default.
 */
package com.hb.sjz.guidelearning.entitys;

import java.io.Serializable;

public class TopicAskHelpEntity implements Serializable {

    public String message;
    public int code;
    public boolean data;
}
