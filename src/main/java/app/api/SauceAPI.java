/*
 * A singleton facade over OkHttp. It builds requests against a base URL and encodes bodies as
 * JSON, form fields or multipart uploads. Each request is handed to the AuthController through
 * submit, which sends it at once or holds it while a session refresh runs. Sending happens in
 * deliverRequest, which stamps session, key and version headers through the VersionController,
 * then enqueues the call with the request's callback. init must run before setApiKey or any send.
 * setBaseUrl must run before JSON bodies are built, since it creates the Gson used by
 * toRequestBody. Session and error events go to a weakly held listener.
 */
package app.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.api.json.HttpUtils;
import app.api.json.JsonStringValue;
import app.model.ModelFactory;
import app.version.VersionInfo;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SauceAPI {

    /**
     * onError returns true when the listener has taken over an upgrade or maintenance error. The
     * caller still gets a failure, but with empty helper data.
     */
    public interface ApiListener {
        void onSessionRequired();
        void onSessionExpired();
        boolean onError(String status, VersionInfo info);
    }

    private static final SauceAPI instance = new SauceAPI();
    private String baseUrl = null;
    private com.google.gson.Gson gson;
    private ModelFactory userHandler;
    private Context appContext;

    private final AuthController authController = new AuthController(this);
    private VersionController versionController;
    /**
     * Every ApiRequest built here receives this handler, so results are posted to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly, so the API does not keep the listener alive. When the reference is null or
     * cleared, events are dropped and notifyError returns false.
     */
    private WeakReference<ApiListener> listenerRef = null;
    private OkHttpClient httpClient = new OkHttpClient();

    public static SauceAPI getInstance() {
        return instance;
    }

    private SauceAPI() {
        // Connect, read and write timeouts are each 30 seconds.
        httpClient.setConnectTimeout(30000L, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(30000L, TimeUnit.MILLISECONDS);
        httpClient.setWriteTimeout(30000L, TimeUnit.MILLISECONDS);
    }

    protected final void notifySessionRequired() {
        ApiListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onSessionRequired();
        }
    }

    protected final void notifySessionExpired() {
        ApiListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onSessionExpired();
        }
    }

    protected final boolean notifyError(String status, VersionInfo info) {
        ApiListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            return listener.onError(status, info);
        } else {
            return false;
        }
    }

    public void setApiKey(String apiKey) {
        if (versionController == null) {
            throw new IllegalStateException("SauceAPIInterceptor must be init before key set");
        }
        versionController.setApiKey(apiKey);
    }

    /**
     * The auth controller is initialized first, which may load a stored access token. The version
     * controller then reads that token from it on every send.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        authController.init(appContext);
        versionController = new VersionController(context, authController);
    }

    public void setUserHandler(ModelFactory handler) {
        this.userHandler = handler;
    }

    private void submit(ApiRequest request) {
        authController.queueRequest(request);
    }

    /**
     * Besides storing the URL, this builds the Gson used for JSON bodies. It registers the
     * JsonStringValue adapter, and serializeNulls keeps map entries with null values as JSON null
     * instead of dropping them.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;

        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gsonBuilder.registerTypeAdapter(JsonStringValue.class, HttpUtils.wrapperAdapter);
        gsonBuilder.serializeNulls();
        gson = gsonBuilder.create();
    }

    /**
     * Scaling and PNG encoding run on a new thread, and the upload is submitted from that thread.
     * A width or height of -1 skips scaling. The result is still posted through the main handler.
     */
    public void uploadBitmapResized(final String relativeUrl, final Bitmap src, final int width, final int height, final ResponseCallback callback) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap sizedMap = src;
                if (height != -1 && width != -1) {
                    sizedMap = HttpUtils.scaleBitmap(src, width, height, false);
                }

                byte[] data = HttpUtils.bitmapToPng(sizedMap, 100);
                uploadBytes(relativeUrl, data, HttpUtils.MediaTypes.pngMediaType, "png", callback);
            }
        });

        worker.start();
    }

    public void uploadBitmapSquare(String relativeUrl, Bitmap src, int size, ResponseCallback callback) {
        this.uploadBitmapResized(relativeUrl, src, size, size, callback);
    }

    public void enqueueRequest(ApiRequest request) {
        submit(request);
    }

    /**
     * The query string from HttpUtils is appended directly to the relative URL before the base URL
     * is resolved.
     */
    public void getWithParams(String relativeUrl, Map params, ResponseCallback callback) {
        String queryString = HttpUtils.toQueryString(params);
        String decoratedUrl = relativeUrl + queryString;

        Request.Builder builder = buildRequest(decoratedUrl, null);
        builder.get();

        submit(new ApiRequest(builder, callback, mainHandler));
    }

    public void deleteWithParams(String relativeUrl, Map params, ResponseCallback callback) {
        String queryString = HttpUtils.toQueryString(params);
        String decoratedUrl = relativeUrl + queryString;

        Request.Builder builder = buildRequest(decoratedUrl, null);
        builder.delete();

        submit(new ApiRequest(builder, callback, mainHandler));
    }

    public void postJson(String relativeUrl, Map bodyMap, ResponseCallback callback) {
        Request.Builder builder = buildRequest(relativeUrl, null);
        builder.post(toRequestBody(bodyMap));
        submit(new ApiRequest(builder, callback, mainHandler));
    }

    public void postJsonWithHeaders(String relativeUrl, Map bodyMap, Map<String, String> headers, ResponseCallback callback) {
        Request.Builder builder = buildRequest(relativeUrl, headers);
        builder.post(toRequestBody(bodyMap));
        submit(new ApiRequest(builder, callback, mainHandler));
    }

    public void putJson(String relativeUrl, Map bodyMap, ResponseCallback callback) {
        putJsonWithHeaders(relativeUrl, bodyMap, null, callback);
    }

    /**
     * A null body becomes an empty map, so the PUT carries an empty JSON object. postJson makes no
     * such substitution.
     */
    public void putJsonWithHeaders(String relativeUrl, Map bodyMap, Map<String, String> headers, ResponseCallback callback) {
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }

        Request.Builder builder = buildRequest(relativeUrl, headers);
        builder.put(toRequestBody(bodyMap));
        submit(new ApiRequest(builder, callback, mainHandler));
    }


    /**
     * Builds a form with an optional type field and a part named file. That part's filename is
     * "file." followed by the given string, so "png" yields file.png.
     */
    private MultipartBuilder buildFileBody(File file, MediaType contentType, String filename, String type) {
        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);

        if (type != null && !type.isEmpty()) {
            builder.addFormDataPart("type", type);
        }

        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"file." + filename + "\""), RequestBody.create(contentType, file));
        return builder;
    }

    /**
     * Same form layout as buildFileBody, but the part's content comes from a byte array.
     */
    private MultipartBuilder buildBytesBody(byte[] file, MediaType contentType, String filename, String type) {
        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);

        if (type != null && !type.isEmpty()) {
            builder.addFormDataPart("type", type);
        }

        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"file." + filename + "\""), RequestBody.create(contentType, file));
        return builder;
    }


    public void uploadFile(String relativeUrl, File file, MediaType contentType, String filename, ResponseCallback callback) {
        uploadFileWithType(relativeUrl, file, contentType, filename, null, callback);
    }

    public void uploadFileWithType(String relativeUrl, File file, MediaType contentType, String filename, String type, ResponseCallback callback) {
        MultipartBuilder formBody = buildFileBody(file, contentType, filename, type);

        Request.Builder request = buildRequest(relativeUrl, null);
        request.post(formBody.build());
        submit(new ApiRequest(request, callback, mainHandler));
    }

    public void uploadBytes(String relativeUrl, byte[] file, MediaType contentType, String filename, ResponseCallback callback) {
        uploadBytesWithType(relativeUrl, file, contentType, filename, null, callback);
    }

    public void uploadBytesWithType(String relativeUrl, byte[] file, MediaType contentType, String filename, String type, ResponseCallback callback) {
        MultipartBuilder formBody = buildBytesBody(file, contentType, filename, type);

        Request.Builder request = buildRequest(relativeUrl, null);
        request.post(formBody.build());
        submit(new ApiRequest(request, callback, mainHandler));
    }

    /**
     * Unlike putJsonImmediate, this still goes through submit and waits behind any refresh in
     * progress.
     */
    public void postJsonNow(String relativeUrl, Map bodyMap, Map<String, String> headers, ResponseCallback callback) {
        Request.Builder builder = buildRequest(relativeUrl, headers);
        builder.post(toRequestBody(bodyMap));

        ApiRequest request = new ApiRequest(builder, callback, mainHandler);
        request.withRetry();
        submit(request);
    }


    /**
     * Sends directly through deliverRequest, bypassing submit, so this call is never held behind a
     * refresh. AuthController uses it for the refresh itself.
     */
    protected final void putJsonImmediate(String relativeUrl, Map bodyMap, ResponseCallback callback) {
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }

        Request.Builder builder = buildRequest(relativeUrl, null);
        builder.put(toRequestBody(bodyMap));

        ApiRequest request = new ApiRequest(builder, callback, mainHandler);
        request.withRetry();

        deliverRequest(request);
    }

    /**
     * A null map gives a null body, not an empty one.
     */
    public RequestBody toRequestBody(Map bodyMap) {
        if (bodyMap == null) {
            return null;
        }

        return RequestBody.create(HttpUtils.MediaTypes.jsonMediaType, gson.toJson(bodyMap));
    }

    /**
     * Any URL containing "http" anywhere is used as given. Other URLs are appended to baseUrl with
     * no separator added, so "session" becomes baseUrl followed by session.
     */
    public Request.Builder buildRequest(String relativeUrl, Map<String, String> headers) {
        String url = relativeUrl;
        if (relativeUrl == null || !relativeUrl.contains("http")) {
            url = baseUrl + relativeUrl;
        }


        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null) {
            for (String key : headers.keySet()) {
                // Each given header is removed before it is added, so it ends up with a single
                // value.
                requestBuilder.removeHeader(key);
                requestBuilder.addHeader(key, headers.get(key));
            }
        }

        return requestBuilder;
    }

    /**
     * Requests with cacheEnabled skip the header step. OkHttp runs the call asynchronously and
     * reports to request.callback, which posts the outcome to the request's handler.
     */
    protected final void deliverRequest(ApiRequest request) {
        if (!request.cacheEnabled) {
            versionController.addHeaders(request.listener);
        }

        httpClient.newCall(request.listener.build()).enqueue(request.callback);
    }

    /**
     * Pins the host parsed from baseUrl, so setBaseUrl must be called first. The new pinner
     * replaces any earlier one on the client.
     */
    public void pinCertificates(String... shaHashes) {
        Uri apiUri = Uri.parse(baseUrl);
        String host = apiUri.getHost();

        com.squareup.okhttp.CertificatePinner.Builder certificatePinner = new com.squareup.okhttp.CertificatePinner.Builder();
        certificatePinner.add(host, shaHashes);
        com.squareup.okhttp.CertificatePinner pinner = certificatePinner.build();

        httpClient.setCertificatePinner(pinner);
    }


    /**
     * Each value is turned into a string by concatenation, so a null value is sent as the text
     * "null". withRetry and withCache are set here; deliverRequest skips the header step when
     * cacheEnabled is set.
     */
    public void postForm(String relativeUrl, Map params, ResponseCallback callback) {
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();

        for (Object key : params.keySet()) {
            String value = "" + params.get(key);
            formBuilder.add(key.toString(), value);
        }

        Request.Builder builder = buildRequest(relativeUrl, null);
        builder.post(formBuilder.build());

        ApiRequest request = new ApiRequest(builder, callback, mainHandler);
        request.withRetry();
        request.withCache();

        submit(request);
    }

    public AuthController getAuthController() {
        return authController;
    }

    public ModelFactory getUserHandler() {
        return userHandler;
    }
}
