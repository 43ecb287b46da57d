/*
 * Upload listener with an offline signal, progress given as a string, a file name on success, or
 * error text.
 */
package com.velnonor.plat.life.net.callback;

public interface UIUploadCallback {
    void onOffLine();

    void onProgress(String progress);

    void onSuccess(String fileName);

    void onError(String errorInfo);
}
