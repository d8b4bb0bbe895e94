package com.frame.admin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copy; both streams are closed.
 */
public class FileUtil {

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed even when the copy fails, so callers must not reuse either one.
        try (InputStream i = in; OutputStream o = out) {
            i.transferTo(o);
        }
    }
}
