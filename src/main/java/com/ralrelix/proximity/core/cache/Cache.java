/*
 * String-keyed store of T values; get and getAll also take T's class.
 */
package com.ralrelix.proximity.core.cache;

import java.util.List;

public interface Cache<T> {

    T get(String key, Class<T> valueType);

    List<T> getAll(Class<T> valueType);

    void clear();

    void remove(String key);

    void put(String key, T value);

    int size();
}
