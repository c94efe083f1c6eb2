/*
 * Passes Android's permission answer on, with names and grant results matched by index.
 */
package plugin.core.bridge.callbacks;

/**
 * Receives Android's answer to a permissions request.
 */
public interface PermissionsResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
