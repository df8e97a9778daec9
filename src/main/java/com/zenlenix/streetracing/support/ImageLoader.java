package com.zenlenix.streetracing.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows an image from a URL in an ImageView: the picture is fetched off the main thread
 * (net.ImageLoader) and set on the main thread. A failed fetch leaves the view as it is.
 */
public class ImageLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void displayImage(final String url, final ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final Drawable drawable = com.melviren.roleplayinggame.net.ImageLoader.loadDrawable(url);
                if (drawable != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            imageView.setImageDrawable(drawable);
                        }
                    });
                }
            }
        }.start();
    }
}
