// Stand-in for Minecraft's TextColor.
package net.minecraft.network.chat;

public class TextColor {
    public final int value;

    public TextColor(int value) {
        this.value = value;
    }

    /** Parses "#rrggbb"; anything else gives null. */
    public static TextColor m_131268_(String color) {
        // Unlike here, Minecraft also parses names like gold and other hex lengths.
        return color.matches("#[0-9A-Fa-f]{6}") ? new TextColor(Integer.parseInt(color.substring(1), 16)) : null;
    }

    public String ansi() {
        return "\033[38;2;" + (value >> 16) + ";" + (value >> 8 & 255) + ";" + (value & 255) + "m";
    }
}
