// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    MutableComponent m_6881_();

    /** The text, with ANSI colour escapes when ansi is set; parts without a colour take the parent's. */
    String render(boolean ansi, TextColor parent);

    default String getString() {
        return render(false, null);
    }
}
