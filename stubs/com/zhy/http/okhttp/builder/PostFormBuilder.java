// Replacement of the okhttputils library (not served): builds a form-encoded POST request.
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes only a URL and form params; okhttputils' PostFormBuilder also takes headers, a tag and
 * files for a multipart upload.
 */
public class PostFormBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestCall build() {
        final String target = url;
        final Map<String, String> fields = new LinkedHashMap<>(params);
        return new RequestCall(new RequestCall.Factory() {
            @Override
            public Request create() {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    if (field.getValue() != null) {
                        form.add(field.getKey(), field.getValue());
                    }
                }
                return new Request.Builder().url(target).post(form.build()).build();
            }
        });
    }
}
