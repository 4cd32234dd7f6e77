// Replacement of the okhttputils library (not served): builds a GET request.
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * Takes only a URL in this stub; okhttputils' GetBuilder also takes headers, params and a tag.
 */
public class GetBuilder {

    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        final String target = url;
        return new RequestCall(new RequestCall.Factory() {
            @Override
            public Request create() {
                return new Request.Builder().url(target).get().build();
            }
        });
    }
}
