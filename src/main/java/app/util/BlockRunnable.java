/*
 * Wraps a Kotlin block as a Runnable keyed by the block's hash code, so MainThreadUtil can cache
 * queued blocks and find them again for removal.
 */
package app.util;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wrapper runnable for Runnable blocks
 */
final class BlockRunnable implements Runnable {
    private final int id;

    @NonNull
    private final Function0<Unit> block;

    public final int getId() {
        return id;
    }

    public BlockRunnable(@NonNull Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.block = block;
        this.id = block.hashCode();
    }

    @Override
    public void run() {
        // The cache entry is removed before the block runs, so if the block posts itself again it
        // gets a fresh entry.
        MainThreadUtil.getBlockCache().remove(id);
        block.invoke();
    }
}
