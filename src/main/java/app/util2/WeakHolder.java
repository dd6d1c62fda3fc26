/*
 * Holds a value through a weak reference so the holder does not keep it alive; get returns null
 * once the value is unset or garbage collected.
 */
package app.util2;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有者
 */
@SuppressWarnings("unused")
public class WeakHolder<T> {

    private WeakReference<T> reference;

    public T get() {
        return this.reference == null ? null : this.reference.get();
    }

    public void set(T value) {
        // 清空之前的值
        if (value == null) {
            this.reference = null;
        } else {
            this.reference = new WeakReference<>(value);
        }
    }

    @Override
    public boolean equals(Object o) {

        if (super.equals(o)) {
            return true;
        }

        if (o instanceof WeakHolder) {
            WeakHolder<?> other = (WeakHolder<?>) o;

            // Two distinct holders are equal only while both hold the same live object; two empty
            // holders are unequal unless they are the same holder.
            return this.get() != null && other.get() != null && this.get() == other.get();
        }

        return false;
    }

}
