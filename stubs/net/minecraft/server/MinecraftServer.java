// Stand-in for the Minecraft dedicated server with Forge: loads the mod named on the command line,
// then runs the console lines that README lists from standard input.
package net.minecraft.server;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class MinecraftServer {
    private final File directory;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private MinecraftServer(File directory) {
        this.directory = directory;
    }

    /** Arguments: the mod class, then the server directory (run by default). */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(new File(args.length > 1 ? args[1] : "run"));
        server.load(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    public File m_6237_() {
        return directory;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /**
     * This method has no counterpart in Minecraft: it prints the component with 24-bit ANSI
     * colours to standard output and resets the colour after it.
     */
    public static void show(String prefix, Component message) {
        System.out.println(prefix + message.render(true, null) + "\033[0m");
    }

    private void load(String modClass) throws Exception {
        String modId;
        try (Reader reader = resource("META-INF/mods.toml")) {
            modId = new TomlParser().parse(reader).<List<Config>>get("mods").get(0).get("modId");
        }
        Class<?> mod = Class.forName(modClass);
        if (!modId.equals(mod.getAnnotation(Mod.class).value())) {
            throw new IllegalStateException(modClass + " is not the mod " + modId);
        }
        ModLoadingContext.get().activeModId = modId;
        mod.getDeclaredConstructor().newInstance();
        try (Reader reader = resource("assets/" + modId + "/lang/en_us.json")) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> MutableComponent.LANG.put(e.getKey(), e.getValue().getAsString()));
        }
        loadConfigs();
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(setup);
        setup.work.forEach(Runnable::run);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        System.out.println("Loaded " + modId);
    }

    private void handle(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            // Here reload re-reads the config files and posts the config event, whereas
            // Minecraft's reload command reloads data packs and Forge reloads configs when their
            // files change.
            case "reload" -> loadConfigs();
            case "join" -> {
                ServerPlayer player = new ServerPlayer(this, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)), words[1]));
                playerList.players.put(words[1], player);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
                playerList.m_11292_(player);
            }
            case "leave" -> {
                player(words[1]);
                playerList.players.remove(words[1]);
                System.out.println(words[1] + " left");
            }
            case "respawn" -> {
                ServerPlayer original = player(words[1]);
                ServerPlayer player = new ServerPlayer(this, original.m_36316_());
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, original));
                playerList.players.put(words[1], player);
                playerList.m_11292_(player);
            }
            case "tab" -> System.out.println("suggestions: " + String.join(", ", dispatcher.complete(words[2].substring(1), new CommandSourceStack(player(words[1])))));
            default -> {
                int colon = line.indexOf(": ");
                if (line.startsWith("/")) {
                    command(line.substring(1), new CommandSourceStack(null));
                } else if (colon < 0) {
                    throw new IllegalArgumentException("unknown line: " + line);
                } else if (line.startsWith("/", colon + 2)) {
                    command(line.substring(colon + 3), new CommandSourceStack(player(line.substring(0, colon))));
                } else {
                    ServerPlayer player = player(line.substring(0, colon));
                    Component message = Component.m_237113_(line.substring(colon + 2));
                    if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, message))) {
                        playerList.m_240416_(Component.m_237113_("<").m_7220_(player.getDisplayName()).m_7220_(Component.m_237113_("> ")).m_7220_(message), false);
                    }
                }
            }
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = playerList.players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " is online");
        }
        return player;
    }

    private void command(String input, CommandSourceStack source) {
        try {
            System.out.println("result: " + dispatcher.execute(input, source));
        } catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    /** Loads each registered config file, writes back what its spec corrected, and posts the config event. */
    private void loadConfigs() throws Exception {
        for (ModConfig config : ModLoadingContext.get().configs) {
            Path file = directory.toPath().resolve("config").resolve(config.getFileName());
            Files.createDirectories(file.getParent());
            try (CommentedFileConfig toml = CommentedFileConfig.builder(file, TomlFormat.instance()).build()) {
                toml.load();
                for (ForgeConfigSpec.ConfigValue<?> value : config.spec.values) {
                    Object loaded = toml.get(value.path);
                    Object taken = value.set(loaded);
                    if (!taken.equals(loaded)) {
                        toml.set(value.path, taken);
                        toml.setComment(value.path, value.comment);
                        toml.save();
                    }
                }
            }
            // A plain ModConfigEvent is posted each time, where Forge posts its Loading or
            // Reloading subclass.
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent(config));
        }
    }

    private static Reader resource(String name) {
        return new InputStreamReader(MinecraftServer.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8);
    }
}
