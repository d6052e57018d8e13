/*
 * Names that ProximityException uses as messages for JSON conversion failures.
 */
package com.ralrelix.proximity.core.error;

public enum ErrorCode {
    PROXIMITY_INTERNAL_JSONIFY_ERROR,
    PROXIMITY_INTERNAL_JSON_PARSE_ERROR
}
