package com.norlalio.parent.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * Shows and hides the soft keyboard of one screen; the root layout stands in when no view has
 * focus.
 */
public class KeyBoardHandler {
    private Activity activity;
    private RelativeLayout rootLayout;
    private InputMethodManager inputMethodManager;

    public KeyBoardHandler(Activity activity, RelativeLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideKeyboard() {
        hideKeyboard(false);
    }

    /**
     * With clearFocus the focused field also loses focus, so the keyboard does not come back with
     * it (used when the screen is paused).
     */
    public void hideKeyboard(boolean clearFocus) {
        View view = activity.getCurrentFocus();
        inputMethodManager.hideSoftInputFromWindow(view != null ? view.getWindowToken() : rootLayout.getWindowToken(), 0);
        if (clearFocus && view != null) {
            view.clearFocus();
        }
    }

    public void showKeyboard() {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = rootLayout;
        }
        view.requestFocus();
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
