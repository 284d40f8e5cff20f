/*
 * Builds the /namecolor command tree with Brigadier and keeps a player's color in two places: the
 * persistent-data tag that NameColorsMod reads, and NameColorStorage keyed by UUID. setColor first
 * looks the input up in the named color map from ModConfig, then accepts a six-digit hex code, and
 * always stores the result with a leading '#'. Setting and resetting both update the tag and the
 * storage, then pass the player to a call on the server's player list. Suggestions and the list
 * subcommand read the live config map, so they show the result of the last reparse.
 */
package obrivia.namecolors.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import obrivia.namecolors.ModConfig;
import obrivia.namecolors.NameColorsMod;
import obrivia.namecolors.storage.NameColorStorage;

import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;

/**
 * /namecolor with no argument shows status and usage. "reset" and "list" are subcommands, and any
 * other text, up to the end of the line, is read as a color.
 */
public class NameColorCommand
{
    /**
     * Accepts exactly six hex digits with an optional leading '#'. "ff8800" and "#FF8800" match,
     * while "fff" and "##ff8800" do not.
     */
    private static final Pattern HEX_COLOR_PATTERN = Pattern.compile("^#?([A-Fa-f0-9]{6})$");

    /**
     * Offers every key of the current map, already lowercase, and does no filtering by the text
     * typed so far.
     */
    private static final SuggestionProvider<CommandSourceStack> NAMED_COLOR_SUGGESTIONS =
        (context, builder) ->
        {
            ModConfig.COMMON.getNamedColors().keySet().forEach(builder::suggest);
            return builder.buildFuture();
        };

    /**
     * Called from NameColorsMod.onRegisterCommands with the dispatcher from each command
     * registration event.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        // When the next word is "reset" or "list", Brigadier considers only that literal child, so
        // a configured color with either name cannot be set through this command.
        LiteralArgumentBuilder<CommandSourceStack> namecolorCommand = Commands.m_82127_("namecolor")
                .executes(NameColorCommand::showUsage)
                .then(Commands.m_82127_("reset")
                        .executes(NameColorCommand::resetColor)
                )
                .then(Commands.m_82127_("list")
                        .executes(NameColorCommand::listColors)
                )
                .then(Commands.m_82129_("color", StringArgumentType.greedyString())
                        .suggests(NAMED_COLOR_SUGGESTIONS)
                        .executes(NameColorCommand::setColor)
                );

        dispatcher.register(namecolorCommand);
    }

    /**
     * Works for any source: a non-player source skips the status part and gets only the usage
     * line. Always returns 1.
     */
    private static int showUsage(CommandContext<CommandSourceStack> context)
    {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player)
        {
            String currentColor = player.getPersistentData().m_128461_(NameColorsMod.PLAYER_COLOR_TAG);

            // An empty string is treated as no color set.
            if (!currentColor.isEmpty())
            {
                TextColor textColor = TextColor.m_131268_(currentColor);
                MutableComponent coloredName = Component.m_237113_(player.m_7755_().getString())
                                                      .m_130948_(Style.f_131099_.m_131148_(textColor));
                source.m_288197_(() -> Component.m_237110_("commands.dreamcraft_name_colors.current",
                                      coloredName,
                                      Component.m_237113_(currentColor).m_130940_(ChatFormatting.GRAY)), false);
            }
            else
            {
                source.m_288197_(() -> Component.m_237115_("commands.dreamcraft_name_colors.notset"), false);
            }
        }
        // The usage line is sent to every source, after any status line.
        source.m_288197_(() -> Component.m_237110_("commands.dreamcraft_name_colors.usage",
                              Component.m_237113_("/namecolor <colorname | #RRGGBB>").m_130940_(ChatFormatting.YELLOW),
                              Component.m_237113_("/namecolor reset").m_130940_(ChatFormatting.YELLOW),
                              Component.m_237113_("/namecolor list").m_130940_(ChatFormatting.YELLOW)), false);
        return 1;
    }


    /**
     * Returns 1 on success and 0, with an error message, for non-player sources or unusable input.
     */
    private static int setColor(CommandContext<CommandSourceStack> context)
    {
        CommandSourceStack source = context.getSource();
        if (!(source.m_81373_() instanceof ServerPlayer player))
        {
            source.m_81352_(Component.m_237115_("commands.dreamcraft_name_colors.player_only"));
            return 0;
        }

        // Lowercasing lets named lookups match the lowercase keys built by reparseNamedColors and
        // also folds hex digits, so "Red" becomes "red" and "#FFA500" becomes "#ffa500".
        String colorInput = StringArgumentType.getString(context, "color").toLowerCase();
        String finalHexColor = null;
        TextColor finalTextColor = null;

        // 1. Check named colors from config first
        Map<String, String> namedColors = ModConfig.COMMON.getNamedColors();
        // A configured name takes priority over hex parsing, and its value already starts with '#'
        // because reparseNamedColors adds one.
        if (namedColors.containsKey(colorInput))
        {
            finalHexColor = namedColors.get(colorInput);
            finalTextColor = TextColor.m_131268_(finalHexColor);
        }

        // 2. If not a named color, check if it's a valid hex code
        if (finalHexColor == null)
        {
            // Input that is neither a configured name nor six hex digits stops here, for example
            // "purple" when it is not configured, or "abc".
            if (!HEX_COLOR_PATTERN.matcher(colorInput).matches())
            {
                source.m_81352_(Component.m_237110_("commands.dreamcraft_name_colors.invalid_input",
                                Component.m_237113_(colorInput).m_130940_(ChatFormatting.RED)));
                return 0;
            }
            // Adds a leading '#' when missing, so "ff8800" becomes "#ff8800", the same form that
            // named colors use.
            String potentialHex = colorInput.startsWith("#") ? colorInput : "#" + colorInput;
            // A null result and an IllegalArgumentException from parsing both end in the same
            // invalid_color message and a return of 0.
            try
            {
                TextColor testColor = TextColor.m_131268_(potentialHex);
                if (testColor == null)
                {
                    source.m_81352_(Component.m_237110_("commands.dreamcraft_name_colors.invalid_color",
                                    Component.m_237113_(colorInput).m_130940_(ChatFormatting.RED)));
                    return 0;
                }
                finalHexColor = potentialHex;
                finalTextColor = testColor;
            }
            catch (IllegalArgumentException e)
            {
                source.m_81352_(Component.m_237110_("commands.dreamcraft_name_colors.invalid_color",
                                Component.m_237113_(colorInput).m_130940_(ChatFormatting.RED)));
                return 0;
            }
        }

        // If we have a valid color, apply it
        if (finalHexColor != null && finalTextColor != null)
        {
            // The tag and the storage receive the same '#'-prefixed string; onPlayerJoin later
            // copies the storage value back into the tag.
            player.getPersistentData().m_128359_(NameColorsMod.PLAYER_COLOR_TAG, finalHexColor);
            // Also update central storage
            NameColorStorage.set(player.m_20148_(), player.m_36316_().getName(), finalHexColor);

            // These copies are effectively final so the lambda below can capture them; the
            // originals are reassigned above.
            String finalHexColor1 = finalHexColor;
            TextColor finalTextColor1 = finalTextColor;
            source.m_288197_(() -> Component.m_237110_("commands.dreamcraft_name_colors.set",
                                  Component.m_237113_(player.m_7755_().getString())
                                           .m_130948_(Style.f_131099_.m_131148_(finalTextColor1)),
                                  Component.m_237113_(finalHexColor1).m_130940_(ChatFormatting.GRAY)), false);
            
            // Refresh display name
            player.f_8924_.m_6846_().m_11292_(player);
            return 1;
        }
        
        source.m_81352_(Component.m_237115_("commands.dreamcraft_name_colors.player_only"));
        return 0;
    }

    private static int resetColor(CommandContext<CommandSourceStack> context)
    {
        CommandSourceStack source = context.getSource();
        if (source.m_81373_() instanceof ServerPlayer player)
        {
            // Both the tag and the central entry are cleared; clearing only the tag would let
            // onPlayerJoin restore the stored color at the next login.
            player.getPersistentData().m_128473_(NameColorsMod.PLAYER_COLOR_TAG);
            source.m_288197_(() -> Component.m_237115_("commands.dreamcraft_name_colors.reset_success"), false);

            // Remove from central storage
            NameColorStorage.remove(player.m_20148_());

            // Refresh display name
            player.f_8924_.m_6846_().m_11292_(player);
            return 1;
        }
        source.m_81352_(Component.m_237115_("commands.dreamcraft_name_colors.player_only"));
        return 0;
    }

    private static int listColors(CommandContext<CommandSourceStack> context)
    {
        CommandSourceStack source = context.getSource();
        Map<String, String> namedColors = ModConfig.COMMON.getNamedColors();

        if (namedColors.isEmpty())
        {
            source.m_288197_(() -> Component.m_237115_("commands.dreamcraft_name_colors.list.empty"), false);
            // Returns 0 when the map is empty, for example when the config list is empty or before
            // the first reparse has filled it.
            return 0;
        }

        source.m_288197_(() -> Component.m_237115_("commands.dreamcraft_name_colors.list.header"), false);

        // Iterates the live concurrent map, so entries appear in its own iteration order, not in
        // config list order.
        namedColors.forEach((name, hex) -> {
            TextColor color = TextColor.m_131268_(hex);
            // Values are stored with a '#' and six hex digits, so the red error line is only a
            // fallback for a null parse result.
            if (color != null)
            {
            	source.m_288197_(() -> Component.m_237113_(" - ").m_130940_(ChatFormatting.GRAY)
                                .m_7220_(Component.m_237113_(name).m_130948_(Style.f_131099_.m_131148_(color)))
                                .m_7220_(Component.m_237113_(" (" + hex + ")").m_130940_(ChatFormatting.DARK_GRAY)), false);
            }
            else
            {
                source.m_81352_(Component.m_237113_(" - " + name + " (" + hex + ") (Error: Could not parse color)")
                                .m_130940_(ChatFormatting.RED));
            }
        });
        return 1;
    }
}
