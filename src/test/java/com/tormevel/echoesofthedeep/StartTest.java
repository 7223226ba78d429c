/*
 * Starts the game in a separate JVM on the server dist for 30 ticks, with StartScript as the --run
 * target. Its combined output is collected once in @BeforeAll, and each test only searches those
 * printed lines. The tests cover registrations, payloads and mixins, the creative tab contents,
 * and what the script's actions caused. A non-zero exit code fails the setup and prints the whole
 * output.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start command as a user runs it, on the server dist, with the README's player script.
 */
class StartTest {
    /**
     * Shared by all tests. It is filled once, before any test runs.
     */
    private static List<String> output;

    @BeforeAll
    static void start() throws IOException, InterruptedException {
        // A game folder under target. createDirectories does nothing if it already exists.
        Path gameDir = Path.of("target", "start-game");
        Files.createDirectories(gameDir);
        // Uses the same java binary and class path as the test JVM, so the launcher, the mod and
        // StartScript can all be found. redirectErrorStream merges stderr into the one stream read
        // below.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.neoforged.fml.startup.Launcher",
                "--dist", "server", "--ticks", "30", "--gameDir", gameDir.toString(), "--run", StartScript.class.getName())
                .redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so the child never blocks on a full pipe.
        // The read returns once the process closes its output.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        assertEquals(0, process.waitFor(), String.join("\n", output));
    }

    /**
     * Matches a substring anywhere on any line, so prefixes such as logger formatting do not
     * matter.
     */
    private static boolean printed(String line) {
        return output.stream().anyMatch(printed -> printed.contains(line));
    }

    @Test
    void modStartsOnTheServerDistWithItsRegistriesPayloadsAndMixins() {
        assertTrue(printed("constructed com.tormevel.echoesofthedeep.EchoesOfTheDeep"));
        assertTrue(printed("registered block echoes_of_the_deep:sculk_sand"));
        // Exactly 13 item lines with the mod's prefix at the start of the line. An extra or
        // missing item changes the count.
        assertEquals(13, output.stream().filter(line -> line.startsWith("registered item echoes_of_the_deep:")).count());
        assertTrue(printed("registered entity_type echoes_of_the_deep:sculk_vial_projectile"));
        assertTrue(printed("config laser_pointer.range = 32.0"));
        assertTrue(printed("payload echoes_of_the_deep:laser_tint version 0.3.2"));
        assertTrue(printed("payload echoes_of_the_deep:warden_camera_shake version 0.3.2"));
        // Exactly four lines that start with "mixin " and end with " applied".
        assertEquals(4, output.stream().filter(line -> line.startsWith("mixin ") && line.endsWith(" applied")).count());
        // The client registrations stay behind the dist check.
        assertFalse(printed("entity renderer"));
        // The client-only names must not appear at all on the server dist.
        assertFalse(printed("LaserPointerPerspectiveModel"));
    }

    @Test
    void eachCreativeTabGetsExactlyItsItems() {
        assertTrue(printed("tab minecraft:tools_and_utilities [echoes_of_the_deep:laser_pointer, echoes_of_the_deep:purified_sculk_vial, echoes_of_the_deep:impure_sculk_vial]"));
        assertTrue(printed("tab minecraft:ingredients [echoes_of_the_deep:empty_glass_vial, echoes_of_the_deep:sculk_glass_vial_25, "
                + "echoes_of_the_deep:sculk_glass_vial_50, echoes_of_the_deep:sculk_glass_vial_75, echoes_of_the_deep:sculk_glass_vial_100, "
                + "echoes_of_the_deep:resonance_crystal, echoes_of_the_deep:sculkbound_blade, echoes_of_the_deep:hollow_echo_haft]"));
        assertTrue(printed("tab minecraft:combat [echoes_of_the_deep:echo_glaive]"));
        assertTrue(printed("tab minecraft:natural_blocks [echoes_of_the_deep:sculk_sand]"));
        // The four tabs list 3 + 8 + 1 + 1 = 13 items, matching the 13 registered items. No other
        // tab line may appear.
        assertEquals(4, output.stream().filter(line -> line.startsWith("tab ")).count());
    }

    @Test
    void thePlayerScriptUsesThePointerBreaksSandAndThrowsAVial() {
        // DyeColor.RED has id 14, which the crafted pointer stores as LaserColor. LaserActive=1
        // comes from the useItem call that switched it on.
        assertTrue(printed("pointer in hand: 1 echoes_of_the_deep:laser_pointer {LaserColor=14, LaserActive=1}"), String.join("\n", output));
        // The centre of the sand block the script broke at (2, 63, 0).
        assertTrue(printed("spawn minecraft:experience_orb at (2.50, 63.50, 0.50)"));
        assertTrue(printed("sound minecraft:entity.splash_potion.break"));
        // The thrown impure vial broke and hurt the player.
        assertTrue(printed("hurt minecraft:player"));
    }
}
