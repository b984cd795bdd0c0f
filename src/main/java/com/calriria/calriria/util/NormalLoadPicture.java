package com.calriria.calriria.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

/**
 * Loads the picture at a URL into an ImageView.
 */
public class NormalLoadPicture {

    public void getPicture(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * The code names the request in the log.
     */
    public void getPicture(String url, ImageView imageView, int code) {
        Logger.d("picture " + code + ": " + url);
        getPicture(url, imageView);
    }
}
