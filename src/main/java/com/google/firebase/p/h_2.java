package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.q;

public class h_2 {

  /**
   * Creates a component that exposes the given library name and version.
   */
  public static com.google.firebase.components.d_2<?> a(
      String libraryName, String version) {
    // The version is fixed when the component is created, not resolved later.
    return com.google.firebase.components.d_2.g(f_2.a(libraryName, version), f_2.class);
  }

  /**
   * Creates a component that exposes the given library name; the version is obtained from
   * {@code versionProvider} with the {@link Context}.
   */
  public static com.google.firebase.components.d_2<?> b(
      String libraryName, final h_2.a<Context> versionProvider) {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.h(f_2.class);
    builder.b(q.i(Context.class));
    // The version is resolved when the component is built, using the container's Context.
    builder.f(
        container ->
            f_2.a(
                libraryName, versionProvider.a(container.a(Context.class))));
    return builder.d();
  }

  /**
   * A version provider, invoked with a given context to be able to resolve the library version.
   */
  @FunctionalInterface
  public interface a<T> {
    /**
     * Receives the Context and returns the version string for the library.
     */
    String a(T context);
  }
}
