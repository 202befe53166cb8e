// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.gui.components.ChatComponent;

/** Stand-in for the HUD: a crosshair, a hotbar and the chat, then the mods' HUD callbacks. */
public class Hud {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }

    public void render(GuiGraphicsExtractor graphics, float tickDelta) {
        int cx = graphics.guiWidth() / 2;
        int bottom = graphics.guiHeight();
        graphics.fill(cx - 4, bottom / 2, cx + 5, bottom / 2 + 1, 0xFFFFFFFF);
        graphics.fill(cx, bottom / 2 - 4, cx + 1, bottom / 2 + 5, 0xFFFFFFFF);
        graphics.fill(cx - 91, bottom - 22, cx + 91, bottom, 0xC0202020);
        chat.render(graphics);
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, tickDelta);
    }
}
