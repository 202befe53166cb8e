package net.minecraft.world.level.storage;

/** Stand-in for a place inside a world's save folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
