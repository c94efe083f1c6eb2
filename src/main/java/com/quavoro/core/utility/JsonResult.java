/*
 * Result that also carries its payload serialized to JSON by the bridge's Gson; a null payload
 * sets a 500 error and is still serialized.
 */
package com.quavoro.core.utility;

import plugin.core.bridge.result.ErrorInfo;
import plugin.core.bridge.result.Result;

public class JsonResult extends Result {

    private String json;

    public JsonResult(ErrorInfo e) {
        super(e);
    }

    public JsonResult(Object o) {
        super();

        if (o == null) {
            setError(new ErrorInfo(500, "Returned object is null"));
        }

        json = UnityBridge.toJson(o);
    }


}
