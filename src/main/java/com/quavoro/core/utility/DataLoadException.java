/*
 * Checked exception signalling that data could not be loaded, optionally with a message.
 */
package com.quavoro.core.utility;

public class DataLoadException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataLoadException() {
        super();
    }

    public DataLoadException(String message) {
        super(message);
    }
}
