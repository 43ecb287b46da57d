/*
 * Listener for a reporting operation: integer progress updates, then either an error message or a
 * file name on success.
 */
package com.velnonor.plat.life.net.callback;

public interface IContentReportCallback {
    void onProgress(int progress);

    void onError(String mesg);

    void onSuccess(String fileName);
}
