/*
 * Process-wide key-value store reached through getInstance; every caller shares the one map.
 */
package com.valdebex.tech.videoshow.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's in-memory cache of the server's config sections; gone when the process ends. */
public final class SimpleCache {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SimpleCache INSTANCE = new SimpleCache();

    /**
     * ConcurrentHashMap makes put and get safe to call from any thread, and it throws
     * NullPointerException for a null key or value.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    private SimpleCache() {
    }

    public static SimpleCache getInstance() {
        return INSTANCE;
    }

    /** Replaces what key held; value must not be null. */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** The value put under key, or null. */
    public Object get(String key) {
        return values.get(key);
    }
}
