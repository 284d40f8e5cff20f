/*
 * Keeps a config list of "name=hex" color entries and turns it into a lowercase name-to-hex lookup
 * map. The static block builds CommonConfig through a ForgeConfigSpec.Builder and only then builds
 * COMMON_SPEC, which register() hands to Forge as the common config. The parsed map is filled only
 * by reparseNamedColors, so callers must run it after each load or reload. One regex validates
 * entries when Forge checks the list and again when each entry is parsed.
 */
package obrivia.namecolors;

import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;

import org.slf4j.Logger;

public class ModConfig
{
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final ForgeConfigSpec COMMON_SPEC;
    public static final CommonConfig COMMON;

    /**
     * Order matters: the CommonConfig constructor must define its values on the builder before
     * build() is called, or they would be missing from COMMON_SPEC.
     */
    static
    {
        final ForgeConfigSpec.Builder COMMON_BUILDER = new ForgeConfigSpec.Builder();
        COMMON = new CommonConfig(COMMON_BUILDER);
        COMMON_SPEC = COMMON_BUILDER.build();
    }

    public static class CommonConfig
    {
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> namedColorsConfigValue;

        /**
         * A concurrent map, so readers such as the command handlers can iterate it while a reparse
         * updates it in place, without a ConcurrentModificationException; the field itself is
         * never reassigned.
         */
        private Map<String, String> parsedNamedColors = new ConcurrentHashMap<>();
        /**
         * Group 1 is the name (letters, digits, underscore, hyphen) and group 2 is exactly six hex
         * digits with an optional '#'. For example "Sky_1=87ceeb" gives name "Sky_1" and hex
         * "87ceeb", while "sky=#fff" fails because it has only three digits.
         */
        private static final Pattern NAMED_COLOR_PATTERN = Pattern.compile("^([a-zA-Z0-9_-]+)=((?:#)?[0-9A-Fa-f]{6})$");

        public CommonConfig(ForgeConfigSpec.Builder builder)
        {
            // Nests the list under a "colors" section, which the pop below closes.
            builder.push("colors");
                // The validator lambda rejects non-strings and text that does not match
                // NAMED_COLOR_PATTERN. An empty list is allowed and leaves the map with no named
                // colors.
                namedColorsConfigValue = builder
                        .comment("Define custom named colors. Format: \"colorName=#RRGGBB\" (hex code can be RRGGBB or #RRGGBB)")
                        .defineListAllowEmpty("namedColors",
                                Arrays.asList(
                                    "blue=#0000FF", "red=#FF0000", "green=#00FF00",
                                    "orange=#FFA500", "pink=#FFC0CB", "gray=#808080",
                                    "black=#000000", "white=#FFFFFF", "yellow=#FFFF00",
                                    "gold=#FFD700", "aqua=#00FFFF"
                                ),
                                o -> o instanceof String && NAMED_COLOR_PATTERN.matcher((String) o).matches()
                        );
            builder.pop();
        }

        /**
         * Returns the map itself, not a copy. It is empty until the first reparse, and each
         * reparse updates it in place.
         */
        public Map<String, String> getNamedColors()
        {
            return parsedNamedColors;
        }

        public void reparseNamedColors()
        {
            // retainAll drops names removed from the config. When names repeat after lowercasing,
            // the later entry wins.
            Map<String, String> parsed = new HashMap<>();
            List<? extends String> rawConfigList = namedColorsConfigValue.get();

            for (String entry : rawConfigList)
            {
                Matcher matcher = NAMED_COLOR_PATTERN.matcher(entry);
                if (matcher.matches())
                {
                    String name = matcher.group(1).toLowerCase(); // Store names in lowercase for case-insensitive lookup
                    String hex = matcher.group(2);
                    // TextColor only parses hex values that start with '#'
                    if (!hex.startsWith("#"))
                    {
                        hex = "#" + hex;
                    }
                    parsed.put(name, hex);
                }
                else
                {
                    LOGGER.warn("Invalid named color entry in config: '{}'. Skipping.", entry);
                }
            }
            // Adding before trimming means every current key is already present when stale keys
            // are dropped. For example, old {red, blue} and new {red, gold} become {red, blue,
            // gold} after putAll and {red, gold} after retainAll.
            parsedNamedColors.putAll(parsed);
            parsedNamedColors.keySet().retainAll(parsed.keySet());
            LOGGER.debug("Parsed named colors: {}", parsedNamedColors);
        }
    }

    public static void register()
    {
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, COMMON_SPEC);
    }
}
