/*
 * Holds two empty maps, instances and factories, for callers to fill; the constructor reads the
 * application context but does not keep it.
 */
package app.components;

import android.content.Context;

import java.util.HashMap;

public final class ComponentRegistry {
    public final HashMap instances = new HashMap();
    public final HashMap factories = new HashMap();

    public ComponentRegistry(Context context) {
        context.getApplicationContext();
    }
}
