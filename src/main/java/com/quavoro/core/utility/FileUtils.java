/*
 * Reads a whole file into memory and Base64-encodes byte arrays, turning a null path or any read
 * failure into DataLoadException.
 */
package com.quavoro.core.utility;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    /**
     * Throws DataLoadException when the file can't be read, including for a null path.
     */
    public static byte[] readBytes(String path) throws DataLoadException {
        if (path == null) {
            throw new DataLoadException("File path is null");
        }

        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            // Only the path goes into the new message; the IOException's own message is not passed
            // on.
            throw new DataLoadException("Failed to read file: " + path);
        }
    }

    public static String encodeBase64(byte[] data) {
        // Base64.DEFAULT wraps lines at 76 characters and ends the output with a newline.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
