/*
 * Result listener for a picture download; both outcomes carry the picture type, and success adds
 * the stored path.
 */
package com.velnonor.plat.life.net.callback;

public interface IPictureDownloadCallback {
    void onSuccess(String storePath, Integer pictureType);

    void onError(Integer pictureType);
}
