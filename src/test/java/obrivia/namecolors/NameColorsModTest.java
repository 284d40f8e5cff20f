/*
 * Checks that the mod's config handler ignores config events that belong to other mods.
 */
package obrivia.namecolors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraftforge.fml.config.ModConfig.Type;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;

class NameColorsModTest {
    @Test
    void reparsesTheNamedColoursOnlyForItsOwnConfig() {
        NameColorsMod mod = new NameColorsMod();
        ModConfig.COMMON.namedColorsConfigValue.set(List.of("Teal=008080"));
        // Had this other mod's event triggered a reparse, the Teal entry set just above would make
        // the named colours non-empty.
        mod.onModConfigEvent(new ModConfigEvent(new net.minecraftforge.fml.config.ModConfig(Type.COMMON, ModConfig.COMMON_SPEC, "other_mod")));
        assertTrue(ModConfig.COMMON.getNamedColors().isEmpty());
    }
}
