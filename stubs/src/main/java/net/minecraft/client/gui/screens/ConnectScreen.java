// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

/** Stand-in for the screen shown while connecting to a server (no real server is reached). */
public class ConnectScreen extends Screen {
    private ConnectScreen() {
        super(Component.literal("Connecting to the server..."));
    }

    public static void startConnecting(Screen parent, Minecraft client, ServerAddress address, ServerData data,
            boolean transfer, TransferState transferState) {
        client.gui.setScreen(new ConnectScreen());
        client.connect(data != null ? data : new ServerData(address.toString(), address.toString()));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics) {
        graphics.fill(width / 2 - 80, height / 2 - 4, width / 2 + 80, height / 2 + 4, 0xFFE0E0E0);
    }
}
