package com.calbetix.picpro.callback;

/**
 * Answer of an image-processing call: the result picture as base64, or the error text.
 */
public interface OnListener {
    /**
     * ImageAI calls exactly one of these per request, always on the main thread.
     */
    void onSuccess(String msg);

    void onFail(String msg);
}
