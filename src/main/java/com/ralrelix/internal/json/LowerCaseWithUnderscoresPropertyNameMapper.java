/*
 * Builds the result char by char, lowercasing each capital and putting an underscore before it
 * when the previous char is neither a capital nor an underscore.
 */
package com.ralrelix.internal.json;

/**
 * Maps Java property names to JSON ones: "beaconId" becomes "beacon_id", "lastSeenTime2" becomes
 * "last_seen_time2".
 */
public final class LowerCaseWithUnderscoresPropertyNameMapper {

    public String map(String propertyName) {
        StringBuilder sb = new StringBuilder(propertyName.length() + 4);
        for (int i = 0; i < propertyName.length(); i++) {
            char c = propertyName.charAt(i);
            if (Character.isUpperCase(c)) {
                // "URLValue" maps to "urlvalue"; "a_B" maps to "a_b".
                if (i > 0 && !Character.isUpperCase(propertyName.charAt(i - 1)) && propertyName.charAt(i - 1) != '_') {
                    sb.append('_');
                }
                c = Character.toLowerCase(c);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
