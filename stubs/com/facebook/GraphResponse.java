// Stand-in for the Facebook SDK's GraphResponse (com.facebook.android:facebook-core): the answer to a GraphRequest;
// here always an error with no data and no further pages.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT,
        PREVIOUS
    }

    private final GraphRequest request;
    private final String errorMessage;

    GraphResponse(GraphRequest request, String errorMessage) {
        this.request = request;
        this.errorMessage = errorMessage;
    }

    /** The data of a successful response; null for an error. */
    public JSONObject getJSONObject() {
        return null;
    }

    /** The request for the next or previous page; null when the response has no paging links. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return null;
    }

    @Override
    public String toString() {
        return "{Response: error: " + errorMessage + "}";
    }
}
