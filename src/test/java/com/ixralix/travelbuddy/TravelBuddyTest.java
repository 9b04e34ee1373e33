/*
 * Drives the mod end to end through one game started once for the whole class. Each test feeds
 * text lines to game.handle: chat commands, tab completion, player state (dimension, pos, look,
 * move, elytra), screen opening and button clicks. It then checks the chat replies, suggestion
 * lists, drawn HUD text and lines, and the saved settings file. Before every test the shared game
 * gets /travelbuddy reset and a grounded, level player, so tests rely on that rather than on a
 * fresh game. Numbers are pulled from the frame text with regular expressions and compared against
 * bounds or worked values.
 */
package com.ixralix.travelbuddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod as the launcher starts it from fabric.mod.json, played through the player's lines. */
class TravelBuddyTest {
    /**
     * The settings file the game writes; its parent folder is the game directory handed to Main.
     */
    private static final File CONFIG = new File("target/game/travelbuddy.cfg");
    /**
     * Shared by every test, so each one depends on standOnTheGround to bring the player and
     * settings back to a known state.
     */
    private static Main game;
    /**
     * The settings file as it stood right after start-up, before any test or reset could rewrite
     * it.
     */
    private static String configAtStart;

    @BeforeAll
    static void start() throws Exception {
        // Deleting first means the file read below is the one start-up wrote with defaults, not
        // one left from an earlier run.
        CONFIG.delete();
        game = new Main(CONFIG.getParentFile());
        configAtStart = Files.readString(CONFIG.toPath());
    }

    @BeforeEach
    void standOnTheGround() throws Exception {
        // Every test starts from default settings and a player on the ground with no elytra,
        // looking level, at 0 64 0 in the overworld.
        play("/travelbuddy reset", "dimension overworld", "pos 0 64 0", "look 0 0", "elytra none", "land");
    }

    /**
     * Sends each line in turn and joins everything the game answered, one output per line; if
     * nothing answered, the result is an empty string.
     */
    private static String play(String... lines) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        for (String line : lines) {
            seen.addAll(game.handle(line));
        }
        return String.join("\n", seen);
    }

    private static String frame() { return String.join("\n", game.frame()); }

    // the frame after 100 more, once the HUD's durability average holds only this state
    private static String settledFrame() {
        for (int i = 0; i < 100; i++) {
            game.frame();
        }
        return frame();
    }

    /**
     * Returns the first capture group of the first match as a double, and fails with the whole
     * text when nothing matches; for example, \[Speed: ([\d.]+) bps on "[Speed: 12.5 bps" gives
     * 12.5.
     */
    private static double number(String seen, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(seen);
        assertTrue(matcher.find(), regex + " in\n" + seen);
        return Double.parseDouble(matcher.group(1));
    }

    /**
     * Converts the Fly Time line to seconds; for "Fly Time: 02 min 05 sec" the two reads give 2 *
     * 60 + 5 = 125.
     */
    private static int flyTimeSeconds(String frame) {
        return (int) (number(frame, "Fly Time: (\\d+) min") * 60 + number(frame, "Fly Time: \\d+ min (\\d+) sec"));
    }

    private static String config() throws Exception { return Files.readString(CONFIG.toPath()); }

    @Test
    void startRegistersCommandTicksAndHudAndCreatesDefaultSettings() throws Exception {
        assertTrue(configAtStart.contains("hudmode=FLYINGDOWN\nhudscale=0.6\n"), configAtStart);
        assertTrue(configAtStart.contains("islookathudvisible=true\nisstatshudvisible=true\n"), configAtStart);
        // Completing a partial root word offers the registered command, which shows registration
        // happened at start.
        assertEquals("[suggest] travelbuddy", play("tab /tr"));
        // The move line gives a per-tick motion and a tick count; here 1 block a tick is 20 blocks
        // a second at 20 ticks a second, and the test only requires more than 5.
        String frame = play("/travelbuddy visible always", "/travelbuddy speed", "move 0 0 1 4", "frame");
        assertTrue(number(frame, "\\[Speed: ([\\d.]+) bps") > 5, frame);
    }

    @Test
    void speedAndYSpeedFollowTheFlight() throws Exception {
        String frame = play("/travelbuddy visible always", "/travelbuddy speed", "/travelbuddy yspeed", "move 0 -1 1.5 6", "frame");
        double speed = number(frame, "\\[Speed: ([\\d.]+) bps");
        double ySpeed = number(frame, "\\[Y Speed: (-?[\\d.]+) bps");
        assertTrue(speed > 12 && speed < 37, frame); // 36 a second at 20 ticks a second
        // The vertical part alone, 1 block a tick down, is -20 blocks a second, inside the bounds
        // -21 to -5.
        assertTrue(ySpeed < -5 && ySpeed > -21, frame);
    }

    @Test
    void hudShowsItsLinesPerModeAndStyle() throws Exception {
        // Diving at pitch 40 from high up while wearing an elytra brings up the HUD under the
        // default flyingdown mode.
        String diving = play("elytra 0", "look 0 40", "pos 0 300 0", "move 0 -1 1 4", "frame");
        // In the default separated style, the Elytra part is drawn on the [text] line after Est.
        // Fly Time.
        assertTrue(diving.matches("(?s).*\\[Est. Fly Time: [^\\n]*\\n\\[text] [^\\n]*\\[Elytra: .*"), diving);
        String sameLine = play("/travelbuddy display sameline", "frame");
        // In sameline style, the same part follows Est. Fly Time on one line.
        assertTrue(sameLine.matches("(?s).*\\[Est. Fly Time: [^\\n]*\\] \\[Elytra: .*"), sameLine);
        assertFalse(play("look 0 -30", "frame").contains("[Elytra:")); // flyingdown: not looking down
        // After moving down from 300 the player is below y 312, so abovey312 hides the Elytra
        // part.
        assertFalse(play("look 0 40", "/travelbuddy visible abovey312", "frame").contains("[Elytra:"));
    }

    @Test
    void horizonIsDrawnPerItsModeInItsColour() throws Exception {
        // The horizon is off by default.
        assertFalse(frame().contains("[line]"));
        // With no elytra worn, wearingelytra mode draws nothing.
        assertFalse(play("/travelbuddy horizonvisible wearingelytra", "frame").contains("[line]"));
        // The drawn colour #3300FF00 is the chosen 00FF00 with an alpha of 33; the opacity
        // supplies that alpha, since horizonopacity 1 gives FF in the horizon test below.
        String frame = play("elytra 0", "/travelbuddy horizoncolor 00FF00", "frame");
        assertTrue(frame.contains(",119 #3300FF00\n"), frame); // the horizon across the centre, looking level
        assertFalse(play("/travelbuddy horizonvisible off", "frame").contains("[line]"));
    }

    @Test
    void elytraLineShowsWhatIsLeftAndUnbreakingLowersTheEstimate() throws Exception {
        // elytra 100 means 100 damage taken, so 432 - 100 = 332 durability left appears as the
        // denominator.
        play("/travelbuddy visible always", "elytra 100", "pos 0 600 0", "move 0 -1 1.5 4");
        String plain = settledFrame();
        double needed = number(plain, "\\[Elytra: (\\d+) / 332\\]");
        assertFalse(plain.contains("[Elytra durability warning]"), plain);
        // Same damage plus Unbreaking level 3; the durability the flight needs must drop but stay
        // above zero.
        play("elytra 100 3");
        double withUnbreaking = number(settledFrame(), "\\[Elytra: (\\d+) / 332\\]");
        assertTrue(withUnbreaking > 0 && withUnbreaking < needed, withUnbreaking + " < " + needed);
        // With 425 damage only 432 - 425 = 7 durability is left, and the warning line appears.
        play("elytra 425");
        assertTrue(settledFrame().contains("[Elytra durability warning]"));
    }

    @Test
    void durabilityLineShowsTheAverageOfTheLastHundredFrames() throws Exception {
        // No damage, so the denominator is the full 432.
        play("/travelbuddy visible always", "elytra 0", "pos 0 600 0", "move 0 -1 1.5 4");
        double high = number(settledFrame(), "\\[Elytra: (\\d+) / 432\\]");
        play("pos 0 200 0");
        // Fifty frames at the new height fill half of the 100-frame average, so the shown value
        // must lie strictly between the old and new estimates.
        for (int i = 0; i < 50; i++) {
            game.frame();
        }
        double halfway = number(frame(), "\\[Elytra: (\\d+) / 432\\]");
        double low = number(settledFrame(), "\\[Elytra: (\\d+) / 432\\]");
        assertTrue(low < halfway && halfway < high, low + " < " + halfway + " < " + high);
    }

    @Test
    void resetRestoresTheDefaults() throws Exception {
        play("/travelbuddy scale 1.5", "/travelbuddy visible always", "/travelbuddy speed");
        assertEquals("[chat] All TravelBuddy settings have been reset to default values.", play("/travelbuddy reset"));
        assertTrue(config().startsWith("hudmode=FLYINGDOWN\nhudscale=0.6\n"), config());
        assertTrue(config().contains("ishudline6visible=false"));
    }

    @Test
    void visibilityModesAreCheckedAndSuggested() throws Exception {
        // Mode names are taken in any case: YSpeed is echoed as yspeed and saved as YSPEED.
        assertEquals("[chat] TravelBuddy HUD is now set to 'yspeed'.", play("/travelbuddy visible YSpeed"));
        assertEquals("[chat] Artificial horizon is now set to 'always'.", play("/travelbuddy horizonvisible always"));
        assertTrue(play("/travelbuddy visible sideways").startsWith("[chat error] Invalid mode."));
        assertTrue(play("/travelbuddy horizonvisible sideways").startsWith("[chat error] Invalid mode."));
        assertTrue(config().contains("hudmode=YSPEED\n") && config().contains("horizonmode=ALWAYS\n"));
        // A trailing space offers every mode, in this fixed order.
        assertEquals("[suggest] off always wearingelytra flyingdown speedover20 yspeed abovey312 abovey256 abovey132speedover10",
                play("tab /travelbuddy horizonvisible "));
        assertEquals("[suggest] separated sameline", play("tab /travelbuddy display s"));
    }

    @Test
    void hudSizePlaceOpacityAndStyleAreTakenSavedAndBounded() throws Exception {
        String replies = play("/travelbuddy scale 1.5", "/travelbuddy hudyoffset -20", "/travelbuddy hudopacity 0.5", "/travelbuddy display sameline");
        // Each of the four accepted settings answers with exactly one chat line.
        assertEquals(4, replies.lines().filter(line -> line.startsWith("[chat] ")).count(), replies);
        assertTrue(config().contains("hudscale=1.5\nhudyoffset=-20.0\nhudopacity=0.5\n") && config().contains("displaystyle=SAMELINE"));
        // Opacity 0.5 turns the white text colour into #7FFFFFFF: 0.5 × 255 = 127.5, and truncated
        // to 127 that is hex 7F.
        assertTrue(play("/travelbuddy visible always", "frame").contains(" #7FFFFFFF [Est. Fly Time"));
        // Out-of-range values are refused by the argument bounds, and the saved values stay as
        // they were, as checked below.
        assertEquals("[chat error] Float must not be more than 2.0, found 2.5", play("/travelbuddy scale 2.5"));
        assertEquals("[chat error] Float must not be less than -200.0, found -201.0", play("/travelbuddy hudyoffset -201"));
        assertEquals("[chat error] Float must not be more than 1.0, found 1.5", play("/travelbuddy hudopacity 1.5"));
        assertEquals("[chat error] Invalid style. Use 'separated' or 'sameline'.", play("/travelbuddy display wide"));
        assertTrue(config().contains("hudscale=1.5\nhudyoffset=-20.0\nhudopacity=0.5\n"));
        // At y -10 in the End, the void warning adds another line whose offset can be measured.
        String scaled = play("/travelbuddy display separated", "dimension the_end", "pos 0 -10 0", "frame");
        double first = number(scaled, ",(\\d+) #\\w+ \\[Est. Fly Time");
        assertEquals(18, number(scaled, ",(\\d+) #\\w+ \\[Elytra:") - first, scaled); // 12 a line, scaled as the text
        // The void warning sits three lines below the first: 3 × 12 × 1.5 = 54.
        assertEquals(54, number(scaled, ",(\\d+) #\\w+ [^\\n]*\\[Void near warning") - first, scaled);
    }

    @Test
    void eachLineToggleTurnsItsLineOnAndOff() throws Exception {
        play("/travelbuddy visible always");
        // Each toggle word mapped to the label its HUD line starts with.
        Map<String, String> lines = Map.of("flytime", "[Fly Time:", "speed", "[Speed:", "pitch", "[Pitch:", "yspeed", "[Y Speed:",
                "coords", "[Coords:", "estcoords", "[Est. Coords:", "elytra", "[Elytra:");
        for (Map.Entry<String, String> toggle : lines.entrySet()) {
            // Toggling twice must flip the line and then restore it, whichever state it started
            // in.
            boolean shown = frame().contains(toggle.getValue());
            play("/travelbuddy " + toggle.getKey());
            assertNotEquals(shown, frame().contains(toggle.getValue()), toggle.getKey());
            play("/travelbuddy " + toggle.getKey());
            assertEquals(shown, frame().contains(toggle.getValue()), toggle.getKey());
        }
        assertTrue(play("dimension the_end", "pos 0 -10 0", "frame").contains("[Void near warning]"));
        assertEquals("[chat] Warnings HUD line is now OFF.", play("/travelbuddy warnings"));
        assertFalse(frame().contains("warning]"));
    }

    @Test
    void horizonWidthOpacityAndColoursAreTaken() throws Exception {
        String replies = play("/travelbuddy horizonvisible always", "/travelbuddy horizonwidth 100", "/travelbuddy horizonopacity 1",
                "/travelbuddy horizoncolor 0xff", "/travelbuddy otherhorizoncolor FF0000");
        // 0xff is read as hex FF and reported zero-padded as #0000FF.
        assertTrue(replies.contains("[chat] Main horizon color set to #0000FF."), replies);
        String frame = frame();
        // The main horizon is drawn full width at y 119 across the centre at pitch 0, with alpha
        // FF from opacity 1.
        assertTrue(frame.contains("[line] 0..426,119 #FF0000FF"), frame);
        assertTrue(frame.contains("[line] 85..341,128 #FFFF0000"), frame); // +5°: 60% as wide, 3 pixels a degree
        assertTrue(play("/travelbuddy horizoncolor xyz").startsWith("[chat error] Invalid hex code format."));
        assertTrue(play("/travelbuddy otherhorizoncolor 12345G").startsWith("[chat error] Invalid hex code format."));
        // Colours are saved as decimal ints: 0x0000FF is 255 and 0xFF0000 is 16711680.
        assertTrue(config().contains("horizonwidthmultiplier=1.0\nhorizonopacity=1.0\nmainhorizoncolor=255\notherhorizoncolor=16711680\n"));
    }

    @Test
    void flyTimeCountsFromTakeOffAndTheLandingPointLiesAhead() throws Exception {
        Thread.sleep(2100); // standing on the ground
        // look 90 40 faces west and down, and move -1.5 -1 0 carries the player 1.5 blocks west a
        // tick while falling.
        String frame = play("/travelbuddy visible always", "/travelbuddy flytime", "/travelbuddy estcoords", "elytra 100", "look 90 40",
                "pos 0 600 0", "move -1.5 -1 0 4", "frame");
        // Fly time counts from take-off, so the 2.1 seconds spent on the ground beforehand do not
        // show.
        assertTrue(frame.contains("[Fly Time: 00 min 00 sec]") && frame.contains("(332)] [00 min 00 sec]"), frame);
        assertTrue(number(frame, "\\[Est. Coords: (-?[\\d.]+),") < -100, frame); // facing west, towards -X
    }

    @Test
    void groundLevelsSetTheTimeToGroundInTheirDimension() throws Exception {
        // After four ticks falling 1 block each, the player is about 596 high.
        play("/travelbuddy visible always", "pos 0 600 0", "move 0 -1 1.5 4");
        for (String[] dimension : new String[][] {{"overworld", "overworldground"}, {"the_nether", "netherground"}, {"the_end", "endground"}}) {
            int before = flyTimeSeconds(play("dimension " + dimension[0], "frame"));
            // Raising the ground level of the current dimension to 500 must cut the time to ground
            // to under half.
            int after = flyTimeSeconds(play("/travelbuddy " + dimension[1] + " 500", "frame"));
            assertTrue(after < before / 2, dimension[0] + ": " + after + " < " + before);
        }
        // Ground levels have a lower bound of 0.
        assertEquals("[chat error] Float must not be less than 0.0, found -1.0", play("/travelbuddy endground -1"));
    }

    @Test
    void settingsFileKeepsWhatIsSetAndLoadsItBackSkippingBadLines() throws Exception {
        play("/travelbuddy scale 1.5", "/travelbuddy display sameline");
        assertTrue(config().contains("hudscale=1.5\n") && config().contains("displaystyle=SAMELINE\n"));
        // Inserts an unknown mode, a line with no '=' and a non-number scale, and changes one
        // valid flag.
        Files.writeString(CONFIG.toPath(), config().replace("hudmode=FLYINGDOWN\n", "hudmode=SIDEWAYS\nnonsense\nhudscale=lots\n")
                .replace("isstatshudvisible=true", "isstatshudvisible=false"));
        // In-memory values are moved away from the file, so loading has to put them back.
        TravelBuddyState.hudScale = 0.6f;
        TravelBuddyState.displayStyle = DisplayStyle.SEPARATED;
        TravelBuddyState.loadSettings();
        // Bad lines are skipped: the valid scale 1.5 still loads, the mode stays FLYINGDOWN
        // despite SIDEWAYS, and the changed flag is read.
        assertEquals(1.5f, TravelBuddyState.hudScale);
        assertEquals(HudVisibilityMode.FLYINGDOWN, TravelBuddyState.hudMode);
        assertEquals(DisplayStyle.SAMELINE, TravelBuddyState.displayStyle);
        assertFalse(TravelBuddyState.isStatsHudVisible);
    }

    @Test
    void optionsScreenTogglesTheHudsAndBackSavesAndCloses() throws Exception {
        // Button 1 toggles the look-at HUD, button 2 toggles the stats HUD, and button 3 closes
        // the screen.
        assertEquals("[screen] Options Screen\n[button 1] Visible: TRUE - Toggle Visible\n[button 2] Visible: TRUE - Toggle Visible\n"
                + "[button 3] Back - Close this screen", play("options"));
        assertTrue(play("click 1").contains("[button 1] Visible: FALSE"));
        assertFalse(TravelBuddyState.isLookAtHudVisible);
        // With only the look-at HUD off, the stats HUD still shows its Elytra line.
        assertTrue(play("/travelbuddy visible always", "frame").contains("[Elytra:"));
        assertTrue(play("click 2").contains("[button 2] Visible: FALSE"));
        assertFalse(frame().contains("[Elytra:"));
        assertEquals("[screen] none", play("click 3"));
        // Closing with Back writes both flags to the file.
        assertTrue(config().contains("islookathudvisible=false\nisstatshudvisible=false\n"), config());
    }

    @Test
    void lookAtOverlayShowsWhileDivingHighUpLookingDown() throws Exception {
        // Diving from 600 looking down with 100 damage, the look-at overlay shows the time and
        // distance to the ground and 332 durability left.
        String frame = play("elytra 100", "look 0 40", "pos 0 600 0", "move 0 -1 1.5 4", "frame");
        assertTrue(frame.matches("(?s).*\\[text] [^\\n]* #FFFFFFFF \\[\\d\\d min \\d\\d sec > [\\d.K]+ blocks] \\[Elytra: \\d+ / \\(332\\)] .*"), frame);
        assertFalse(frame.contains("[Elytra durability!]"));
        // Looking up at pitch -10 hides the overlay.
        assertFalse(play("look 0 -10", "frame").contains("(332)"));
        // The overlay is also hidden once button 1 turns the look-at HUD off.
        assertFalse(play("look 0 40", "options", "click 1", "frame").contains("(332)"));
    }

    @Test
    void lethalFallSpeedWarns() throws Exception {
        // Falling 1 block a tick does not give the lethal warning, while 4 blocks a tick does.
        assertFalse(play("/travelbuddy visible always", "move 0 -1 0 4", "frame").contains("[Lethal Fall Damage Warning]"));
        assertTrue(play("move 0 -4 0 4", "frame").contains("[Lethal Fall Damage Warning]"));
    }
}
