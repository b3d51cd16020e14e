package app.theme;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;

import app.request.SizeReadyTarget;

/**
 * An LruCache from Glide keys to size-ready targets that also serves as a ThemeHost.
 */
public final class ThemeAdapter
        extends LruCache<Key, SizeReadyTarget<?>>
        implements ThemeHost {

    public ThemeCallback callback;

    public ThemeAdapter(final int size) {
        super(size);
    }
}
