// Stand-in for Facebook's GraphRequest: a "me" request answers, on the main thread, with the local account
// (system properties facebook.id, facebook.name, facebook.email), or with an error when nobody is signed in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers with no network call, and setParameters matters only for the "fields" list.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only identity with the current token is checked, with no expiry check, so any other
            // token gets LOGIN_RECOVERABLE.
            if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError(FacebookRequestError.Category.LOGIN_RECOVERABLE)));
            } else {
                callback.onCompleted(me(), new GraphResponse(null));
            }
        });
    }

    /** The local account, with only the asked "fields" when the parameters name them. */
    private JSONObject me() {
        String name = System.getProperty("facebook.name", "Local User");
        int space = name.indexOf(' ');
        JSONObject me = new JSONObject();
        JSONObject asked = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            me.put("name", name);
            me.put("email", System.getProperty("facebook.email", "local.user@example.com"));
            me.put("first_name", space < 0 ? name : name.substring(0, space));
            me.put("last_name", space < 0 ? "" : name.substring(space + 1));
            String fields = parameters == null ? null : parameters.getString("fields");
            if (fields == null) return me;
            for (String field : fields.split(",")) {
                // Names the account lacks are skipped, where the Graph API answers an unknown
                // field with an error.
                if (me.has(field)) asked.put(field, me.get(field));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return asked;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
