/*
 * Persists cache entries as strings in a named SharedPreferences file. put writes String, Long,
 * Double, Boolean and Integer values with toString and any other value as JSON through JsonHelper.
 * get and getAll turn the text back into values of the requested type through parseValue. A
 * ReentrantLock per instance serialises the get, put and clear calls on that instance, and each
 * edit is committed synchronously.
 */
package com.ralrelix.proximity.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrelix.proximity.core.platform.app.context.AppContext;
import com.ralrelix.proximity.core.error.ErrorCode;
import com.ralrelix.proximity.core.error.ProximityException;
import com.ralrelix.proximity.json.JsonHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class PreferencesCache<T> implements Cache<T> {

    private Lock lock; 
    private String name;
    private SharedPreferences prefs;
    
    public PreferencesCache(String storeName) {
        this.name = storeName;
        this.prefs = AppContext.getSharedPreferences(this.name, Context.MODE_PRIVATE);
        this.lock = new ReentrantLock();
    }

  
    /**
     * Picks the parser from the requested class: boxed numbers and booleans are parsed directly,
     * and other classes go through JSON. Any parse failure, such as "abc" read as Long, becomes a
     * ProximityException with the JSON parse error code. Boolean input never fails, because any
     * text other than "true" (ignoring case) gives false.
     */
    private static Object parseValue(Class clazz, String value) {
       
        if (clazz==String.class) {
            return value;
        }
          
        try {
            return clazz==Long.class ? new Long(Long.parseLong(value)) :
                clazz==Double.class ? new Double(Double.parseDouble(value)) :
                clazz==Boolean.class ? new Boolean(Boolean.parseBoolean(value)) :
                clazz==Integer.class ? new Integer(Integer.parseInt(value)) :
                     JsonHelper.fromJson(value, clazz);

        } catch (Exception exc) {
            throw new ProximityException(ErrorCode.PROXIMITY_INTERNAL_JSON_PARSE_ERROR);
        }
    }
    
    @Override
    public final T get(String key, Class<T> valueType) {
        this.lock.lock();
        
        // Marker returned for an absent key, so a missing key yields null instead of a parse
        // attempt.
        String defaultValue = "does_not_exist"; 
        String stringValue = this.prefs.getString(key, defaultValue);
        
        this.lock.unlock();
        
        // Parsing happens after the lock is released, because it only works on the local string.
        T value = defaultValue.equals(stringValue) ? null : (T)parseValue(valueType, stringValue);
        return value;
    }
    
    
    @Override
    public final List<T> getAll(Class<T> valueType) {
        // Assumes every stored value is a string, which holds for values written by put.
        Collection<String> stringValues = (Collection<String>) this.prefs.getAll().values();
       
        List<T> result = new ArrayList<T>();
        T value;
        for (String stringValue : stringValues) {
            value = (T)parseValue(valueType, stringValue);
            if (value!=null) {
                result.add(value);
            }
        }        
        return result;
    }
    
    @Override
    public final void clear() {
        this.lock.lock();
        Editor editor = this.prefs.edit();
        editor.clear();
        editor.commit();
        this.lock.unlock();
    }

    @Override
    public final void remove(String key) {
        Editor editor = this.prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    @Override
    public final void put(String key, T value) {        
        this.lock.lock();
        try {
            Editor editor = this.prefs.edit();
            // A null value fails on getClass and is skipped by the catch below, leaving the store
            // unchanged.
            editor.putString(key, 
                    value.getClass()==String.class || 
                    value.getClass()==Long.class || 
                    value.getClass()==Double.class || 
                    value.getClass()==Boolean.class || 
                    value.getClass()==Integer.class ? value.toString() : JsonHelper.toJson(value));
            editor.commit();
            
        } catch (Exception exc) {
            // values that cannot be stored are skipped
        }
        this.lock.unlock();
    }

    @Override
    public final int size() {
        // Counts all keys in the preferences file, not only those written through this instance.
        return this.prefs.getAll().size();
    }
    
}
