/*
 * Generic UI result listener whose success value is typed by T, with separate outcomes for offline
 * tips and error text.
 */
package com.velnonor.plat.life.net.callback;

public interface UICallback<T> {

    void onOffline(String tips);

    void onSuccess(T data);

    void onError(String errorInfo);
}
