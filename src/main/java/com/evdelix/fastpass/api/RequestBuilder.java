/*
 * Fluent request description: callers set optional params, a booking token and a file, then
 * execute sends the request and hands the Response to the callback.
 */
package com.evdelix.fastpass.api;

import app.api.json.RequestParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;

public interface RequestBuilder {

	RequestBuilder withParams(RequestParams params);

	RequestBuilder withToken(String token);

	RequestBuilder withFile(File file, String fileType);

	void execute(Function1<? super Response, Unit> callback);


}
