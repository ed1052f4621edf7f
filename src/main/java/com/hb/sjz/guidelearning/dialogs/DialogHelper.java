/*
 * Builds the app's loading dialog from the dialog_loading layout in the dialog2 style; touching
 * outside it does not close it, and callers show and dismiss it.
 */
package com.hb.sjz.guidelearning.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.hb.sjz.guidelearning.R;

public class DialogHelper {

    /** The loading dialog; its text is R.id.tv_load_dialog. */
    public static Dialog getLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog2);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
