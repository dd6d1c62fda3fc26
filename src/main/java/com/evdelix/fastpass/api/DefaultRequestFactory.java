/*
 * Starts each HTTP request with a fresh builder that shares the one token manager, so no builder
 * carries settings over from an earlier call.
 */
package com.evdelix.fastpass.api;

public final class DefaultRequestFactory implements RequestFactory {

    private final TokenManager tokenManager;

    public DefaultRequestFactory(TokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    /**
     * Each verb returns a new builder already set to that verb and URL; callers then add params, a
     * token or a file and call execute.
     */
    public RequestBuilderImpl get(String url) {
        return new RequestBuilderImpl(tokenManager).get(url);
    }

    public RequestBuilderImpl post(String url) {
        return new RequestBuilderImpl(tokenManager).post(url);
    }

    @Override
    public RequestBuilderImpl put(String url) {
        return new RequestBuilderImpl(tokenManager).put(url);
    }

    @Override
    public RequestBuilderImpl upload(String url) {
        return new RequestBuilderImpl(tokenManager).upload(url);
    }

    @Override
    public RequestBuilderImpl delete(String url) {
        return new RequestBuilderImpl(tokenManager).delete(url);
    }
}
