/*
 * Converts between text and the protocol's Base64 form in both directions.
 */
package com.valdebex.tech.videoshow.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The server protocol's encoding: request and answer bodies are Base64 (no line breaks) of the
 * UTF-8 JSON text.
 */
public final class ResponseDecoder {

    /**
     * Looked up once and shared by both methods.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        // For example, "hi" encodes to "aGk=".
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /** Skips characters outside Base64; throws IllegalArgumentException for a malformed end, e.g. "a". */
    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
    }
}
