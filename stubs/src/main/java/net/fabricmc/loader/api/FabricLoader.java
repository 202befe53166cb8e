// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Enumeration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;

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
            Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (Reader in = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = new JsonParser().parse(in).getAsJsonObject();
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
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("could not start the mods", e);
        }
    }
}
