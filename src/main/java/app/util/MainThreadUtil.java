package app.util;

import android.os.Handler;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Utility class to handle post/postDelayed runnables using a handler on the main
 * thread.
 *
 * If suspended, runnables are executed immediately instead of being posted
 */
public final class MainThreadUtil {

    /**
     * While suspended, posts run at once on the calling thread, delays are ignored and removals do
     * nothing.
     */
    private static boolean suspended = false;

    private static final kotlin.Lazy mainHandler = kotlin.LazyKt.lazy(MainHandlerFactory.INSTANCE);

    // cache of current queued runnables, allows clear by block
    private static final SparseArray<BlockRunnable> blockCache = new SparseArray<>();

    @SuppressWarnings("unchecked")
    public static SparseArray getBlockCache() {
        return blockCache;
    }

    /**
     * Remove a runnable from the main handler
     *
     * @param runnable the runnable to remove from the queue
     */
    public static final void removeRunnable(@NonNull Runnable runnable) {
        // Cancels only this exact instance as posted through postDelayedRunnable.
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        if (suspended) return;
        getMainHandler().removeCallbacks(runnable);
    }

    /**
     * Remove a runnable from the main handler based on the hash of the
     * passed function literal.
     *
     * @param block the block to remove from the queued runnables, if
     *                present.
     */
    public static final void removeBlock(@NonNull Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        if (suspended) return;
        // A cached block runnable is cancelled and its entry dropped, so a later post builds a new
        // wrapper.
        BlockRunnable get = blockCache.get(block.hashCode(), null);
        if (get != null) {
            blockCache.remove(block.hashCode());
            getMainHandler().removeCallbacks(get);
        }
    }

    /**
     * Returns true when the caller still has to post, and false when the runnable already ran
     * inline.
     */
    private static final boolean runDirectly(final Runnable runnable) {
        boolean perform = true;
        if (suspended) {
            runnable.run();
            perform = false;
        }
        return perform;
    }

    private static final boolean runBlockDirectly(final Function0<Unit> block) {
        boolean perform = true;
        if (suspended) {
            block.invoke();
            perform = false;
        }
        return perform;
    }

    public static final Handler getMainHandler() {
        return (Handler) mainHandler.getValue();
    }

    public static final void postBlock(@NonNull Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        if (runBlockDirectly(block)) {
            getMainHandler().post((Runnable) getBlockRunnable(block));
        }
    }

    public static final void postDelayedRunnable(long delay, @NonNull Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        if (runDirectly(runnable)) {
            getMainHandler().postDelayed(runnable, delay);
        }
    }

    public static final void postDelayedBlock(long delay, @NonNull Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        if (runBlockDirectly(block)) {
            getMainHandler().postDelayed((Runnable) getBlockRunnable(block), delay);
        }
    }

    /**
     * Blocks with equal hashes share one runnable. Posting the same block twice before it runs
     * queues one wrapper twice, and removeBlock cancels both.
     */
    private static final BlockRunnable getBlockRunnable(final Function0<Unit> block) {
        BlockRunnable get = blockCache.get(block.hashCode(), null);
        BlockRunnable result;
        if (get == null) {
            BlockRunnable created = new BlockRunnable(block);
            blockCache.put(created.getId(), created);
            result = created;
        } else {
            result = get;
        }

        return result;
    }
}
