// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/** Stand-in for the game's screenshots: the frame as it stands, read into an image. */
public final class Screenshot {
    private Screenshot() {
    }

    /** Writes the frame to {@code <gameDirectory>/screenshots/<name>}, or a timestamped name. */
    public static void grab(File gameDirectory, String name, RenderTarget target, int downscale,
            Consumer<Component> messageConsumer) {
        String file = name != null ? name
                : LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss")) + ".png";
        Path folder = gameDirectory.toPath().resolve("screenshots");
        takeScreenshot(target, image -> Util.nonCriticalIoPool().execute(() -> {
            try (image) {
                Files.createDirectories(folder);
                image.writeToFile(folder.resolve(file));
                messageConsumer.accept(Component.literal("Saved screenshot as " + file));
            } catch (IOException e) {
                messageConsumer.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
            }
        }));
    }

    /** Reads the frame into a new image and hands it on. */
    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> consumer) {
        NativeImage image = new NativeImage(target.width, target.height);
        for (int y = 0; y < target.height; y++) {
            for (int x = 0; x < target.width; x++) {
                image.setPixel(x, y, target.colour.getPixel(x, y));
            }
        }
        consumer.accept(image);
    }
}
