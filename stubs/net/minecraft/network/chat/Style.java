// Stand-in for Minecraft's Style.
package net.minecraft.network.chat;

public class Style {
    public static final Style f_131099_ = new Style(null);
    /**
     * Only a colour is held, unlike Minecraft's Style.
     */
    public final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color);
    }
}
