// Stand-in for the Facebook SDK's GraphResponse (com.facebook.android:facebook-core): the answer to a GraphRequest,
// its data or its error, and the request for the next page when there is one.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT,
        PREVIOUS
    }

    private final JSONObject data;
    private final GraphRequest next;
    private final String errorMessage;

    GraphResponse(JSONObject data, GraphRequest next, String errorMessage) {
        this.data = data;
        this.next = next;
        this.errorMessage = errorMessage;
    }

    /** The data of a successful response; null for an error. */
    public JSONObject getJSONObject() {
        return data;
    }

    /** The request for the next page; null on the last page (and for the previous one, which nothing here asks). */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return direction == PagingDirection.NEXT ? next : null;
    }

    @Override
    public String toString() {
        return "{Response: " + (errorMessage != null ? "error: " + errorMessage : data) + "}";
    }
}
