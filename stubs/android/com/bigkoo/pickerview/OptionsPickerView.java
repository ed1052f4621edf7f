/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), written from the
 * app's calls: a dialog listing the options; confirming reports the chosen index.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class OptionsPickerView {

    private final Builder builder;
    private List<String> options;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<String> options) {
        this.options = options;
    }

    public void show() {
        // Shows a plain single-choice AlertDialog with the first option checked, where the library
        // shows its own wheel view. The second and third indices passed to the listener are always
        // 0 here.
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setSingleChoiceItems(options.toArray(new String[0]), 0, null)
                .setPositiveButton(builder.submitText, (d, which) -> {
                    ListView list = ((AlertDialog) d).getListView();
                    builder.listener.onOptionsSelect(list.getCheckedItemPosition(), 0, 0, list);
                })
                .setNegativeButton(builder.cancelText, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.subCalSize);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.subCalSize);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /** The wheel's look (title, background, content text, line spacing) has no counterpart in the list dialog. */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String submitText, cancelText;
        private int submitColor, cancelColor, subCalSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            return this;
        }

        public Builder setBgColor(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
