/*
 * Callback contract receiving either a Graph API response or its request error.
 */
package com.nordedex.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;

public interface GraphAPICallback {
    void handleResponse(GraphResponse response);

    void handleError(FacebookRequestError error);
}
