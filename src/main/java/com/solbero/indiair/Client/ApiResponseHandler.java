/*
 * Callback that callers subclass to receive one call's success data or failure object.
 */
package com.solbero.indiair.Client;

import org.json.JSONObject;

public abstract class ApiResponseHandler {
    public abstract void onFailure(JSONObject error);

    public abstract void onSuccess(String response);

    public abstract void onSuccess(JSONObject data);
}
