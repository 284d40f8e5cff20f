// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final Player player;

    public CommandSourceStack(Player player) {
        this.player = player;
    }

    public Player m_81373_() {
        return player;
    }

    /**
     * broadcastToOps is ignored here; in Minecraft it can also send the message to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        MinecraftServer.show("[to " + (player == null ? "console" : player.m_36316_().getName()) + "] ", message.get());
    }

    public void m_81352_(Component message) {
        m_288197_(() -> Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED), false);
    }
}
