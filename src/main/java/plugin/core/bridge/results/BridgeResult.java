package plugin.core.bridge.results;

import plugin.core.bridge.result.Result;

/**
 * A Result under the name that the permissions results extend.
 */
public class BridgeResult extends Result {
}
