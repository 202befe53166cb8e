// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for the chat: the recent lines, drawn as plain bars (there is no font here). */
public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
    }

    public void clearMessages(boolean clearSentHistory) {
        messages.clear();
    }

    public void render(GuiGraphicsExtractor graphics) {
        int bottom = graphics.guiHeight() - 48;
        for (int i = 0; i < Math.min(10, messages.size()); i++) {
            int width = 6 * messages.get(messages.size() - 1 - i).getString().length();
            graphics.fill(2, bottom - 9 * (i + 1), 4 + width, bottom - 9 * i, 0x80000000);
        }
    }
}
