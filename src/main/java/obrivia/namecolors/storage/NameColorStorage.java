/*
 * Keeps each player's chosen name color, plus the name recorded with it, in two static maps keyed
 * by UUID and mirrors them to a pretty-printed JSON file under a "players" object. init must run
 * first to set the path and load, and every set or remove rewrites the whole file.
 */
package obrivia.namecolors.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NameColorStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, String> PLAYER_COLORS = new HashMap<>();
    private static final Map<UUID, String> PLAYER_NAMES = new HashMap<>();
    private static Path filePath;

    public static void init(Path configDir) {
        filePath = configDir.resolve("set-namecolors.json");
        load();
    }

    public static void load() {
        PLAYER_COLORS.clear();
        PLAYER_NAMES.clear();

        // A missing file is created at once, holding an empty "players" object.
        if (!Files.exists(filePath)) {
            save();
            return;
        }

        try {
            String json = Files.readString(filePath);
            JsonObject root = GSON.fromJson(json, JsonObject.class);

            // Empty JSON or JSON without "players" leaves both maps empty and keeps the file in
            // place.
            if (root == null || !root.has("players")) return;

            JsonObject players = root.getAsJsonObject("players");

            for (String uuidStr : players.keySet()) {
                // A key that is not a valid UUID throws and lands in the catch below. Entries read
                // before it stay loaded.
                UUID uuid = UUID.fromString(uuidStr);
                JsonObject entry = players.getAsJsonObject(uuidStr);
                if (entry.has("color")) {
                    PLAYER_COLORS.put(uuid, entry.get("color").getAsString());
                }
                if (entry.has("name")) {
                    PLAYER_NAMES.put(uuid, entry.get("name").getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Keeps the unreadable file from being overwritten by the next save.
            filePath.toFile().renameTo(new java.io.File(filePath + "." + System.currentTimeMillis() + ".broken"));
        }
    }

    public static void save() {
        JsonObject root = new JsonObject();
        JsonObject players = new JsonObject();

        // Only UUIDs that have a color are written, so a name without a color is dropped on save.
        PLAYER_COLORS.forEach((uuid, color) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("color", color);
            String name = PLAYER_NAMES.get(uuid);
            if (name != null) {
                entry.addProperty("name", name);
            }
            players.add(uuid.toString(), entry);
        });

        root.add("players", players);

        try {
            Files.createDirectories(filePath.getParent());
            Files.writeString(filePath, GSON.toJson(root));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void set(UUID uuid, String playerName, String hexColor) {
        PLAYER_COLORS.put(uuid, hexColor);
        PLAYER_NAMES.put(uuid, playerName);
        save();
    }

    public static void remove(UUID uuid) {
        PLAYER_COLORS.remove(uuid);
        PLAYER_NAMES.remove(uuid);
        save();
    }

    /**
     * Returns null for a player with no color set.
     */
    public static String get(UUID uuid) {
        return PLAYER_COLORS.get(uuid);
    }
}
