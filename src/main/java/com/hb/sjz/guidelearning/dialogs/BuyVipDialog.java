/*
 * A modal two-button dialog that reports which button was tapped to one optional listener and then
 * closes itself. Once shown, it can be left only through those two buttons, because back presses
 * and outside taps are turned off.
 */
package com.hb.sjz.guidelearning.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hb.sjz.guidelearning.R;

public class BuyVipDialog extends Dialog implements View.OnClickListener {

    private TextView sttx_agree_tv;
    private TextView sttx_cancle_tv;
    private Context context;
    private OnItemClickLicener onItemClickLicener;

    public BuyVipDialog(Context context) {
        // The dialog2 style is applied at construction, before onCreate sets the layout.
        super(context, R.style.dialog2);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_buyvip);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // With both cancel routes off, onClick is the only way this dialog dismisses itself, so
        // the listener always gets isSure or isCancle first when one is set.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        sttx_agree_tv = findViewById(R.id.sttx_agree_tv);
        sttx_cancle_tv = findViewById(R.id.sttx_cancle_tv);
        sttx_agree_tv.setOnClickListener(this);
        sttx_cancle_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sttx_agree_tv:
                // A listener is optional; with none set, either button still closes the dialog.
                if (onItemClickLicener != null) {
                    onItemClickLicener.isSure();
                }
                dismiss();
                break;
            case R.id.sttx_cancle_tv:
                if (onItemClickLicener != null) {
                    onItemClickLicener.isCancle();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setOnItemClickLicener(OnItemClickLicener onItemClickLicener) {
        this.onItemClickLicener = onItemClickLicener;
    }

    public interface OnItemClickLicener {
        void isSure();

        void isCancle();
    }
}
