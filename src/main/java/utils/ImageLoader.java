package utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads of an image by Uri or URL, either into a view or only into Glide's cache.
 */
public final class ImageLoader {

    public static void preloadUri(Context context, RequestOptions options, Uri uri) {
        Glide.with(context).load(uri).apply(options).preload();
    }

    public static void loadUriInto(ImageView view, RequestOptions options, Uri uri) {
        Glide.with(view).load(uri).apply(options).into(view);
    }

    public static void preloadUrl(Context context, RequestOptions options, String url) {
        Glide.with(context).load(url).apply(options).preload();
    }

    public static void loadUrlInto(ImageView view, RequestOptions options, String url) {
        Glide.with(view).load(url).apply(options).into(view);
    }
}
