/*
 * Creates startup components on demand, depth first, building each component's declared
 * dependencies before the component itself. Each result is cached in initialized, so a class is
 * built once per StartupInitializer. The caller passes the set of classes currently being built,
 * which is used to detect cycles. All of this work runs under one static lock.
 */
package app.startup;

import android.content.Context;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class StartupInitializer {
    public static volatile StartupInitializer instance;
    public final Context context;
    public final HashSet initializing;
    public final HashMap initialized;
    public static final Object lock = new Object();

    public StartupInitializer(Context context) {
        this.context = context.getApplicationContext();
        initializing = new HashSet();
        initialized = new HashMap();
    }

    public final void initializeComponent(Class componentClass, HashSet hashSet) {
        boolean tracingEnabled;
        String format;
        synchronized (lock) {
            tracingEnabled = androidx.tracing.Trace.isEnabled();
            try {
                if (tracingEnabled) {
                    Trace.beginSection(componentClass.getSimpleName());
                }
                // A class found in the in-progress set means a dependency chain led back to it: if
                // A needs B and B needs A, building A adds A, then the recursion into B reaches A
                // again and throws.
                if (hashSet.contains(componentClass)) {
                    format = String.format("Cannot initialize %s. Cycle detected.", componentClass.getName());
                    throw new IllegalStateException(format);
                }
                if (!initialized.containsKey(componentClass)) {
                    hashSet.add(componentClass);
                    try {
                        // Needs a no-argument constructor; any failure in construction,
                        // dependencies, create, or a nested cycle error is wrapped in
                        // StartupException.
                        Initializer provider = (Initializer) componentClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                        List dependencies = provider.dependencies();
                        // Dependencies are initialized before the component itself
                        if (!dependencies.isEmpty()) {
                            for (Class dependencyClass : (List<Class>) dependencies) {
                                if (!initialized.containsKey(dependencyClass)) {
                                    initializeComponent(dependencyClass, hashSet);
                                }
                            }
                        }
                        Object component = provider.create(context);
                        // The class leaves the in-progress set only after it is created, so a
                        // later, unrelated path through the same class is not mistaken for a
                        // cycle.
                        hashSet.remove(componentClass);
                        initialized.put(componentClass, component);
                    } catch (Throwable e10) {
                        throw new StartupException(e10);
                    }
                } else {
                    initialized.get(componentClass);
                }
            } finally {
                Trace.endSection();
            }
        }
    }
}
