// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.nio.file.Path;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.launch.MixinAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for Fabric Loader: knows the game folder and calls the {@code client} entrypoints that
 * each {@code fabric.mod.json} on the class path names.
 */
public final class FabricLoader {
    private static final Logger LOG = LoggerFactory.getLogger("FabricLoader");
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Called by the game as it starts: sets the game folder, then runs every client entrypoint. */
    public void startClient(Path gameDir) {
        this.gameDir = gameDir;
        try {
            for (JsonObject mod : MixinAgent.mods()) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("client")) {
                    continue;
                }
                for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                    ClientModInitializer init = (ClientModInitializer) Class.forName(entry.getAsString())
                            .getDeclaredConstructor().newInstance();
                    init.onInitializeClient();
                    LOG.info("{}: client entrypoint {}.onInitializeClient ran",
                            mod.get("id").getAsString(), entry.getAsString());
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("could not start the mods", e);
        }
    }
}
