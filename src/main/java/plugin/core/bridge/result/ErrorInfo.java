/*
 * Code and message pair that appears under "error" in the JSON sent to Unity, for example code
 * 500.
 */
package plugin.core.bridge.result;

/**
 * Error code and message sent to Unity inside a Result.
 */
public class ErrorInfo {
    private int code;
    private String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
