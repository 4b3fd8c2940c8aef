/*
 * Builds a platform Dialog from a layout resource, shows it at once, and returns a LyDialog
 * wrapper whose chained setClickListen calls attach click listeners to views in that layout.
 */
package com.obvavo.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 以布局显示对话框，并为其中的控件设置点击监听。
 */
public final class DialogTool {

    private DialogTool() {
    }

    public interface OnDialogClickListener {
        void onClick(Dialog dialog, View view);
    }

    public static LyDialog showLyDialog(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutId);
        dialog.show();
        return new LyDialog(dialog);
    }

    public static final class LyDialog {
        private final Dialog mDialog;

        LyDialog(Dialog dialog) {
            mDialog = dialog;
        }

        public LyDialog setClickListen(int id, OnDialogClickListener listener) {
            // Adapts the listener so it also receives the dialog, letting the click handler
            // dismiss it.
            return setClickListen(id, v -> listener.onClick(mDialog, v));
        }

        public LyDialog setClickListen(int id, View.OnClickListener listener) {
            // The id must belong to the layout passed to showLyDialog, since the view is looked up
            // only in the dialog's content.
            mDialog.findViewById(id).setOnClickListener(listener);
            return this;
        }
    }
}
