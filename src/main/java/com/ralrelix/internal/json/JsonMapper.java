/*
 * readValue and writeValueAsString share one Gson, so each name mapping applies the same way on
 * reading and writing; with no mappers, keys are the Java field names.
 */
package com.ralrelix.internal.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads and writes objects as JSON by their fields, each field name passed through the added
 * property name mappers in turn.
 */
public final class JsonMapper {

    /**
     * Copy-on-write, so adding a mapper cannot break a naming loop that is iterating the list.
     */
    private final List<LowerCaseWithUnderscoresPropertyNameMapper> propertyNameMappers = new CopyOnWriteArrayList<LowerCaseWithUnderscoresPropertyNameMapper>();

    /**
     * Gson names a class's fields once and caches them, so mappers belong before that class is
     * first used.
     */
    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            String name = field.getName();
            for (LowerCaseWithUnderscoresPropertyNameMapper mapper : propertyNameMappers) {
                name = mapper.map(name);
            }
            return name;
        }
    }).create();

    public void addPropertyNameMapper(LowerCaseWithUnderscoresPropertyNameMapper mapper) {
        propertyNameMappers.add(mapper);
    }

    public <T> T readValue(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }

    public String writeValueAsString(Object value) {
        return gson.toJson(value);
    }
}
