/*
 * Shows the soft keyboard for a field after a delay on a timer thread, or hides it at once.
 */
package com.sylator.accompany.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.sylator.accompany.common.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class SystemKeyboard {

    public static void showKeyboard(final Context context, final ClearEditText input) {

        final Timer timer = new Timer();
        // The task runs 900 ms later on the timer's own thread, so the field must still be
        // attached to a window by then.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, 0);
                timer.cancel(); // its thread ends after this one task
            }

        }, 900);
    }

    public static void hideKeyBoard(final Context context, ClearEditText input) {
        InputMethodManager imm =
                (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
