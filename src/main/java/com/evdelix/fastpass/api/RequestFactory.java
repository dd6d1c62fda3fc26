/*
 * Entry points that start a request builder for one HTTP verb and URL.
 */
package com.evdelix.fastpass.api;

public interface RequestFactory {

	RequestBuilder get(String url);

	RequestBuilder post(String url);

	RequestBuilder put(String url);

	RequestBuilder upload(String url);

	RequestBuilder delete(String url);
}
