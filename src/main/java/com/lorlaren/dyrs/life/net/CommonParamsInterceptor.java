package com.lorlaren.dyrs.life.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds shared parameters to every request: the header map as headers, the query map appended to
 * the URL, and the form map appended to url-encoded form bodies. The maps are asked for again on
 * every request, so values that change (token, login state, time) are always current. Entries
 * with a null value are left out.
 */
public abstract class CommonParamsInterceptor implements Interceptor {

    public abstract Map<String, String> getHeaderMap();

    public abstract Map<String, String> getQueryParamMap();

    public abstract Map<String, String> getFormBodyParamMap();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // newBuilder starts from the original request, so the URL, method, body and headers left
        // untouched below are kept.
        Request.Builder requestBuilder = request.newBuilder();

        // A header of the same name already on the request is replaced.
        Map<String, String> headerMap = getHeaderMap();
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (entry.getValue() != null) {
                    requestBuilder.header(entry.getKey(), entry.getValue());
                }
            }
        }

        // The query parameters go on every request, whatever its method, after the request's own.
        Map<String, String> queryParamMap = getQueryParamMap();
        if (queryParamMap != null && !queryParamMap.isEmpty()) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            for (Map.Entry<String, String> entry : queryParamMap.entrySet()) {
                if (entry.getValue() != null) {
                    // addQueryParameter appends. A name already in the URL is then sent twice,
                    // once with each value.
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            requestBuilder.url(urlBuilder.build());
        }

        // Only url-encoded forms get the form fields; multipart and JSON bodies are sent as they
        // are. The form is rebuilt with the request's own fields first.
        RequestBody body = request.body();
        Map<String, String> formBodyParamMap = getFormBodyParamMap();
        // A GET has no body and skips this block. An empty FormBody still gets the fields.
        if (body instanceof FormBody && formBodyParamMap != null && !formBodyParamMap.isEmpty()) {
            FormBody oldBody = (FormBody) body;
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (int i = 0; i < oldBody.size(); i++) {
                // addEncoded keeps the old fields exactly as they were encoded, whereas add would
                // encode them a second time.
                formBuilder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
            }
            for (Map.Entry<String, String> entry : formBodyParamMap.entrySet()) {
                if (entry.getValue() != null) {
                    // A name the form already has is added again, so both values reach the server.
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            // The original method is kept and only the body is swapped for the rebuilt form.
            requestBuilder.method(request.method(), formBuilder.build());
        }

        return chain.proceed(requestBuilder.build());
    }
}
