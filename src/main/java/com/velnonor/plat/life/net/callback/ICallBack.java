/*
 * Callback pair for an operation that ends either with a result of any type or with an error
 * message string.
 */
package com.velnonor.plat.life.net.callback;

public interface ICallBack {
    void onSuccess(Object data);

    void onError(String mesg);
}
