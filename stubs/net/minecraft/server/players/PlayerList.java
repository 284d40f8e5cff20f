// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public final Map<String, ServerPlayer> players = new HashMap<>();

    public void m_240416_(Component message, boolean overlay) {
        MinecraftServer.show("chat: ", message);
    }

    public void m_11292_(ServerPlayer player) {
        MinecraftServer.show(player.m_36316_().getName() + " is shown as ", player.getDisplayName());
    }
}
