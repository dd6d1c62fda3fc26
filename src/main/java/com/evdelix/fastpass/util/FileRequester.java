/*
 * Asks for a File for a Uri and reports success and the File to a callback.
 */
package com.evdelix.fastpass.util;

import android.net.Uri;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface FileRequester
{
    void requestFile(Uri uri, Function2<? super Boolean, ? super File, Unit> callback);
}
