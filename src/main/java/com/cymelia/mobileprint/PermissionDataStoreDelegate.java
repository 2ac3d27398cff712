/*
 * Property delegate that lazily creates one preferences-backed data store per delegate instance
 * and returns that same store on every later read. The first getStore call builds it from the
 * application context, the migrations produced for that context, the scope, and a
 * DataStoreFileFactory that names the file after this delegate. Double-checked locking on a
 * volatile field keeps concurrent first reads from creating two stores.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import java.util.List;

public final class PermissionDataStoreDelegate implements PropertyDelegate {
    private final String name;
    private final StoreSerializer serializer;
    private final SingleArgFunction migrationsProducer;
    private final CoroutineScope scope;

    private final Object lock;
    /**
     * Volatile, so a store published inside the lock is seen by threads that read it without
     * taking the lock.
     */
    private volatile AsyncRequestHandler cachedStore;

    public PermissionDataStoreDelegate(String name, StoreSerializer serializer, SingleArgFunction produceMigrations, CoroutineScope coroutineScope) {
        Intrinsics.e(name, "name");
        Intrinsics.e(produceMigrations, "produceMigrations");
        Intrinsics.e(coroutineScope, "scope");
        this.name = name;
        this.serializer = serializer;
        this.migrationsProducer = produceMigrations;
        this.scope = coroutineScope;
        this.lock = new Object();
    }

    /**
     * Static accessor that DataStoreFileFactory uses to name the store's file.
     */
    public static final String getName(PermissionDataStoreDelegate delegate) {
        return delegate.name;
    }

    @Override
    public Object getValue(Object obj, PropertyReference property) {
        // The receiver is cast to Context, so any other receiver type throws ClassCastException.
        return getStore((Context) obj, property);
    }

    public AsyncRequestHandler getStore(Context context, PropertyReference property) {
        Intrinsics.e(context, "thisRef");
        Intrinsics.e(property, "property");
        AsyncRequestHandler store = cachedStore;
        if (store == null) {
            synchronized (lock) {
                // Checked again inside the lock, because another thread may have created the store
                // while this one waited.
                if (cachedStore == null) {
                    Context applicationContext = context.getApplicationContext();
                    PreferencesStoreFactory factory = PreferencesStoreFactory.INSTANCE;
                    StoreSerializer storeSerializer = serializer;
                    SingleArgFunction produceMigrations = migrationsProducer;
                    Intrinsics.d(applicationContext, "applicationContext");
                    cachedStore = factory.create(storeSerializer, (List) produceMigrations.invoke(applicationContext), scope, new DataStoreFileFactory(applicationContext, this));
                }
                store = cachedStore;
                Intrinsics.b(store);
            }
        }
        return store;
    }
}
