package lorvotor.endpoint;

import g.d0.e_2;
import g.s;
import g.t.h_2;
import g.y.b_2;
import g.z.c.a;
import g.z.c.l;
import g.z.c.p;
import g.z.d.k_2;
import g.z.d.m;

import java.util.Iterator;

public final class PreconditionsKt {

  public static final boolean isNull(Object value) {
    return value == null;
  }

  public static final boolean isNotNull(Object value) {
    return value != null;
  }

  public static final boolean isNullOrEmpty(CharSequence sequence) {
    return sequence == null || sequence.length() == 0;
  }

  public static final String simpleClassName(Object value) {
    g.z.d.l.f(value, StringDecoder.decode("", '\u008c', '\0'));
    return value.getClass().getSimpleName();
  }

  // Runs the block with a fresh scope and closes the scope afterwards.
  public static final <T> T useScope(l<? super ResourceScope, ? extends T> block) {
    g.z.d.l.f(block, StringDecoder.decode("", '+', '\u0003'));
    ResourceScope scope = new ResourceScope();

    Object result;
    try {
      result = block.invoke(scope);
    } catch (Throwable e) {
      try {
        throw e;
      } finally {
        k_2.b(1);
        b_2.a(scope, e);
        k_2.a(1);
      }
    }

    k_2.b(1);
    b_2.a(scope, null);
    k_2.a(1);
    return (T) result;
  }

  public static final boolean requireLazily(a<Boolean> condition, a onFailure) {
    g.z.d.l.f(condition, StringDecoder.decode("", '\u00e3', '\u0001'));
    g.z.d.l.f(onFailure, StringDecoder.decode("", 'N', '\u0084', '\u0002'));
    boolean result = condition.invoke();
    if (!result) {
      onFailure.invoke();
      throw null;
    }
    return result;
  }

  public static final boolean require(boolean condition, a onFailure) {
    g.z.d.l.f(onFailure, StringDecoder.decode("", '\u0001', '\u00d2', '\u0001'));
    if (!condition) {
      // The failure callback is not expected to return.
      onFailure.invoke();
      throw null;
    }
    return condition;
  }

  public static final <T> T ensure(T value, l<? super T, Boolean> predicate, a onFailure) {
    g.z.d.l.f(predicate, StringDecoder.decode("", 'Y', '\u0012', '\0'));
    g.z.d.l.f(onFailure, StringDecoder.decode("", '\u00b0', '\u007f', '\u0001'));
    if (value == null || !predicate.invoke(value)) {
      onFailure.invoke();
      throw null;
    }
    return value;
  }

  public static Object ensure$default(Object value, l predicate, a onFailure, int mask, Object marker) {
    if ((mask & 2) != 0) {
      predicate = EnsureAlwaysTrue.INSTANCE;
    }

    g.z.d.l.f(predicate, StringDecoder.decode("", '\u009b', 'w', '\u0002'));
    g.z.d.l.f(onFailure, StringDecoder.decode("", '\u0016', '\u0003'));
    if (value == null || !(Boolean) predicate.invoke(value)) {
      onFailure.invoke();
      throw null;
    }
    return value;
  }

  public static final <T> T requireBoolean(T value, a onFailure) {
    g.z.d.l.f(onFailure, StringDecoder.decode("", ':', '\u0084', '\0'));
    if (!(value instanceof Boolean)) {
      g.z.d.l.i(3, StringDecoder.decode("", ',', '\u00a9', '\u0002'));
      throw null;
    }
    if ((Boolean) value) {
      g.z.d.l.i(1, StringDecoder.decode("", 'q', '\0'));
      throw null;
    }
    onFailure.invoke();
    throw null;
  }

  public static final <T> T ensureMatching(T value, l<? super T, Boolean> predicate, a onFailure) {
    g.z.d.l.f(predicate, StringDecoder.decode("", 'Y', '\u0005'));
    g.z.d.l.f(onFailure, StringDecoder.decode("", '\u0005', '\u0002'));
    if (value == null || !predicate.invoke(value)) {
      onFailure.invoke();
      throw null;
    }
    return value;
  }

  public static Object ensureMatching$default(Object value, l predicate, a onFailure, int mask, Object marker) {
    if ((mask & 1) != 0) {
      predicate = EnsureMatchingAlwaysTrue.INSTANCE;
    }

    g.z.d.l.f(predicate, StringDecoder.decode("", '\u007f', '\u0003'));
    g.z.d.l.f(onFailure, StringDecoder.decode("", '\u00d7', '\u0003'));
    if (value == null || !(Boolean) predicate.invoke(value)) {
      onFailure.invoke();
      throw null;
    }
    return value;
  }

  public static final <T, U> g.k_2<T, U> ensurePair(T first, U second, p<? super T, ? super U, Boolean> predicate, a onFailure) {
    g.z.d.l.f(predicate, StringDecoder.decode("", '\u0012', '\u0004'));
    g.z.d.l.f(onFailure, StringDecoder.decode("", '\u00f1', '\u0092', '\u0003'));
    if (first == null || second == null || !predicate.invoke(first, second)) {
      onFailure.invoke();
      throw null;
    }
    return new g.k_2<>(first, second);
  }

  public static g.k_2 ensurePair$default(Object first, Object second, p predicate, a onFailure, int mask, Object marker) {
    if ((mask & 4) != 0) {
      predicate = PairAlwaysTrue.INSTANCE;
    }

    g.z.d.l.f(predicate, StringDecoder.decode("", '\u00fb', '\u00d3', '\u0003'));
    g.z.d.l.f(onFailure, StringDecoder.decode("", '\u00ce', '\u0001'));
    if (first == null || second == null || !(Boolean) predicate.invoke(first, second)) {
      onFailure.invoke();
      throw null;
    }
    return new g.k_2<>(first, second);
  }

  public static final <T, U extends T> void ifEquals(T value, U other, l<? super U, s> action) {
    g.z.d.l.f(action, StringDecoder.decode("", '\u000f', 'w', '\u0003'));
    if (g.z.d.l.a(value, other)) {
      action.invoke((U) value);
    }
  }

  public static final <T, U extends T> void ifNotEquals(T value, U other, l<? super T, s> action) {
    g.z.d.l.f(action, StringDecoder.decode("", '\u0083', '\u0001'));
    if (!g.z.d.l.a(value, other)) {
      action.invoke(value);
    }
  }

  public static final <T> Iterable<T> toIterable(T value) {
    return h_2.b(value);
  }

  // Passes every element of the sequence built from the source to the action.
  public static final <T> void forEachLazy(a<? extends T> source, l<? super T, s> action) {
    g.z.d.l.f(source, StringDecoder.decode("", '*', '\u0001'));
    g.z.d.l.f(action, StringDecoder.decode("", '\u008e', '\u0001'));
    for (Iterator iterator = e_2.c(new LazyValue<T>(source)).iterator(); iterator.hasNext();) {
      Object element = iterator.next();
      action.invoke((T) element);
    }
  }

  public static final <T> String fail() {
    g.z.d.l.i(4, StringDecoder.decode("", '\f', '\u0004'));
    throw null;
  }

  public static final <T> boolean isIn(T value, T... values) {
    g.z.d.l.f(values, StringDecoder.decode("", 'G', '\u00fd', '\u0003'));
    return g.t.b_2.g(values, value);
  }

  private static final class EnsureAlwaysTrue extends m implements l {
    public static final EnsureAlwaysTrue INSTANCE = new EnsureAlwaysTrue();

    public EnsureAlwaysTrue() {
      super(1);
    }

    public final boolean matches(Object value) {
      return true;
    }

    @Override
    public Object invoke(Object value) {
      return matches(value);
    }
  }

  private static final class EnsureMatchingAlwaysTrue extends m implements l {
    public static final EnsureMatchingAlwaysTrue INSTANCE = new EnsureMatchingAlwaysTrue();

    public EnsureMatchingAlwaysTrue() {
      super(1);
    }

    public final boolean matches(Object value) {
      return true;
    }

    @Override
    public Object invoke(Object value) {
      return matches(value);
    }
  }

  private static final class PairAlwaysTrue extends m implements p {
    public static final PairAlwaysTrue INSTANCE = new PairAlwaysTrue();

    public PairAlwaysTrue() {
      super(2);
    }

    public final boolean matches(Object first, Object second) {
      return true;
    }

    @Override
    public Object invoke(Object first, Object second) {
      return matches(first, second);
    }
  }

  private static final class LazyValue<T> extends m implements a<T> {
    private final a<? extends T> source;

    public LazyValue(a<? extends T> source) {
      super(0);
      this.source = source;
    }

    @Override
    public final T invoke() {
      return (T) source.invoke();
    }
  }
}
