// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    public static final Map<String, String> LANG = new HashMap<>();
    private final String text;
    /** Null for literal text; else text is a translation key and these fill its %s in order. */
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return m_130948_(style.m_131148_(format.color));
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, args).m_130948_(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String render(boolean ansi, TextColor parent) {
        TextColor color = style.color != null ? style.color : parent;
        String escape = !ansi ? "" : color == null ? "\033[0m" : color.ansi();
        // Only bare %s placeholders are filled here, whereas Minecraft's translations also take
        // %1$s positions and %% escapes. A key missing from LANG shows as itself, as in Minecraft.
        String[] parts = args == null ? new String[] {text} : LANG.getOrDefault(text, text).split("%s", -1);
        StringBuilder out = new StringBuilder(escape).append(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            out.append(((Component) args[i - 1]).render(ansi, color)).append(escape).append(parts[i]);
        }
        for (Component sibling : siblings) {
            out.append(sibling.render(ansi, color));
        }
        return out.toString();
    }
}
