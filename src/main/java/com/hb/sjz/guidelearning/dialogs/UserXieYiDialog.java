/*
 * A modal dialog with agree and cancel buttons, a settable notice text and a line of text holding
 * two tappable bracketed titles. In onCreate, the user_xy string is split by the positions of its
 * 《 and 》 marks, and each span opens XieYiActivity with its own URL under the "url" extra. The
 * buttons work as in the other dialog here: the optional listener is called first, then the dialog
 * dismisses itself, and back and outside taps are ignored.
 */
package com.hb.sjz.guidelearning.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.XieYiActivity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;

public class UserXieYiDialog extends Dialog implements View.OnClickListener {

    private TextView paycg_agree_tv;
    private TextView paycg_cancle_tv;
    private TextView content_xy;
    private TextView userxy_web;
    /**
     * This Context is used both to start XieYiActivity and to read resources, so it must be one
     * that can start activities.
     */
    private Context context;

    public void setOnItemClickLicener(OnItemClickLicener onItemClickLicener) {
        this.onItemClickLicener = onItemClickLicener;
    }

    /**
     * Stays null until setOnItemClickLicener is called; onClick checks for null before each call.
     */
    private OnItemClickLicener onItemClickLicener;

    public UserXieYiDialog(Context context) {
        super(context, R.style.dialog2);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_userxieyi);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        content_xy = findViewById(R.id.content_xy);
        paycg_agree_tv = findViewById(R.id.paycg_agree_tv);
        paycg_cancle_tv = findViewById(R.id.paycg_cancle_tv);
        paycg_agree_tv.setOnClickListener(this);
        paycg_cancle_tv.setOnClickListener(this);

        String str = context.getResources().getString(R.string.user_xy);
        userxy_web = findViewById(R.id.userxy_web);
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // The first pair of 《 》 marks sets the second span's range and the last pair sets the
        // first span's range, each end taken one past 》. For example, in "A《X》B《Y》", start1=1,
        // end1=4, start2=5, end2=8. With only one pair, both spans cover the same range. The
        // string must contain both marks, because otherwise start is -1 and setSpan throws.
        int start1 = str.indexOf("《");
        int end1 = str.indexOf("》") + 1;
        int start2 = str.lastIndexOf("《");
        int end2 = str.lastIndexOf("》") + 1;
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so
        // tapping the titles would do nothing.
        userxy_web.setMovementMethod(LinkMovementMethod.getInstance());
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, XieYiActivity.class)
                        .putExtra("url", ReqestUrl.YINSIZHENGCE_XY));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the default link underline is not drawn and only the
                // color changes.
                ds.setColor(context.getResources().getColor(R.color.mian_color1));
            }
        }, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, XieYiActivity.class)
                        .putExtra("url", ReqestUrl.USERSERVICE_XY));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.mian_color1));
            }
        }, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userxy_web.setText(style);
    }

    /**
     * content_xy is assigned only in onCreate, so this must be called after the dialog has been
     * shown, or it throws a NullPointerException.
     */
    public void setNoticeTv(String noticeTv) {
        content_xy.setText(noticeTv);
    }

    public interface OnItemClickLicener {
        void isSure();

        void isCancle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paycg_agree_tv:
                if (onItemClickLicener != null) {
                    onItemClickLicener.isSure();
                }
                dismiss();
                break;
            case R.id.paycg_cancle_tv:
                if (onItemClickLicener != null) {
                    onItemClickLicener.isCancle();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
