/*
 * One method that Unity implements to receive a JSON string and an error flag.
 */
package plugin.core.bridge.callback;

/**
 * Implemented by Unity to receive results as JSON.
 */
public interface Callback {
    void onResult(String data, boolean isError);
}
