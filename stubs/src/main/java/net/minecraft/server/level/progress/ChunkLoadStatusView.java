// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.server.level.progress;

/** Stand-in for the chunk loading progress: a square of chunks that fills in over time. */
public class ChunkLoadStatusView {
    public static final int DIAMETER = 11;

    private final long started = System.nanoTime();

    /** Whether the chunk at (x, z) of the square is loaded: from the middle out, a ring every 0.2 s. */
    public boolean isLoaded(int x, int z) {
        int ring = Math.max(Math.abs(x - DIAMETER / 2), Math.abs(z - DIAMETER / 2));
        return (System.nanoTime() - started) / 200_000_000L >= ring;
    }
}
