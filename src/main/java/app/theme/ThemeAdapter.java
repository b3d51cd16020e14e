package app.theme;

import app.cache.KeyedStore;
import app.key.EntryKey;
import app.request.SizeReadyTarget;

/**
 * A KeyedStore from EntryKey to size-ready targets that also serves as a ThemeHost.
 */
public final class ThemeAdapter
        extends KeyedStore<EntryKey, SizeReadyTarget<?>>
        implements ThemeHost {

    public ThemeCallback callback;

    public ThemeAdapter(final int size) {
    }
}
