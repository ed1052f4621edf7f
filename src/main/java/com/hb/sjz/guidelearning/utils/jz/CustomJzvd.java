package com.hb.sjz.guidelearning.utils.jz;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The app's video players. Layouts name them as CustomJzvd$MyJzvdStd.
 */
public class CustomJzvd {

    /** The video view of the course and question screens. */
    public static class MyJzvdStd extends JzvdStd {

        public MyJzvdStd(Context context) {
            super(context);
        }

        public MyJzvdStd(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
