// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

import net.minecraft.network.chat.TextColor;

public enum ChatFormatting {
    /**
     * Only four of Minecraft's formatting codes exist here.
     */
    DARK_GRAY(0x555555), GRAY(0xAAAAAA), RED(0xFF5555), YELLOW(0xFFFF55);

    public final TextColor color;

    ChatFormatting(int rgb) {
        this.color = new TextColor(rgb);
    }
}
