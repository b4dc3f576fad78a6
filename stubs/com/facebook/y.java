// Stand-in for Facebook's GraphRequest.GraphJSONObjectCallback (obfuscated com.facebook.y).
package com.facebook;

import org.json.JSONObject;

public interface y {
    /** onCompleted */
    void a(JSONObject object, ag response);
}
