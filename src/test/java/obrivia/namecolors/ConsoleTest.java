/*
 * Runs the server main class in a separate JVM on a fresh temporary directory, writes console
 * lines to its standard input and checks what it prints. The directory's config folder holds both
 * the TOML config and the set-namecolors.json store, so a later session in the same test reads
 * what an earlier one wrote. Assertions compare either the raw output, ANSI colour escapes
 * included, or the plain text left after stripping them.
 */
package obrivia.namecolors;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs through the stand-in server console, started as README starts it, on a new server directory. */
class ConsoleTest {
    /**
     * Gold is #FFD700, and 0xFF, 0xD7 and 0x00 give the 255;215;0 of this 24-bit ANSI escape.
     */
    private static final String GOLD = "\033[38;2;255;215;0m";
    private static final String RESET = "\033[0m";
    /**
     * The usage text as the sender sees it, then the result line the server prints; the bare
     * command returns 1, for a player and for the console alike.
     */
    private static final String USAGE = "Usage: /namecolor <colorname | #RRGGBB>, /namecolor reset, /namecolor list\nresult: 1";

    @TempDir
    Path dir;
    private Process console;
    private BufferedReader output;

    private void start() throws IOException {
        // Uses the same Java and class path as this test run, with the mod class and the server
        // directory as arguments; stderr is merged into the output read here.
        console = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "net.minecraft.server.MinecraftServer", NameColorsMod.class.getName(), dir.toString()).redirectErrorStream(true).start();
        output = new BufferedReader(new InputStreamReader(console.getInputStream(), UTF_8));
    }

    private void send(String... lines) throws IOException {
        console.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(UTF_8));
        console.getOutputStream().flush();
    }

    private String finish() throws IOException {
        // Closing standard input ends the server's read loop, so the process exits and the read
        // below reaches end of stream instead of blocking.
        console.getOutputStream().close();
        return output.lines().collect(Collectors.joining("\n"));
    }

    private String session(String... lines) throws IOException {
        start();
        send(lines);
        return finish();
    }

    private static String plain(String printed) {
        // Strips SGR escapes such as ESC[38;2;255;215;0m and ESC[0m.
        return printed.replaceAll("\033\\[[0-9;]*m", "");
    }

    private Path file(String name) throws IOException {
        return Files.createDirectories(dir.resolve("config")).resolve(name);
    }

    @Test
    void loadsTheModAndItsNamedColoursAndReloadsThem() throws IOException {
        Path config = file("dreamcraft_name_colors-common.toml");
        // Holds a bare hex value, one with a leading #, and one entry with no = sign, which must
        // not appear in the list.
        Files.writeString(config, "[colors]\nnamedColors = [\"Sky=87CEEB\", \"mint=#98FF98\", \"no colour\"]\n");
        start();
        send("/namecolor list");
        StringBuilder first = new StringBuilder();
        // Reads only up to the first result line, since the server must keep running while the
        // config is rewritten for the reload below.
        while (first.indexOf("result") < 0) {
            first.append(plain(output.readLine())).append('\n');
        }
        assertTrue(first.indexOf("Loaded dreamcraft_name_colors") >= 0 && first.indexOf(" - sky (#87CEEB)") > 0 && first.indexOf(" - mint (#98FF98)") > 0 && first.indexOf("no colour") < 0);
        Files.writeString(config, "[colors]\nnamedColors = [\"rose=FF007F\"]\n");
        send("reload", "/namecolor list");
        assertTrue(plain(finish()).endsWith("Named colors:\n[to console]  - rose (#FF007F)\nresult: 1"));
    }

    @Test
    void storesTheColourAndPutsItBackOnJoinAfterARestart() throws IOException {
        session("join Alex", "Alex: /namecolor gold");
        String uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(UTF_8)).toString();
        String stored = Files.readString(file("set-namecolors.json"));
        assertTrue(stored.contains("\"" + uuid + "\": {\n      \"color\": \"#FFD700\",\n      \"name\": \"Alex\""));
        // Renaming the stored entry checks that a join in a new process both restores the colour
        // and writes the current name back.
        Files.writeString(file("set-namecolors.json"), stored.replace("Alex", "OldName"));
        assertTrue(session("join Alex").endsWith("Alex is shown as " + GOLD + "Alex" + RESET));
        assertTrue(Files.readString(file("set-namecolors.json")).contains("\"name\": \"Alex\""));
        // Dropping the opening brace makes the JSON unparsable; saving Bob's colour must then
        // leave a file ending in .broken in the config folder.
        Files.writeString(file("set-namecolors.json"), stored.substring(1));
        session("join Bob", "Bob: /namecolor red");
        assertTrue(Files.list(dir.resolve("config")).anyMatch(path -> path.toString().endsWith(".broken")));
    }

    @Test
    void namecolorAloneGivesTheStatusThenTheUsage() throws IOException {
        String out = session("join Alex", "Alex: /namecolor", "Alex: /namecolor red", "Alex: /namecolor", "/namecolor");
        assertTrue(plain(out).contains("[to Alex] You have no name color set.\n[to Alex] " + USAGE));
        // Red shows as 255;0;0, and the hex in parentheses is grey, 170;170;170.
        assertTrue(out.contains("Your name color: \033[38;2;255;0;0mAlex" + RESET + " (\033[38;2;170;170;170m#FF0000"));
        assertTrue(plain(out).endsWith("[to Alex] " + USAGE + "\n[to console] " + USAGE));
    }

    @Test
    void setsANamedOrHexColour() throws IOException {
        String out = session("join Alex", "Alex: /namecolor GOLD", "Alex: /namecolor #FF8800", "Alex: /namecolor FF8800", "Alex: /namecolor teal", "/namecolor gold");
        assertTrue(out.contains("Your name is now " + GOLD + "Alex" + RESET + " (\033[38;2;170;170;170m#FFD700"));
        // Two confirmations, for #FF8800 and the bare FF8800, split into three pieces with limit
        // -1; the hex is expected in lower case.
        assertEquals(3, plain(out).split("now Alex \\(#ff8800\\)", -1).length);
        assertTrue(plain(out).endsWith("[to Alex] teal is neither a color name nor a hex code like #RRGGBB.\nresult: 0\n"
                + "[to console] Only players can use this command.\nresult: 0"));
    }

    @Test
    void resetRemovesTheColourForGood() throws IOException {
        // Leave and join give Alex a new player entity, so the plain name after rejoining shows
        // the reset reached the stored colour too.
        String out = plain(session("join Alex", "Alex: /namecolor gold", "Alex: /namecolor reset", "leave Alex", "join Alex", "/namecolor reset"));
        assertTrue(out.endsWith("[to Alex] Your name color has been reset.\nAlex is shown as Alex\nresult: 1\n"
                + "Alex left\nAlex is shown as Alex\n[to console] Only players can use this command.\nresult: 0"));
        assertFalse(Files.readString(file("set-namecolors.json")).contains("Alex"));
    }

    @Test
    void listsTheNamedColoursOrSaysThereAreNone() throws IOException {
        String out = session("/namecolor list");
        assertTrue(out.contains(" - " + GOLD + "gold\033[38;2;85;85;85m (#FFD700)"));
        assertTrue(plain(out).contains("[to console] Named colors:\n"));
        assertEquals("{\n  \"players\": {}\n}", Files.readString(file("set-namecolors.json")));
        Files.writeString(file("dreamcraft_name_colors-common.toml"), "[colors]\nnamedColors = []\n");
        assertTrue(plain(session("/namecolor list")).endsWith("[to console] No named colors are configured.\nresult: 0"));
    }

    @Test
    void suggestsTheNamedColours() throws IOException {
        // All eleven default names are expected, sorted, not only those starting with g; reset and
        // list do not start with g, so they are not offered.
        assertTrue(session("join Alex", "tab Alex /namecolor g").endsWith("suggestions: aqua, black, blue, gold, gray, green, orange, pink, red, white, yellow"));
    }

    @Test
    void showsTheColouredNameAndLeavesABadColourOut() throws IOException {
        String bob = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(UTF_8)).toString();
        Files.writeString(file("set-namecolors.json"), "{\"players\": {\"" + bob + "\": {\"color\": \"#GGGGGG\"}}}");
        String out = session("join Alex", "Alex: /namecolor gold", "join Bob");
        assertTrue(out.contains("Alex is shown as " + GOLD + "Alex" + RESET + "\n"));
        // Bob's name renders with only reset escapes, so the invalid stored colour leaves it plain
        // without breaking his join.
        assertTrue(out.endsWith("Bob is shown as " + RESET + "Bob" + RESET));
    }

    @Test
    void colouredPlayersChatWithOnlyTheNameColoured() throws IOException {
        String out = session("join Alex", "join Bob", "Alex: /namecolor gold", "Alex: hello", "Bob: hi");
        assertTrue(out.contains("chat: " + RESET + "<" + GOLD + "Alex" + RESET + "> " + RESET + "hello"));
        // Bob has no colour, so his line takes the normal chat path, which gives the same plain
        // text shape as Alex's rebuilt line.
        assertTrue(plain(out).endsWith("result: 1\nchat: <Alex> hello\nchat: <Bob> hi"));
    }

    @Test
    void respawnKeepsTheColour() throws IOException {
        // Respawning replaces the player entity, so the colour survives only if it is copied to
        // the new one.
        assertTrue(session("join Alex", "Alex: /namecolor gold", "respawn Alex").endsWith("Alex is shown as " + GOLD + "Alex" + RESET));
    }
}
