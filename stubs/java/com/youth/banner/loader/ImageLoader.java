// Stand-in for the com.youth.banner 1.4.x library (not served by the registry; only the 2.x API is):
// only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

// Puts one banner image (a path, URL or resource, as given to Banner.setImages) into its ImageView;
// the app's GlideImageLoader extends it.
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
