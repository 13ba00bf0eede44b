/*
 * Callbacks for third-party account operations, each tagged with account type and action code.
 */
package com.alrinor.fesco.auth;

public interface XAuthListener {
    public void onComplete(int accountType,int action,String res);

    public void onError(int accountType,int action, Throwable error);

    public void onCancel(int accountType,int action);
}
