package plugin.core.bridge.callbacks;

import plugin.core.bridge.callback.Callback;

/**
 * The callback Unity hands to the helpers; results reach it through UnityBridge.sendResult.
 */
public interface UnityCallback extends Callback {
}
