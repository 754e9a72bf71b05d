/*
 * Stand-in for the password library's encoded password. It decodes a scheme of its own:
 * "{sas002}" followed by the Base64 of the password's UTF-8 bytes.
 */
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SasPasswordString {

    private static final String PREFIX = "{sas002}";

    private SasPasswordString() {
    }

    public static String decode(String encoded) throws SasPasswordEncodingException {
        try {
            if (!encoded.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
                throw new IllegalArgumentException("missing " + PREFIX + " prefix");
            }
            return new String(Base64.getDecoder().decode(encoded.substring(PREFIX.length())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new SasPasswordEncodingException("Not an encoded password: " + e.getMessage(), e);
        }
    }
}
