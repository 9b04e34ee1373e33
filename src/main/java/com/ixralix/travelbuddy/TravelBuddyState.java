/*
 * Keeps every TravelBuddy display setting in public static fields and persists them to a plain
 * key=value text file. loadSettings reads the file line by line into the fields, and writes the
 * current values out instead when no file exists yet. saveSettings writes all fields back.
 * resetToDefaults restores the DEFAULT_ constants and saves them straight away. The fields are
 * shared global state, so any code can change them, but a change lasts only until the next load
 * unless saveSettings runs afterwards.
 */
package com.ixralix.travelbuddy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.minecraft.class_310;

import org.slf4j.Logger;

public class TravelBuddyState {
    /**
     * Logs through the client's logger, so messages from this class appear alongside the rest of
     * the mod's output.
     */
    private static final Logger LOGGER = TravelBuddyClient.LOGGER;

    /**
     * Each DEFAULT_ constant is used twice: as the field's initial value and in resetToDefaults. A
     * new setting therefore needs a constant, a field, a save line, a load case and a reset line,
     * all with the same key.
     */
    private static final HudVisibilityMode DEFAULT_HUD_MODE = HudVisibilityMode.FLYINGDOWN;
    private static final float DEFAULT_HUD_SCALE = 0.6f;
    private static final float DEFAULT_HUD_Y_OFFSET = 70.0f;
    private static final float DEFAULT_HUD_OPACITY = 1.0f;
    private static final HudVisibilityMode DEFAULT_HORIZON_MODE = HudVisibilityMode.ABOVEY132SPEEDOVER10;
    private static final float DEFAULT_HORIZON_WIDTH_MULTIPLIER = 0.5f;
    private static final float DEFAULT_HORIZON_OPACITY = 0.2f;
    /**
     * The colours are 24-bit RGB values held in an int. They are written and read back in decimal,
     * not hex, so 0xFFFFFF appears in the file as 16777215.
     */
    private static final int DEFAULT_MAIN_HORIZON_COLOR = 0xFFFFFF;
    private static final int DEFAULT_OTHER_HORIZON_COLOR = 0xA9A9A9;
    private static final float DEFAULT_OVERWORLD_GROUND_Y = 64.0f;
    private static final float DEFAULT_NETHER_GROUND_Y = 33.0f;
    private static final float DEFAULT_END_GROUND_Y = 0.0f;
    private static final boolean DEFAULT_IS_HUD_LINE_1_VISIBLE = false;
    private static final boolean DEFAULT_IS_HUD_LINE_2_VISIBLE = true;
    private static final boolean DEFAULT_IS_HUD_LINE_3_VISIBLE = false;
    private static final boolean DEFAULT_IS_HUD_LINE_4_VISIBLE = true;
    private static final boolean DEFAULT_IS_HUD_LINE_5_VISIBLE = false;
    private static final boolean DEFAULT_IS_HUD_LINE_6_VISIBLE = false;
    private static final boolean DEFAULT_IS_HUD_LINE_7_VISIBLE = false;
    private static final boolean DEFAULT_IS_HUD_LINE_8_VISIBLE = false;
    private static final boolean DEFAULT_IS_WARNINGS_VISIBLE = true;
    private static final boolean DEFAULT_IS_LOOK_AT_HUD_VISIBLE = true;
    private static final boolean DEFAULT_IS_STATS_HUD_VISIBLE = true;
    private static final DisplayStyle DEFAULT_DISPLAY_STYLE = DisplayStyle.SEPARATED;

    /**
     * The fields start at their defaults, so settings absent from the file keep these values after
     * loadSettings.
     */
    public static HudVisibilityMode hudMode = DEFAULT_HUD_MODE;
    public static float hudScale = DEFAULT_HUD_SCALE;
    public static float hudYOffset = DEFAULT_HUD_Y_OFFSET;
    public static float hudOpacity = DEFAULT_HUD_OPACITY;
    public static HudVisibilityMode horizonMode = DEFAULT_HORIZON_MODE;
    public static float horizonWidthMultiplier = DEFAULT_HORIZON_WIDTH_MULTIPLIER;
    public static float horizonOpacity = DEFAULT_HORIZON_OPACITY;
    public static int mainHorizonColor = DEFAULT_MAIN_HORIZON_COLOR;
    public static int otherHorizonColor = DEFAULT_OTHER_HORIZON_COLOR;
    public static float overworldGroundY = DEFAULT_OVERWORLD_GROUND_Y;
    public static float netherGroundY = DEFAULT_NETHER_GROUND_Y;
    public static float endGroundY = DEFAULT_END_GROUND_Y;
    public static boolean isHudLine1Visible = DEFAULT_IS_HUD_LINE_1_VISIBLE;
    public static boolean isHudLine2Visible = DEFAULT_IS_HUD_LINE_2_VISIBLE;
    public static boolean isHudLine3Visible = DEFAULT_IS_HUD_LINE_3_VISIBLE;
    public static boolean isHudLine4Visible = DEFAULT_IS_HUD_LINE_4_VISIBLE;
    public static boolean isHudLine5Visible = DEFAULT_IS_HUD_LINE_5_VISIBLE;
    public static boolean isHudLine6Visible = DEFAULT_IS_HUD_LINE_6_VISIBLE;
    public static boolean isHudLine7Visible = DEFAULT_IS_HUD_LINE_7_VISIBLE;
    public static boolean isHudLine8Visible = DEFAULT_IS_HUD_LINE_8_VISIBLE;
    public static boolean isWarningsVisible = DEFAULT_IS_WARNINGS_VISIBLE;
    public static boolean isLookAtHudVisible = DEFAULT_IS_LOOK_AT_HUD_VISIBLE;
    public static boolean isStatsHudVisible = DEFAULT_IS_STATS_HUD_VISIBLE;
    public static DisplayStyle displayStyle = DEFAULT_DISPLAY_STYLE;

    /**
     * This is evaluated once, when the class is initialized. The directory from
     * class_310.method_1551().field_1697 must therefore be available before any member of this
     * class is first touched.
     */
    private static final File CONFIG_FILE = new File(class_310.method_1551().field_1697, "travelbuddy.cfg");

    /**
     * FileWriter truncates the file, so each save fully replaces the previous contents with one
     * line per setting.
     */
    public static void saveSettings() {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(CONFIG_FILE))) {
            // Enums are stored by name(), which is exactly the string valueOf expects on load.
            // Renaming an enum constant makes older saved values fail to load.
            writer.write("hudmode=" + hudMode.name()); writer.newLine();
            // Float concatenation uses Float.toString, so 0.6f is written as 0.6, and
            // Float.parseFloat reads it back to the same value.
            writer.write("hudscale=" + hudScale); writer.newLine();
            writer.write("hudyoffset=" + hudYOffset); writer.newLine();
            writer.write("hudopacity=" + hudOpacity); writer.newLine();
            writer.write("horizonmode=" + horizonMode.name()); writer.newLine();
            writer.write("horizonwidthmultiplier=" + horizonWidthMultiplier); writer.newLine();
            writer.write("horizonopacity=" + horizonOpacity); writer.newLine();
            writer.write("mainhorizoncolor=" + mainHorizonColor); writer.newLine();
            writer.write("otherhorizoncolor=" + otherHorizonColor); writer.newLine();
            writer.write("overworldgroundy=" + overworldGroundY); writer.newLine();
            writer.write("nethergroundy=" + netherGroundY); writer.newLine();
            writer.write("endgroundy=" + endGroundY); writer.newLine();
            writer.write("ishudline1visible=" + isHudLine1Visible); writer.newLine();
            writer.write("ishudline2visible=" + isHudLine2Visible); writer.newLine();
            writer.write("ishudline3visible=" + isHudLine3Visible); writer.newLine();
            writer.write("ishudline4visible=" + isHudLine4Visible); writer.newLine();
            writer.write("ishudline5visible=" + isHudLine5Visible); writer.newLine();
            writer.write("ishudline6visible=" + isHudLine6Visible); writer.newLine();
            writer.write("ishudline7visible=" + isHudLine7Visible); writer.newLine();
            writer.write("ishudline8visible=" + isHudLine8Visible); writer.newLine();
            writer.write("iswarningsvisible=" + isWarningsVisible); writer.newLine();
            writer.write("islookathudvisible=" + isLookAtHudVisible); writer.newLine();
            writer.write("isstatshudvisible=" + isStatsHudVisible); writer.newLine();
            writer.write("displaystyle=" + displayStyle.name()); writer.newLine();
        } catch (IOException e) {
            // A failed write is only logged and not rethrown, so callers cannot tell whether the
            // save succeeded.
            LOGGER.error("Failed to save TravelBuddy settings.", e);
        }
    }

    /**
     * On first run, the file is created from the fields' current values, which are still the
     * defaults at that point.
     */
    public static void loadSettings() {
        if (!CONFIG_FILE.exists()) {
            LOGGER.info("No config file found, creating a new one with default settings.");
            saveSettings();
            return;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(CONFIG_FILE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 splits only at the first '=', so "a=b=c" gives key "a" and value
                // "b=c". Keys and values are not trimmed, so "hudmode = X" yields the key "hudmode
                // " and matches no case.
                String[] parts = line.split("=", 2);
                // A line with no '=' (for example a blank line) gives a single part and is
                // skipped.
                if (parts.length != 2) continue;
                
                String key = parts[0];
                String value = parts[1];

                // The try sits inside the loop, so one bad value is skipped and the remaining
                // lines still load.
                try {
                    // The switch has no default branch, so unknown keys are silently ignored. If a
                    // key appears twice, the later line wins because each case simply overwrites
                    // the field.
                    switch (key) {
                        // HudVisibilityMode.valueOf is case-sensitive and throws
                        // IllegalArgumentException for any unknown name, so "flyingdown" would be
                        // rejected and the field left unchanged.
                        case "hudmode": hudMode = HudVisibilityMode.valueOf(value); break;
                        case "hudscale": hudScale = Float.parseFloat(value); break;
                        case "hudyoffset": hudYOffset = Float.parseFloat(value); break;
                        case "hudopacity": hudOpacity = Float.parseFloat(value); break;
                        case "horizonmode": horizonMode = HudVisibilityMode.valueOf(value); break;
                        case "horizonwidthmultiplier": horizonWidthMultiplier = Float.parseFloat(value); break;
                        case "horizonopacity": horizonOpacity = Float.parseFloat(value); break;
                        // Integer.parseInt accepts only decimal, matching what saveSettings
                        // writes. For example, 11119017 loads as 0xA9A9A9, but the text "0xA9A9A9"
                        // would throw.
                        case "mainhorizoncolor": mainHorizonColor = Integer.parseInt(value); break;
                        case "otherhorizoncolor": otherHorizonColor = Integer.parseInt(value); break;
                        case "overworldgroundy": overworldGroundY = Float.parseFloat(value); break;
                        case "nethergroundy": netherGroundY = Float.parseFloat(value); break;
                        case "endgroundy": endGroundY = Float.parseFloat(value); break;
                        // Boolean.parseBoolean never throws: only "true", in any case, gives true,
                        // and any other value, including a typo, silently sets the line to hidden.
                        case "ishudline1visible": isHudLine1Visible = Boolean.parseBoolean(value); break;
                        case "ishudline2visible": isHudLine2Visible = Boolean.parseBoolean(value); break;
                        case "ishudline3visible": isHudLine3Visible = Boolean.parseBoolean(value); break;
                        case "ishudline4visible": isHudLine4Visible = Boolean.parseBoolean(value); break;
                        case "ishudline5visible": isHudLine5Visible = Boolean.parseBoolean(value); break;
                        case "ishudline6visible": isHudLine6Visible = Boolean.parseBoolean(value); break;
                        case "ishudline7visible": isHudLine7Visible = Boolean.parseBoolean(value); break;
                        case "ishudline8visible": isHudLine8Visible = Boolean.parseBoolean(value); break;
                        case "iswarningsvisible": isWarningsVisible = Boolean.parseBoolean(value); break;
                        case "islookathudvisible": isLookAtHudVisible = Boolean.parseBoolean(value); break;
                        case "isstatshudvisible": isStatsHudVisible = Boolean.parseBoolean(value); break;
                        case "displaystyle": displayStyle = DisplayStyle.valueOf(value); break;
                    }
                } catch (IllegalArgumentException e) {
                    LOGGER.warn("Invalid setting in config file: " + line);
                }
            }
        } catch (IOException e) {
            // An I/O error partway through keeps the values assigned so far, while later settings
            // stay at whatever they held before the call.
            LOGGER.error("Failed to load TravelBuddy settings.", e);
        }
    }
    
    /**
     * Restores every field from its DEFAULT_ constant, the same values the fields were initialized
     * with.
     */
    public static void resetToDefaults() {
        hudMode = DEFAULT_HUD_MODE;
        hudScale = DEFAULT_HUD_SCALE;
        hudYOffset = DEFAULT_HUD_Y_OFFSET;
        hudOpacity = DEFAULT_HUD_OPACITY;
        horizonMode = DEFAULT_HORIZON_MODE;
        horizonWidthMultiplier = DEFAULT_HORIZON_WIDTH_MULTIPLIER;
        horizonOpacity = DEFAULT_HORIZON_OPACITY;
        mainHorizonColor = DEFAULT_MAIN_HORIZON_COLOR;
        otherHorizonColor = DEFAULT_OTHER_HORIZON_COLOR;
        overworldGroundY = DEFAULT_OVERWORLD_GROUND_Y;
        netherGroundY = DEFAULT_NETHER_GROUND_Y;
        endGroundY = DEFAULT_END_GROUND_Y;
        isHudLine1Visible = DEFAULT_IS_HUD_LINE_1_VISIBLE;
        isHudLine2Visible = DEFAULT_IS_HUD_LINE_2_VISIBLE;
        isHudLine3Visible = DEFAULT_IS_HUD_LINE_3_VISIBLE;
        isHudLine4Visible = DEFAULT_IS_HUD_LINE_4_VISIBLE;
        isHudLine5Visible = DEFAULT_IS_HUD_LINE_5_VISIBLE;
        isHudLine6Visible = DEFAULT_IS_HUD_LINE_6_VISIBLE;
        isHudLine7Visible = DEFAULT_IS_HUD_LINE_7_VISIBLE;
        isHudLine8Visible = DEFAULT_IS_HUD_LINE_8_VISIBLE;
        isWarningsVisible = DEFAULT_IS_WARNINGS_VISIBLE;
        isLookAtHudVisible = DEFAULT_IS_LOOK_AT_HUD_VISIBLE;
        isStatsHudVisible = DEFAULT_IS_STATS_HUD_VISIBLE;
        displayStyle = DEFAULT_DISPLAY_STYLE;
        // Saving immediately makes the reset survive a restart; otherwise the next loadSettings
        // would bring back the old file values.
        saveSettings();
    }
}
