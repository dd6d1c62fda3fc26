/*
 * Static, mutable map holding one header set to "true", shared by all callers.
 */
package com.evdelix.fastpass.util;

import java.util.HashMap;

public class WebViewHeaders
{
    public final static HashMap<String, String> headers = new HashMap<String, String>() {{ put("X-skycityWebview", "true"); }};
}
