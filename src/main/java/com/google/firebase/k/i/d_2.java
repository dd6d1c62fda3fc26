package com.google.firebase.k.i;

import com.google.firebase.k.f_2;
import com.google.firebase.k.g_2;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds JSON data encoders from the registered object and value encoders.
 *
 * <p>String, Boolean and Date values are supported out of the box; a Date is written in UTC as
 * {@code yyyy-MM-dd'T'HH:mm:ss.SSS'Z'}.
 */
public final class d_2 implements com.google.firebase.k.h.b_2 {
  // Used for any type without a registered encoder.
  private static final com.google.firebase.k.d_2<Object> e =
      (object, context) -> {
        // Fails at encode time and names the type, so an unregistered type is reported rather than
        // silently skipped.
        throw new com.google.firebase.k.b_2(
            "Couldn't find encoder for type " + object.getClass().getCanonicalName());
      };

  private static final f_2<String> f = (value, context) -> context.e(value);

  private static final f_2<Boolean> g = (value, context) -> context.f(value);

  private static final b_2 h = new b_2();

  /**
   * A class sits in at most one of these two maps, because l and m each remove it from the other.
   */
  private final Map<Class<?>, com.google.firebase.k.d_2<?>> a_4 = new HashMap<>();
  private final Map<Class<?>, f_2<?>> b = new HashMap<>();
  /**
   * Starts as the throwing fallback, so types with no registered encoder fail.
   */
  private com.google.firebase.k.d_2<Object> c = d_2.e;

  private boolean d = false;

  public d_2() {
    m(String.class, f);
    m(Boolean.class, g);
    m(Date.class, h);
  }

  @Override
  public com.google.firebase.k.h.b_2 a(Class type, com.google.firebase.k.d_2 encoder) {
    // Registrations through this interface go to the object encoders and replace any value encoder
    // for the same class.
    l(type, encoder);
    return this;
  }

  /** Returns an encoder that writes objects as JSON using the encoders registered so far. */
  public com.google.firebase.k.a f() {
    return new com.google.firebase.k.a() {
      @Override
      public void a(Object obj, Writer writer) throws IOException {
        // Each call builds a new encoder from the current maps and settings, so nothing carries
        // over between calls.
        e_2 unbufferedEncoder =
            new e_2(
                writer,
                d_2.this.a_4,
                d_2.this.b,
                d_2.this.c,
                d_2.this.d);
        unbufferedEncoder.k(obj, false);
        unbufferedEncoder.t();
      }

      @Override
      public String b(Object obj) {
        StringWriter stringWriter = new StringWriter();

        try {
          a(obj, stringWriter);
        } catch (IOException ignored) {
          // Writing to a StringWriter won't throw any IOExceptions
        }

        return stringWriter.toString();
      }
    };
  }

  /** Lets the given configurator register its encoders with this builder. */
  public d_2 g(com.google.firebase.k.h.a configurator) {
    configurator.a(this);
    return this;
  }

  /** Sets whether {@code null} values are left out of the encoded output. */
  public d_2 h(boolean ignoreNullValues) {
    this.d = ignoreNullValues;
    return this;
  }

  /** Registers an object encoder for the {@code clazz} Class. */
  public <T> d_2 l(Class<T> clazz, com.google.firebase.k.d_2<? super T> customEncoder) {
    // The last registration for a class wins: registering an object encoder here drops a value
    // encoder for the same class, and m does the reverse.
    a_4.put(clazz, customEncoder);
    b.remove(clazz);
    return this;
  }

  /** Registers a value encoder for the {@code clazz} Class. */
  public <T> d_2 m(Class<T> clazz, f_2<? super T> customEncoder) {
    b.put(clazz, customEncoder);
    a_4.remove(clazz);
    return this;
  }

  private static final class b_2 implements f_2<Date> {

    private static final DateFormat a;

    static {
      // The 'Z' is a literal, so the output is only correct because the zone is set to UTC on the
      // next line.
      a = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      // Without this the local time would be printed with a 'Z' suffix.
      a.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void a(Date date, g_2 context) throws IOException {
      context.e(a.format(date));
    }
  }
}
