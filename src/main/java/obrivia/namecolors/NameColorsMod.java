/*
 * Applies a per-player name color through Forge events. The chosen hex string lives in each
 * player's persistent data under PLAYER_COLOR_TAG and is mirrored in NameColorStorage, keyed by
 * UUID. Storage is initialised when the server starts, copied into the player's data on login and
 * carried across player clones. Name formatting and chat both read the tag back, parse it into a
 * TextColor and restyle the player's name, skipping silently when parsing throws. Setup and config
 * events reparse the named color map that the commands use.
 */
package obrivia.namecolors;

import com.mojang.logging.LogUtils;

import obrivia.namecolors.commands.NameColorCommand;
import obrivia.namecolors.storage.NameColorStorage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(NameColorsMod.MODID)
public class NameColorsMod {
    public static final String MODID = "dreamcraft_name_colors";
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final String PLAYER_COLOR_TAG = "dreamcraft_name_colors_name_color";

    public NameColorsMod() {

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::onModConfigEvent);
        
        MinecraftForge.EVENT_BUS.register(this);

        // Register mod configuration
        ModConfig.register();
    }
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event)
    {
        // Initialize the persistent storage system
        // The config directory is typically located at server/config/
        NameColorStorage.init(event.getServer().m_6237_().toPath().resolve("config"));
    }

    private void commonSetup(final FMLCommonSetupEvent event)
    {
        LOGGER.info("DreamCraft Network NameColors Mod common setup.");
        // enqueueWork defers the first reparse until after parallel setup; later reloads go
        // through onModConfigEvent.
        event.enqueueWork(() -> {
            ModConfig.COMMON.reparseNamedColors();
        });
    }

    @SubscribeEvent
    public void onModConfigEvent(final ModConfigEvent event)
    {
        // Filtering by mod id means another mod's config load does not trigger a reparse.
        if (event.getConfig().getModId().equals(MODID))
        {
            LOGGER.info("Loading/reloading DreamCraft Network NameColors Mod config.");
            ModConfig.COMMON.reparseNamedColors();
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event)
    {
        NameColorCommand.register(event.getDispatcher());
        LOGGER.info("Registered /namecolor command for {}", MODID);
    }

    @SubscribeEvent
    public void onNameFormat(PlayerEvent.NameFormat event)
    {
        // Only server players are colored; other entities keep the display name the event already
        // holds.
        if (event.getEntity() instanceof ServerPlayer player)
        {
            CompoundTag data = player.getPersistentData();
            if (!data.m_128441_(PLAYER_COLOR_TAG)) return;

            // Any exception while parsing the stored string leaves the display name unchanged
            // instead of breaking name rendering.
            try {
                TextColor color = TextColor.m_131268_(data.m_128461_(PLAYER_COLOR_TAG));
                event.setDisplayname(player.m_7755_().m_6881_().m_130948_(Style.f_131099_.m_131148_(color)));
            } catch (Exception e) {
                // Invalid color, ignore
            }
        }
    }

    // Copy the NBT data from the old player to the new one.
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event)
    {
        CompoundTag originalData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();

        if (originalData.m_128441_(PLAYER_COLOR_TAG))
        {
            newData.m_128359_(PLAYER_COLOR_TAG, originalData.m_128461_(PLAYER_COLOR_TAG));
        }
    }

    // Load color from central storage on join, falling back to player data only if necessary.
    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            // Central storage takes priority: when it has an entry, that entry overwrites the tag,
            // and when it returns null the player data keeps whatever it already holds.
            String stored = NameColorStorage.get(player.m_20148_());
            if (stored != null) {
                // The same value is then written back to storage together with the current profile
                // name, so the stored name follows renames.
                player.getPersistentData().m_128359_(PLAYER_COLOR_TAG, stored);
                // Sync username just in case it changed
                NameColorStorage.set(player.m_20148_(), player.m_36316_().getName(), stored);
            }
        }
    }

    @SubscribeEvent
    public void onServerChat(ServerChatEvent event)
    {
        ServerPlayer player = event.getPlayer();
        CompoundTag data = player.getPersistentData();
        // Players without a color keep vanilla chat, because the event is cancelled only further
        // down.
        if (!data.m_128441_(PLAYER_COLOR_TAG)) return;

        TextColor color;
        try {
            color = TextColor.m_131268_(data.m_128461_(PLAYER_COLOR_TAG));
        } catch (Exception e) {
            // A color that fails to parse also leaves chat untouched, since this return happens
            // before the cancel.
            return;
        }

        Component coloredName = player.m_7755_().m_6881_().m_130948_(Style.f_131099_.m_131148_(color));
        // Builds "<name> message" with only the name colored. For example, a player with "#ff0000"
        // typing "hi" produces "<" + red name + "> hi".
        Component finalMessage = Component.m_237113_("<")
                .m_7220_(coloredName)
                .m_7220_(Component.m_237113_("> "))
                .m_7220_(event.getMessage());

        // Cancelling stops the default chat handling, so the rebuilt message sent by the next line
        // is the only copy.
        event.setCanceled(true);
        player.f_8924_.m_6846_().m_240416_(finalMessage, false);
    }
}
