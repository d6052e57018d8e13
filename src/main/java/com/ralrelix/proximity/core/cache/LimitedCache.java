/*
 * Adds an optional size bound on top of a PreferencesCache and passes every other operation
 * straight to it.
 */
package com.ralrelix.proximity.core.cache;

import java.util.List;

public final class LimitedCache<T> implements Cache<T>{
    
    
 
    /**
     * 0 means unbounded; the one-argument constructor keeps this value.
     */
    private int maxSize=0;
    private PreferencesCache<T> delegate;
    
    public LimitedCache(String storeName) {
        this.delegate = new PreferencesCache<T>(storeName);
    }
    
    public LimitedCache(String storeName, int maxSize) {
        this.maxSize = maxSize;
        this.delegate = new PreferencesCache<T>(storeName);
    }

    @Override
    public final T get(String key, Class<T> valueType) {
        return delegate.get(key, valueType);
    }
    
    @Override
    public final List<T> getAll(Class<T> valueType) {
        return delegate.getAll(valueType);
    }
    
    @Override
    public final void clear() {
        this.delegate.clear();
    }
    
    @Override
    public final void remove(String key) {
        delegate.remove(key);
    }
    
    
    @Override
    public final void put(String key, T value) {
        // When the store already holds maxSize entries, the whole store is emptied before the new
        // entry is added; with maxSize 3 and three keys stored, a fourth put leaves only the new
        // key.
        if (maxSize>0 && delegate!=null && delegate.size()>=maxSize) {
            delegate.clear();
        }
        
        this.delegate.put(key, value);
    }
    
    @Override
    public final int size() {
        return this.delegate.size();
    }
    
   
}
