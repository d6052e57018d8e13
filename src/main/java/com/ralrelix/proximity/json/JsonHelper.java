package com.ralrelix.proximity.json;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.json.LowerCaseWithUnderscoresPropertyNameMapper;
import com.ralrelix.proximity.core.error.ErrorCode;
import com.ralrelix.proximity.core.error.ProximityException;

/**
 * Utility class for translating between JSON and native Java objects.
 */
public final class JsonHelper {

    /**
     * Created on first use and shared by every caller afterwards.
     */
    private static JsonMapper mapper;

    /**
     * Get a globally-shared mapper object that maps property names to lower
     * case with underscores.
     * 
     * @return The globally-shared mapper object.
     */
    private static synchronized JsonMapper getMapper() {
        if (mapper == null) {
            mapper = new JsonMapper();
            mapper.addPropertyNameMapper(new LowerCaseWithUnderscoresPropertyNameMapper());
        }
        return mapper;
    }
    
    /**
     * Create an object from its JSON representation.
     * 
     * @param <T> The type of object to create.
     * @param json The JSON representation.
     * @param type Class object with the type of object to create.
     * @return Newly created object.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Any failure, checked or unchecked, becomes a ProximityException carrying the parse
            // error code with the original as its cause.
            return getMapper().readValue(type, json);
        } catch (Exception exc) {
            throw new ProximityException(ErrorCode.PROXIMITY_INTERNAL_JSON_PARSE_ERROR, exc);
        }
    }

    /**
     * Create a JSON representation of an object.
     * 
     * @param <T> Type of object to be converted to JSON.
     * @param obj The object to convert.
     * @return JSON representation of the given object.
     */
    public static <T> String toJson(T obj) {
        try {
            // Serialization failures are reported with a different error code from parsing ones.
            return getMapper().writeValueAsString(obj);
        } catch (Exception exc) {
            throw new ProximityException(ErrorCode.PROXIMITY_INTERNAL_JSONIFY_ERROR, exc);
        }
    }
    
}
