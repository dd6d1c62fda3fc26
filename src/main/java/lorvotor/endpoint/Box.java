package lorvotor.endpoint;

import g.p;
import g.z.d.g_2;

public final class Box<T> {

  public static final Companion Companion = new Companion(null);
  private static final Box<Object> EMPTY = new Box<>();

  private T value;

  public final void setValue(T value) {
    this.value = value;
  }

  public final T getValue() {
    return this.value;
  }

  public Box(T value) {
    this.value = value;
  }

  private Box() {
  }

  public static final <T> Box<T> empty() {
    return Companion.empty();
  }

  public static final Box access$getEMPTY$cp() {
    return EMPTY;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(g_2 marker) {
      this();
    }

    public final <T> Box<T> empty() {
      Box box = Box.access$getEMPTY$cp();
      if (box == null) {
        throw new p(StringDecoder.decode("", '\u008b', '\u0001'));
      }
      return box;
    }
  }
}
