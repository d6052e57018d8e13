/*
 * Keeps cache entries in an in-memory map in insertion order; the valueType arguments are not used
 * because values are held as objects.
 */
package com.ralrelix.proximity.core.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MemoryCache<T> implements Cache<T> {
    private int maxSize = 0;
    private Map<String,T> entries=new LinkedHashMap<String,T>();
    
    @Override
    public final T get(String key, Class<T> valueType) {
        return this.entries.get(key);
    }
    
    @Override
    public final List<T> getAll(Class<T> valueType) {
        // Returns a new list, so callers can change it without affecting the map.
        return new ArrayList<T>(this.entries.values());
    }

    @Override
    public final void clear() {
        this.entries.clear();
    }
        
    @Override
    public final void remove(String key) {
        this.entries.remove(key);
    }
    
    
    @Override
    public final void put(String key, T value) {
        
        // When maxSize is positive and the map has reached it, every entry is dropped before the
        // new one goes in.
        if (maxSize>0 && entries!=null && entries.size()>=maxSize) {
            entries.clear();
        }
        
        
        this.entries.put(key, value);
    }
    
    @Override
    public final int size() {
        return this.entries.size();
    }

}
