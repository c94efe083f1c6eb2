/*
 * Base result whose only field is the error. It is written into the JSON sent to Unity and left
 * out when null, as in the "{}" that the video test expects.
 */
package plugin.core.bridge.result;

/**
 * Base of every result sent to Unity as JSON. error stays null when the call succeeded.
 */
public class Result {
    private ErrorInfo error;

    public Result() {
    }

    public Result(ErrorInfo error) {
        this.error = error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }
}
