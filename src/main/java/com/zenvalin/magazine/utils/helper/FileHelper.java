/*
 * A static helper that is never instantiated. loadFile takes ownership of the stream, reads it to
 * the end and closes it even when reading throws.
 */
package com.zenvalin.magazine.utils.helper;

import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

    private FileHelper() {}

    /** Reads the whole stream and closes it. */
    public static byte[] loadFile(InputStream is) throws IOException {
        try (InputStream stream = is) {
            return stream.readAllBytes();
        }
    }
}
