// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.runtime.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Supplies an icon bitmap; a resource is decoded when first asked for. */
public abstract class ImageProvider {
    public abstract String getId();
    public abstract Bitmap getImage();

    public static ImageProvider fromBitmap(Bitmap bitmap) {
        return new ImageProvider() {
            @Override public String getId() { return "bitmap:" + System.identityHashCode(bitmap); }
            @Override public Bitmap getImage() { return bitmap; }
        };
    }

    public static ImageProvider fromResource(Context context, int resourceId) {
        return new ImageProvider() {
            private Bitmap image;
            @Override public String getId() { return "resource:" + resourceId; }
            @Override public synchronized Bitmap getImage() {
                if (image == null) image = BitmapFactory.decodeResource(context.getResources(), resourceId);
                return image;
            }
        };
    }
}
