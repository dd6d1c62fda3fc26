/*
 * Contract for storing and reading device tokens by TokenType, with a bulk update from JSON and a
 * full clear.
 */
package com.evdelix.fastpass.api;

import app.api.json.JsonObjectWrapper;

public interface TokenManager {
    void storeTokens(JsonObjectWrapper json);

    void setToken(TokenType tokenType, String token);

    String getToken(TokenType tokenType);

    void clear();

    boolean hasToken(TokenType tokenType);
}
