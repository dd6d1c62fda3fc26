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
import d.h.a.p;
import d.h.a.r;
import d.h.a.u;
import d.h.a.v;
import d.h.a.w;
import d.h.a.y;
import d.h.a.z;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton. init must run before any request is delivered or an API key is set,
 * because both use the VersionController it creates.
 */
public class SauceAPI {

    public interface ApiListener {
        void onSessionRequired();
        void onSessionExpired();
        boolean onError(String status, VersionInfo info);
    }

    private static final SauceAPI instance = new SauceAPI();
    private String baseUrl = null;
    private d.e.b.f_2 gson;
    private ModelFactory userHandler;
    private Context appContext;

    private final AuthController authController = new AuthController(this);
    private VersionController versionController;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The listener is held weakly. Once it is collected, the notify methods do nothing and
     * notifyError returns false.
     */
    private WeakReference<ApiListener> listenerRef = null;
    private w httpClient = new w();

    public static SauceAPI getInstance() {
        return instance;
    }

    private SauceAPI() {
        httpClient.F(30000L, TimeUnit.MILLISECONDS);
        httpClient.G(30000L, TimeUnit.MILLISECONDS);
        httpClient.H(30000L, TimeUnit.MILLISECONDS);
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
     * Calling init again replaces the VersionController and drops any API key already set.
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
     * The serialiser used by toRequestBody is built only here. setBaseUrl must therefore run
     * before any JSON body is built.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;

        d.e.b.g_2 gsonBuilder = new d.e.b.g_2();
        gsonBuilder.c(JsonStringValue.class, HttpUtils.wrapperAdapter);
        gsonBuilder.d();
        gson = gsonBuilder.b();
    }

    /**
     * Scaling and encoding run on a new thread, and the upload is also submitted from that thread.
     * A value of -1 for either dimension uploads the bitmap at its own size.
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

    public void getWithParams(String relativeUrl, Map params, ResponseCallback callback) {
        String queryString = HttpUtils.toQueryString(params);
        String decoratedUrl = relativeUrl + queryString;

        y.b_2 builder = buildRequest(decoratedUrl, null);
        builder.h();

        submit(new ApiRequest(builder, callback, mainHandler));
    }

    public void deleteWithParams(String relativeUrl, Map params, ResponseCallback callback) {
        String queryString = HttpUtils.toQueryString(params);
        String decoratedUrl = relativeUrl + queryString;

        y.b_2 builder = buildRequest(decoratedUrl, null);
        builder.j();

        submit(new ApiRequest(builder, callback, mainHandler));
    }

    public void postJson(String relativeUrl, Map bodyMap, ResponseCallback callback) {
        y.b_2 builder = buildRequest(relativeUrl, null);
        builder.m(toRequestBody(bodyMap));
        submit(new ApiRequest(builder, callback, mainHandler));
    }

    public void postJsonWithHeaders(String relativeUrl, Map bodyMap, Map<String, String> headers, ResponseCallback callback) {
        y.b_2 builder = buildRequest(relativeUrl, headers);
        builder.m(toRequestBody(bodyMap));
        submit(new ApiRequest(builder, callback, mainHandler));
    }

    public void putJson(String relativeUrl, Map bodyMap, ResponseCallback callback) {
        putJsonWithHeaders(relativeUrl, bodyMap, null, callback);
    }

    public void putJsonWithHeaders(String relativeUrl, Map bodyMap, Map<String, String> headers, ResponseCallback callback) {
        // A null body becomes an empty map, so toRequestBody never returns null here.
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }

        y.b_2 builder = buildRequest(relativeUrl, headers);
        builder.n(toRequestBody(bodyMap));
        submit(new ApiRequest(builder, callback, mainHandler));
    }


    private v buildFileBody(File file, u contentType, String filename, String type) {
        v builder = new v();
        builder.i(v.f);

        // type is added only when non-empty.
        if (type != null && !type.isEmpty()) {
            builder.d("type", type);
        }

        // The filename argument becomes the extension, so passing png gives file.png.
        builder.f(r.f("Content-Disposition", "form-data; name=\"file\"; filename=\"file." + filename + "\""), z.c(contentType, file));
        return builder;
    }

    private v buildBytesBody(byte[] file, u contentType, String filename, String type) {
        v builder = new v();
        builder.i(v.f);

        if (type != null && !type.isEmpty()) {
            builder.d("type", type);
        }

        builder.f(r.f("Content-Disposition", "form-data; name=\"file\"; filename=\"file." + filename + "\""), z.f(contentType, file));
        return builder;
    }


    public void uploadFile(String relativeUrl, File file, u contentType, String filename, ResponseCallback callback) {
        uploadFileWithType(relativeUrl, file, contentType, filename, null, callback);
    }

    public void uploadFileWithType(String relativeUrl, File file, u contentType, String filename, String type, ResponseCallback callback) {
        v formBody = buildFileBody(file, contentType, filename, type);

        y.b_2 request = buildRequest(relativeUrl, null);
        request.m(formBody.h());
        submit(new ApiRequest(request, callback, mainHandler));
    }

    public void uploadBytes(String relativeUrl, byte[] file, u contentType, String filename, ResponseCallback callback) {
        uploadBytesWithType(relativeUrl, file, contentType, filename, null, callback);
    }

    public void uploadBytesWithType(String relativeUrl, byte[] file, u contentType, String filename, String type, ResponseCallback callback) {
        v formBody = buildBytesBody(file, contentType, filename, type);

        y.b_2 request = buildRequest(relativeUrl, null);
        request.m(formBody.h());
        submit(new ApiRequest(request, callback, mainHandler));
    }

    /**
     * Unlike postJsonImmediate, this still goes through submit and waits behind any refresh in
     * progress.
     */
    public void postJsonNow(String relativeUrl, Map bodyMap, Map<String, String> headers, ResponseCallback callback) {
        y.b_2 builder = buildRequest(relativeUrl, headers);
        builder.m(toRequestBody(bodyMap));

        ApiRequest request = new ApiRequest(builder, callback, mainHandler);
        request.withRetry();
        submit(request);
    }


    /**
     * Sends straight to deliverRequest, skipping the refresh queue. AuthController relies on this
     * to send the refresh call while refreshing is true.
     */
    protected final void postJsonImmediate(String relativeUrl, Map bodyMap, ResponseCallback callback) {
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }

        y.b_2 builder = buildRequest(relativeUrl, null);
        builder.n(toRequestBody(bodyMap));

        ApiRequest request = new ApiRequest(builder, callback, mainHandler);
        request.withRetry();

        deliverRequest(request);
    }

    public z toRequestBody(Map bodyMap) {
        // A null map yields a null body.
        if (bodyMap == null) {
            return null;
        }

        return z.d(HttpUtils.MediaTypes.jsonMediaType, gson.t(bodyMap));
    }

    public y.b_2 buildRequest(String relativeUrl, Map<String, String> headers) {
        String url = relativeUrl;
        // A URL containing http is used as given. Anything else, including null, is appended to
        // baseUrl, and a null relativeUrl appends the text null.
        if (relativeUrl == null || !relativeUrl.contains("http")) {
            url = baseUrl + relativeUrl;
        }


        y.b_2 requestBuilder = new y.b_2();
        requestBuilder.q(url);

        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.o(key);
                requestBuilder.f(key, headers.get(key));
            }
        }

        return requestBuilder;
    }

    protected final void deliverRequest(ApiRequest request) {
        // cacheEnabled requests skip addHeaders, so they carry no session, key or version headers.
        if (!request.cacheEnabled) {
            versionController.addHeaders(request.listener);
        }

        httpClient.C(request.listener.g()).d(request.callback);
    }

    public void pinCertificates(String... shaHashes) {
        // Pins against the host of baseUrl, so setBaseUrl must run first.
        Uri apiUri = Uri.parse(baseUrl);
        String host = apiUri.getHost();

        d.h.a.g_2.b_2 certificatePinner = new d.h.a.g_2.b_2();
        certificatePinner.b(host, shaHashes);
        d.h.a.g_2 pinner = certificatePinner.c();

        httpClient.D(pinner);
    }


    public void postForm(String relativeUrl, Map params, ResponseCallback callback) {
        p formBuilder = new p();

        for (Object key : params.keySet()) {
            // Values are turned into strings by concatenation, so a null value is sent as the text
            // null.
            String value = "" + params.get(key);
            formBuilder.a(key.toString(), value);
        }

        y.b_2 builder = buildRequest(relativeUrl, null);
        builder.m(formBuilder.b());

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
