/*
 * Instances come only from createDialog, which applies the style, the layout and centred gravity.
 * Each onStart restarts the rotation on loadingImageView.
 */
package com.sylator.accompany.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import com.sylator.accompany.R;

/**
 * Loading dialog: a turning image above a message.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // The gravity is set on the window attributes before the dialog is shown.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the animation here runs it again whenever the dialog is shown after being
        // hidden.
        findViewById(R.id.loadingImageView).startAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
    }
}
