// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class Player {
    private final GameProfile profile;
    private final CompoundTag persistentData = new CompoundTag();

    public Player(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public UUID m_20148_() {
        return profile.getId();
    }

    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /**
     * Posts NameFormat on every call and caches nothing, unlike Forge's Player, which keeps the
     * name until refreshDisplayName.
     */
    public Component getDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, m_7755_());
        MinecraftForge.EVENT_BUS.post(event);
        return event.getDisplayname();
    }
}
