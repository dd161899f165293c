/*
 * Callback fired when a click should start an activity for a result.
 */
package com.norlalio.parent.listener;

public interface ResultCallBack {
    void onStartActivityForResultClicked();
}
