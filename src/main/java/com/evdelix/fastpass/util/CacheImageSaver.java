/*
 * Loads an image URI as a bitmap through Glide, writes it as a JPEG into an images folder under
 * the app's external cache directory on a background executor, and reports the outcome through the
 * two-argument callback. On success the callback gets true and the written file. When writing
 * throws IOException it gets false and null. In both cases the call is handed to
 * MainThreadUtil.postBlock rather than made from the worker thread.
 */
package com.evdelix.fastpass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.util.MainThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;

public final class CacheImageSaver implements FileRequester {
    /**
     * Application context, so holding this saver does not keep an Activity alive.
     */
    private final Context appContext;

    public CacheImageSaver(final Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void requestFile(final Uri uri, final kotlin.jvm.functions.Function2<? super Boolean, ? super File, kotlin.Unit> callback) {
        final com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(this.appContext).asBitmap();
        request.load(uri);
        // The 1024 by 1024 size gives Glide the target dimensions to decode for. Only
        // onResourceReady is overridden, so the callback runs only once a bitmap arrives.
        request.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(1024, 1024) {
            @Override
            public void onResourceReady(final Bitmap bitmap, final com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                // Compression and file writing run off the calling thread, on a single-thread
                // executor created for this bitmap.
                Executors.newSingleThreadExecutor().submit(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            final Context context = CacheImageSaver.this.appContext;
                            final File externalCacheDir = context.getExternalCacheDir();
                            final File file = new File(externalCacheDir, "images");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // The file name is the current time in milliseconds followed by .jpg.
                            final File file2 = new File(file, System.currentTimeMillis() + ".jpg");
                            final FileOutputStream fileOutputStream = new FileOutputStream(file2);
                            // Quality 90 on Bitmap.compress's 0 to 100 scale.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                            fileOutputStream.close();
                            MainThreadUtil.postBlock(new kotlin.jvm.functions.Function0<kotlin.Unit>() {
                                @Override
                                public kotlin.Unit invoke() {
                                    b();
                                    return kotlin.Unit.INSTANCE;
                                }

                                public final void b() {
                                    callback.invoke(Boolean.TRUE, file2);
                                }
                            });
                        }
                        catch (IOException ex) {
                            // Any IOException from creating or writing the file lands here and
                            // reports failure with no file.
                            MainThreadUtil.postBlock(new kotlin.jvm.functions.Function0<kotlin.Unit>() {
                                @Override
                                public kotlin.Unit invoke() {
                                    b();
                                    return kotlin.Unit.INSTANCE;
                                }

                                public final void b() {
                                    callback.invoke(Boolean.FALSE, null);
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
