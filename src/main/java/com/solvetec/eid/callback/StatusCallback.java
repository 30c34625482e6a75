/*
 * Callback that reports one success flag together with a message.
 */
package com.solvetec.eid.callback;

public interface StatusCallback {
    void onResult(boolean result,String msg);
}
