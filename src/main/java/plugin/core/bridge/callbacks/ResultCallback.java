/*
 * Generic one-method callback; the permissions proxy hands over its created activity through it.
 */
package plugin.core.bridge.callbacks;

/**
 * Receives a value once it is ready.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
