/*
 * Pairs one cache of values with a second cache of insertion times in milliseconds so that entries
 * expire after a time-to-live. put and remove update both caches together. get checks the stored
 * time before returning a value and drops the entry from both caches when it is too old or has no
 * time.
 */
package com.ralrelix.proximity.core.cache;

import java.util.List;

public abstract class ExpiringCache<T> implements Cache<T> {
    private long ttlSeconds;
    private Cache<T> delegate;
    private Cache<Long> timestamps;
    private Class<T> type;
    
    public ExpiringCache(Class<T> type, long ttlSeconds, Cache<T> cache, Cache<Long> timestampCache) {
        this.ttlSeconds = ttlSeconds;
        this.delegate = cache;
        this.timestamps = timestampCache;
        this.type = type;
    }

    @Override
    public final T get(String key, Class<T> valueType) {
        Long timestamp = this.timestamps.get(key, Long.class);
        // an entry without a timestamp is dropped like an expired one
        boolean isExpired = true;
        if (timestamp != null) {
            isExpired = false;
            // A ttl below 1 second disables expiry, so any entry with a timestamp stays valid.
            if (this.ttlSeconds >= 1) {
                Long now = Long.valueOf(System.currentTimeMillis());
                // Age is counted in whole seconds by integer division; with a ttl of 60, an entry
                // read 59,999 ms after put is still live and one read at 60,000 ms is expired. A
                // current time at or before the stored time counts as not expired.
                boolean expired = (now == null || timestamp == null || now.longValue() <= timestamp.longValue()) ? false : ((now.longValue() - timestamp.longValue()) / 1000) >= this.ttlSeconds;
                isExpired = expired;
            }
        }
        if (isExpired) {
            this.timestamps.remove(key);
            this.delegate.remove(key);
            return null;
        }

        // The valueType argument is ignored; the type fixed at construction is used.
        return this.delegate.get(key, this.type);
    }

    @Override
    public final List<T> getAll(Class<T> valueType) {
        // Returns every stored value, including ones past their ttl, since expiry is only checked
        // in get.
        return this.delegate.getAll(this.type);
    }
    
    @Override
    public final void clear() {
        this.delegate.clear();
        this.timestamps.clear();
     }
    
    @Override
    public final void remove(String key) {
        this.delegate.remove(key);
        this.timestamps.remove(key);
    }
    
    @Override
    public final void put(String key, T value) {
        this.delegate.put(key, value);
        this.timestamps.put(key, System.currentTimeMillis());
    }

    @Override
    public final int size() {
        // Counts entries not yet removed, including expired ones.
        return this.delegate.size();
    }
    
    /** Stores the value, keeping the existing timestamp if there is one. */
    public final void putIfPresent(String key, T value) {
        boolean present = this.timestamps.get(key, Long.class) != null;
        
        if (present) {
            this.delegate.put(key, value);
        } else {
            put(key, value);
        }
    }
}
