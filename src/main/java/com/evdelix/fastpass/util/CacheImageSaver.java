package com.evdelix.fastpass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.util.MainThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * Saves the image at a Uri as a JPEG in the external cache and reports the result through the
 * callback.
 */
public final class CacheImageSaver implements FileRequester {
    private final Context appContext;

    public CacheImageSaver(final Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void requestFile(final Uri uri, final g.z.c.p<? super Boolean, ? super File, g.s> callback) {
        final d.c.a.i_2<Bitmap> request = d.c.a.c_2.t(this.appContext).i();
        request.x0(uri);
        request.s0(new d.c.a.q.j.f_2<Bitmap>(1024, 1024) {
            @Override
            public void d(final Bitmap bitmap, final d.c.a.q.k.d_2<? super Bitmap> transition) {
                // Compression and the file write run on a new background thread, not on the thread
                // delivering the bitmap.
                Executors.newSingleThreadExecutor().submit(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            final Context context = CacheImageSaver.this.appContext;
                            final File externalCacheDir = context.getExternalCacheDir();
                            final File file = new File(externalCacheDir, "images");
                            if (!file.exists()) {
                                // The result of mkdir is not checked; if the folder is still
                                // missing, opening the stream throws and the failure path runs.
                                file.mkdir();
                            }
                            // Named by the current millisecond, so two saves in the same
                            // millisecond write the same file.
                            final File file2 = new File(file, System.currentTimeMillis() + ".jpg");
                            final FileOutputStream fileOutputStream = new FileOutputStream(file2);
                            // JPEG quality 90 out of 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                            // The callback always runs on the main thread: true with the file on
                            // success, false with null on an IOException.
                            MainThreadUtil.postBlock(new g.z.c.a<g.s>() {
                                @Override
                                public g.s invoke() {
                                    b();
                                    return g.s.a;
                                }

                                public final void b() {
                                    callback.invoke(Boolean.TRUE, file2);
                                }
                            });
                        }
                        catch (IOException ex) {
                            MainThreadUtil.postBlock(new g.z.c.a<g.s>() {
                                @Override
                                public g.s invoke() {
                                    b();
                                    return g.s.a;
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
