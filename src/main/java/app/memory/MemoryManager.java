/*
 * Offers one static call that logs, asks the runtime for a garbage collection, then sleeps the
 * calling thread for 100 milliseconds.
 */
package app.memory;

import android.util.Log;

import java.util.HashMap;

/**
 * 内存管理器
 */
public class MemoryManager {

    static {
        new MemoryManager();
    }

    private MemoryManager() {
        new HashMap<>();
    }

    /**
     * 手动调用垃圾收集操作
     * Manually calling garbage collection operation
     */
    public static void collectGarbage() {
        Log.e("MemoryManager", "Manually calling garbage collection...");

        System.gc();

        try {
            // An interruption during the pause is swallowed.
            Thread.sleep(100);
        } catch (Exception ignored) {
        }
    }

}
