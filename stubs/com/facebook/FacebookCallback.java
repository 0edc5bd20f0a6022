// Stand-in for the Facebook SDK (com.facebook, not served): plain stand-in, sign-in always fails; the result of a log-in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
