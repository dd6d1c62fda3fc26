/*
 * Decides which heart-beat, if any, is due for a caller by asking a lazily created store two
 * questions at one instant. The Context constructor defers building that store until its first
 * use. It also builds an executor of at most one named thread, which ends after 30 idle seconds.
 * The other constructor keeps only the store, and b registers the class as a component depending
 * on Context and the e_2 set.
 */
package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.w;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Decides which kind of heart-beat is due for an SDK, using the stored heart-beat information.
 */
public class d_2 implements f_2 {
  private static final ThreadFactory b =
      runnable -> new Thread(runnable, "heartbeat-information-executor");
  private com.google.firebase.n.b_2<g_2> a_4;

  d_2(final Context context, Set<e_2> heartbeatClients) {
    this(
        new w<>(() -> g_2.a(context)),
        heartbeatClients,
        new ThreadPoolExecutor(
            0 /* core thread pool size */,
            1 /* max thread pool size */,
            30L /* keep alive time */,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            b));
  }

  d_2(
      com.google.firebase.n.b_2<g_2> heartBeatInfo,
      Set<e_2> heartbeatClients,
      Executor heartbeatTaskExecutor) {
    this.a_4 = heartBeatInfo;
  }

  @Override
  public f_2.a a(String context) {
    // Reading the time once makes both checks judge the same instant.
    long time = System.currentTimeMillis();
    boolean shouldSendSdkBeat = a_4.get().d(context, time);
    boolean shouldSendGlobalBeat = a_4.get().c(time);

    // Both due gives COMBINED, only one gives GLOBAL or SDK, and neither gives NONE.
    if (shouldSendSdkBeat && shouldSendGlobalBeat) {
      return f_2.a.COMBINED;
    } else if (shouldSendGlobalBeat) {
      return f_2.a.GLOBAL;
    } else if (shouldSendSdkBeat) {
      return f_2.a.SDK;
    }
    return f_2.a.NONE;
  }

  public static com.google.firebase.components.d_2<f_2> b() {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(f_2.class);
    builder.b(q.i(Context.class));
    builder.b(q.j(e_2.class));
    builder.f(container -> new d_2(container.a(Context.class), container.d(e_2.class)));
    return builder.d();
  }
}
