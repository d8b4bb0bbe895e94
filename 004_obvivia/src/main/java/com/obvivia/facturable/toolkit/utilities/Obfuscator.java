package com.obvivia.facturable.toolkit.utilities;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Keeps cached JSON (login cache, local cache files) from being read as plain text: Base64 of the
 * UTF-8 bytes, and back.
 */
public class Obfuscator {

    private Obfuscator() {
    }

    public static String obfuscate(String text) {
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String unobfuscate(String text) {
        // The text is trimmed before decoding; anything that is not Base64 throws
        // IllegalArgumentException.
        return text == null ? null : new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }
}
