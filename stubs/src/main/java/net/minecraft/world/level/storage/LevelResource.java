// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.world.level.storage;

/** Stand-in for a place inside a world's save folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
