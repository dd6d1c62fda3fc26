/*
 * The token kinds; each name also serves as its storage key in SharedPrefsTokenManager.
 */
package com.evdelix.fastpass.api;

public enum TokenType {
    DEVICE_TOKEN,
    ENDPOINT_ID,
    DEVICE_UUID,
    INVITE_CODE;
}
