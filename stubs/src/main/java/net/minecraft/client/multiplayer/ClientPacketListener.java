// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.multiplayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the connection: {@code execute in <dimension> run …} to another dimension changes
 * it; every other command is accepted as it is.
 */
public class ClientPacketListener {
    private static final Pattern EXECUTE_IN = Pattern.compile("execute in (\\S+) run .*");

    private final Minecraft client;

    public ClientPacketListener(Minecraft client) {
        this.client = client;
    }

    public void sendCommand(String command) {
        client.gui.hud.getChat().addMessage(Component.literal("/" + command));
        Matcher m = EXECUTE_IN.matcher(command);
        if (m.matches() && !m.group(1).equals(client.level.dimension())) {
            client.changeDimension(m.group(1));
        }
    }
}
