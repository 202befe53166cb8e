// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.ChunkLoadStatusView;

/** Stand-in for the screen shown while a world or a dimension loads: a backdrop and the chunk map. */
public class LevelLoadingScreen extends Screen {
    private static final int CELL = 6;
    private static final int GAP = 1;

    private final ChunkLoadStatusView progress = new ChunkLoadStatusView();

    public LevelLoadingScreen() {
        super(Component.literal("Loading terrain"));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xFF1E1E24);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics) {
        int side = ChunkLoadStatusView.DIAMETER * (CELL + GAP);
        extractChunksForRendering(graphics, width / 2 - side / 2, height / 2 - side / 2 + 30, CELL, GAP, progress);
        graphics.fill(width / 2 - 50, height / 2 - 40, width / 2 + 50, height / 2 - 32, 0xFFE0E0E0);
    }

    /** The chunk map: a cell a chunk, green once loaded. */
    public static void extractChunksForRendering(GuiGraphicsExtractor graphics, int left, int top, int size,
            int border, ChunkLoadStatusView progress) {
        for (int z = 0; z < ChunkLoadStatusView.DIAMETER; z++) {
            for (int x = 0; x < ChunkLoadStatusView.DIAMETER; x++) {
                int cx = left + x * (size + border);
                int cy = top + z * (size + border);
                graphics.fill(cx, cy, cx + size, cy + size, progress.isLoaded(x, z) ? 0xFF7FB238 : 0xFF454545);
            }
        }
    }
}
