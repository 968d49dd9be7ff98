// Stand-in for the Facebook SDK's GraphRequestAsyncTask (4.x): handle of a request started by executeAsync.
package com.facebook;

public class GraphRequestAsyncTask {
    private final GraphRequest request;

    GraphRequestAsyncTask(GraphRequest request) {
        this.request = request;
    }

    public GraphRequest getRequest() {
        return request;
    }
}
