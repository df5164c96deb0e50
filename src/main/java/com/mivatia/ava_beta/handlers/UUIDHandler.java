/*
 * Compares and creates UUID strings. The comparison parses both with UUID.fromString, which throws
 * IllegalArgumentException for a malformed string.
 */
package com.mivatia.ava_beta.handlers;

import java.util.UUID;

public class UUIDHandler {
    public static boolean compareUUIDs(String firstUUID, String secondUUID) {
        // Convert strings to UUID objects
        UUID uuid1 = UUID.fromString(firstUUID);
        UUID uuid2 = UUID.fromString(secondUUID);

        // Compare the two UUIDs
        return (uuid1.compareTo(uuid2) == 1);
    }

    public static String generateUUID() {
        String customUUID = UUID.randomUUID().toString().toUpperCase();
        return customUUID;
    }
}
