/*
 * Collects a verb, URL, params, booking token and upload file, then sends the request through the
 * shared SauceAPI client and turns the client's result into a Response for the caller's callback.
 * A verb method sets method and url and must be called first, because execute dispatches on that
 * string; if none was called, no branch matches and the callback is never invoked. Each verb has
 * two paths chosen by the offline flag: the online path attaches the device and booking token
 * headers, and the other uses plain SauceAPI helpers without them.
 */
package com.evdelix.fastpass.api;

import app.core.task.MainThread;
import app.api.SauceAPI;
import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.api.json.HttpUtils;
import app.api.json.JsonObjectWrapper;
import app.api.json.RequestParams;
import app.util.Logger;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class RequestBuilderImpl implements RequestBuilder {

    private String method = "";
    private String url = "";

    /**
     * Chooses between the header-carrying request paths (false) and the plain helper calls (true)
     * in both execute and getHeaders.
     */
    private boolean offline;
    private RequestParams params = new RequestParams();
    private File file = new File("");
    private String fileType = "";
    /**
     * Sent as X-Booking-Token only when its length is above zero.
     */
    private String bookingToken = "";

    private final TokenManager tokenManager;

    public RequestBuilderImpl(TokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    @Override
    public RequestBuilder withToken(String token) {
        return setBookingToken(token);
    }

    @Override
    public RequestBuilder withParams(RequestParams params) {
        return setParams(params);
    }

    @Override
    public RequestBuilder withFile(File file, String type) {
        return setFile(file, type);
    }

    @Override
    public void execute(Function1<? super Response, Unit> callback) {
        // Enqueued requests pass the main thread handler for delivery. A failure is logged before
        // the Response is built, and the callback is invoked on both success and failure.
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResult(boolean success, int code, String message, String body, JsonObjectWrapper json) {
                if (!success) {
                    Logger.INSTANCE.logErrorParts("Request failed :: ", url, getRequestId(), code, message, body, json);
                }
                Response response = new Response(success, getRequestId(), code, message, body, json);

                callback.invoke(response);
            }
        };

        SauceAPI api = SauceAPI.getInstance();


        switch (this.method) {
            case "get": {
                // GET params become a query string on the URL inside getRequestInfo, because the
                // request has no body.
                if (!offline) {
                    api.enqueueRequest(
                            new ApiRequest(
                                    getRequestInfo(this.url),
                                    responseCallback,
                                    MainThread.getHandler()
                            )
                    );
                } else {
                    api.getWithParams(this.url, this.params, responseCallback);
                }
                break;
            }
            case "post": {
                // POST and PUT send params as a JSON body; only the online call adds the token
                // headers.
                if (!offline) {
                    api.postJsonWithHeaders(this.url, this.params,
                            getHeaders(), responseCallback);
                } else {
                    api.postJson(this.url, this.params, responseCallback);
                }
                break;
            }
	        case "put": {
		        if (!offline) {
			        api.putJsonWithHeaders(this.url, this.params,
					        getHeaders(), responseCallback);
		        } else {
			        api.putJson(this.url, this.params, responseCallback);
		        }
		        break;
	        }
            case "delete": {
                // DELETE works like GET: params are appended as a query string and the token
                // headers are added.
                if (!offline) {
                    api.enqueueRequest(
                            new ApiRequest(
                                    getDeleteRequestInfo(this.url),
                                    responseCallback,
                                    MainThread.getHandler()
                            )
                    );
                } else {
                    api.deleteWithParams(this.url, this.params, responseCallback);
                }
                break;
            }
            case "upload": {
                if (!offline) {
                    // The file is wrapped in a multipart form and, through getRequestInfo(url,
                    // body), sent with PUT rather than POST.
                    RequestBody multipartBody = buildUpload(this.url, this.file, this.fileType);
                    api.enqueueRequest(
                            new ApiRequest(
                                    getRequestInfo(this.url, multipartBody),
                                    responseCallback,
                                    MainThread.getHandler()
                            )
                    );
                } else {
                    api.uploadFile(this.url, this.file, MediaType.parse(this.fileType), FilesKt.getExtension(this.file), responseCallback);
                }
                break;
            }
        }
    }

    private RequestBody buildUpload(String url, File uploadFile, String fileType) {

        // The local file name is replaced and only its extension is kept; for example,
        // /tmp/photo.jpg is uploaded as file.jpg.
        String filename = "file." + FilesKt.getExtension(uploadFile);

        MultipartBuilder formBuilder = new MultipartBuilder();
        formBuilder.type(MultipartBuilder.FORM);
        // A single form part named file, typed with fileType as parsed by OkHttp's MediaType,
        // whose body is the file's contents.
        formBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + filename + "\""),
                RequestBody.create(MediaType.parse(fileType), uploadFile));

        return formBuilder.build();
    }

    private Request.Builder getRequestInfo(String url, RequestBody body) {
        // buildRequest applies the URL and the headers, and the body is attached with PUT.
        Request.Builder builder = SauceAPI.getInstance().buildRequest(url, this.getHeaders());
        builder.put(body);

        return builder;
    }

    /**
     * Params go into the URL because a GET has no body; headers come from getHeaders, so the token
     * headers follow the offline flag.
     */
    private Request.Builder getRequestInfo(String url) {

        // Add GET query parameters
        url += HttpUtils.toQueryString(this.params);

        // Build HTTP request
        Request.Builder builder = SauceAPI.getInstance().buildRequest(url, this.getHeaders());
        builder.get();

        return builder;
    }

    /**
     * Same as the GET form but ends with DELETE, keeping params in the query string.
     */
    private Request.Builder getDeleteRequestInfo(String url) {
        url += HttpUtils.toQueryString(this.params);

        Request.Builder builder = SauceAPI.getInstance().buildRequest(url, this.getHeaders());
        builder.delete();

        return builder;
    }

    /**
     * Builds a new map on each call. The device token is read from the token manager at send time,
     * so a token stored after the builder was created is still used.
     */
    private Map<String, String> getHeaders() {

        Map<String, String> headers = new HashMap<>();

        if (!this.offline) {
            String deviceToken = tokenManager.getToken(TokenType.DEVICE_TOKEN);
            // An empty token is skipped rather than sent as an empty header.
            if (deviceToken.length() > 0) {
                headers.put("X-Device-Token", deviceToken);
            }

            if (this.bookingToken.length() > 0) {
                headers.put("X-Booking-Token", this.bookingToken);
            }
        }

        return headers;
    }

    /**
     * Each verb setter overwrites method and url, so if several are called on one builder the last
     * one wins.
     */
    public final RequestBuilderImpl get(String url) {
        this.method = "get";
        this.url = url;

        return this;
    }

    public final RequestBuilderImpl post(String url) {
        this.method = "post";
        this.url = url;

        return this;
    }

	public final RequestBuilderImpl put(String url) {
		this.method = "put";
		this.url = url;

		return this;
	}

    public final RequestBuilderImpl upload(String url) {
        this.method = "upload";
        this.url = url;

        return this;
    }

    public final RequestBuilderImpl delete(String url) {
        this.method = "delete";
        this.url = url;

        return this;
    }

    /**
     * Replaces the params object outright, so a later call drops earlier params instead of merging
     * with them.
     */
    public RequestBuilderImpl setParams(RequestParams params) {
        this.params = params;
        return this;
    }

    public RequestBuilderImpl setBookingToken(String token) {
        this.bookingToken = token;
        return this;
    }

    public RequestBuilderImpl setFile(File file, String type) {
        this.file = file;
        this.fileType = type;
        return this;
    }
}
