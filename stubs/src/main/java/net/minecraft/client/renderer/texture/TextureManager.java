// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for the texture manager: registered textures, else {@code assets/<namespace>/<path>} from
 * the class path, else a plain grey placeholder (the game's own block art is not here).
 */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public synchronized void register(Identifier id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    public synchronized AbstractTexture getTexture(Identifier id) {
        return textures.computeIfAbsent(id, TextureManager::load);
    }

    private static AbstractTexture load(Identifier id) {
        String name = "assets/" + id.namespace() + "/" + id.path();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(name)) {
            if (in != null) {
                return new DynamicTexture(() -> name, NativeImage.read(in));
            }
        } catch (IOException e) {
            // Unreadable art draws as the placeholder too.
        }
        NativeImage placeholder = new NativeImage(16, 16);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                placeholder.setPixel(x, y, 0xFF808080);
            }
        }
        return new DynamicTexture(() -> "missing " + id, placeholder);
    }
}
