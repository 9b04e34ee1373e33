/*
 * Sets up the client side of the mod. On client start it keeps one static instance, creates the
 * PlayerStatsTracker that is driven by each end-of-tick event, registers two HUD renderers that
 * both receive this instance, and builds the /travelbuddy client command tree before loading saved
 * settings. Each subcommand handler writes one field of the static TravelBuddyState, calls
 * saveSettings and reports back through the command source. Handlers return 1 on success and -1
 * when their text argument can't be parsed. Three public getters read the chest-slot stack of the
 * current player for use by other classes.
 */
package com.ixralix.travelbuddy;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TravelBuddyClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("travelbuddy");
    /**
     * Set in onInitializeClient; getInstance returns null until the loader has called that method.
     */
    private static TravelBuddyClient instance;
    /**
     * Created once in onInitializeClient and shared with the tick listener, so
     * getPlayerStatsTracker returns null before initialization.
     */
    private PlayerStatsTracker playerStatsTracker;

    public static TravelBuddyClient getInstance() { return instance; }
    public PlayerStatsTracker getPlayerStatsTracker() { return playerStatsTracker; }

    @Override
    public void onInitializeClient() {
        // Published before anything else, so getInstance is already non-null when any later step
        // or callback runs.
        instance = this;
        playerStatsTracker = new PlayerStatsTracker();
        
        // The lambda reads the playerStatsTracker field on every tick, after the client's own tick
        // work; the field is set one line above, so the first tick never sees null.
        ClientTickEvents.END_CLIENT_TICK.register(client -> playerStatsTracker.onClientTick(client));
        
        TravelBuddyHudRenderer hudRenderer = new TravelBuddyHudRenderer(this);
        // Appended as the last element under the identifier travelbuddy:hud_overlay, so it draws
        // after elements registered before it. TravelBuddyHudOverlay is also hooked into
        // HudRenderCallback on the next line, so two renderers work from this instance.
        HudElementRegistry.addLast(class_2960.method_60655("travelbuddy", "hud_overlay"), hudRenderer::render);
        HudRenderCallback.EVENT.register(new TravelBuddyHudOverlay(this));

        // Brigadier checks each floatArg range and rejects out-of-range numbers before a handler
        // runs, so the setters below store the parsed value without checking it again. The ground
        // levels have only a lower bound of 0, and word() arguments take a single unquoted token.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(ClientCommandManager.literal("travelbuddy")
                .then(ClientCommandManager.literal("reset")
                        .executes(this::resetSettings))
                .then(ClientCommandManager.literal("visible")
                        .then(ClientCommandManager.argument("mode", StringArgumentType.word())
                                .suggests(new HudVisibilityModeSuggestionProvider())
                                .executes(this::setHudVisibilityMode)
                        )
                )
                .then(ClientCommandManager.literal("scale")
                        .then(ClientCommandManager.argument("value", FloatArgumentType.floatArg(0.1f, 2.0f))
                                .executes(this::setHudScale)
                        )
                )
                .then(ClientCommandManager.literal("hudyoffset")
                        .then(ClientCommandManager.argument("value", FloatArgumentType.floatArg(-200.0f, 200.0f))
                                .executes(this::setHudYOffset)
                        )
                )
                .then(ClientCommandManager.literal("hudopacity")
                        .then(ClientCommandManager.argument("value", FloatArgumentType.floatArg(0.0f, 1.0f))
                                .executes(this::setHudOpacity)
                        )
                )
                .then(ClientCommandManager.literal("display")
                        .then(ClientCommandManager.argument("style", StringArgumentType.word())
                                .suggests(new DisplayStyleSuggestionProvider())
                                .executes(this::setDisplayMode)
                        )
                )
                .then(ClientCommandManager.literal("flytime")
                        .executes(this::toggleFlyTime)
                )
                .then(ClientCommandManager.literal("speed")
                        .executes(this::toggleSpeed)
                )
                .then(ClientCommandManager.literal("pitch")
                        .executes(this::togglePitch)
                )
                .then(ClientCommandManager.literal("yspeed")
                        .executes(this::toggleYspeed)
                )
                .then(ClientCommandManager.literal("coords")
                        .executes(this::toggleCoords)
                )
                .then(ClientCommandManager.literal("estcoords")
                        .executes(this::toggleEstCoords)
                )
                .then(ClientCommandManager.literal("elytra")
                        .executes(this::toggleElytra)
                )
                .then(ClientCommandManager.literal("warnings")
                        .executes(this::toggleWarnings)
                )
                .then(ClientCommandManager.literal("horizonvisible")
                        .then(ClientCommandManager.argument("mode", StringArgumentType.word())
                                .suggests(new HudVisibilityModeSuggestionProvider())
                                .executes(this::setHorizonVisibilityMode)
                        )
                )
                .then(ClientCommandManager.literal("horizonwidth")
                        .then(ClientCommandManager.argument("value", FloatArgumentType.floatArg(0.1f, 100.0f))
                                .executes(this::setHorizonWidth)
                        )
                )
                .then(ClientCommandManager.literal("horizonopacity")
                        .then(ClientCommandManager.argument("value", FloatArgumentType.floatArg(0.0f, 1.0f))
                                .executes(this::setHorizonOpacity)
                        )
                )
                .then(ClientCommandManager.literal("horizoncolor")
                        .then(ClientCommandManager.argument("hex_code", StringArgumentType.word())
                                .executes(this::setHorizonColor)
                        )
                )
                .then(ClientCommandManager.literal("otherhorizoncolor")
                        .then(ClientCommandManager.argument("hex_code", StringArgumentType.word())
                                .executes(this::setOtherHorizonColor)
                        )
                )
                .then(ClientCommandManager.literal("overworldground")
                        .then(ClientCommandManager.argument("y_level", FloatArgumentType.floatArg(0.0f))
                                .executes(this::setOverworldGround)
                        )
                )
                .then(ClientCommandManager.literal("netherground")
                        .then(ClientCommandManager.argument("y_level", FloatArgumentType.floatArg(0.0f))
                                .executes(this::setNetherGround)
                        )
                )
                .then(ClientCommandManager.literal("endground")
                        .then(ClientCommandManager.argument("y_level", FloatArgumentType.floatArg(0.0f))
                                .executes(this::setEndGround)
                        )
                )
        ));

        // Runs after every registration above; the command handlers later overwrite individual
        // loaded values and persist them through saveSettings.
        TravelBuddyState.loadSettings();
    }
    
    /**
     * Hands the whole reset to TravelBuddyState.resetToDefaults and always reports success with 1.
     */
    private int resetSettings(CommandContext<FabricClientCommandSource> context) {
        TravelBuddyState.resetToDefaults();
        context.getSource().sendFeedback(class_2561.method_43470("All TravelBuddy settings have been reset to default values."));
        return 1;
    }

    /**
     * Offers every HudVisibilityMode name in lower case. The setters upper-case the typed word
     * again before valueOf, so each suggestion maps back to its constant, e.g. wearingelytra
     * becomes WEARINGELYTRA. Shared by the visible and horizonvisible subcommands.
     */
    private static class HudVisibilityModeSuggestionProvider implements SuggestionProvider<FabricClientCommandSource> {
        @Override
        public CompletableFuture<Suggestions> getSuggestions(CommandContext<FabricClientCommandSource> context, SuggestionsBuilder builder) {
            for (HudVisibilityMode mode : HudVisibilityMode.values()) {
                builder.suggest(mode.name().toLowerCase());
            }
            return builder.buildFuture();
        }
    }
    
    /**
     * Same scheme as HudVisibilityModeSuggestionProvider, but over DisplayStyle, for the display
     * subcommand.
     */
    private static class DisplayStyleSuggestionProvider implements SuggestionProvider<FabricClientCommandSource> {
        @Override
        public CompletableFuture<Suggestions> getSuggestions(CommandContext<FabricClientCommandSource> context, SuggestionsBuilder builder) {
            for (DisplayStyle style : DisplayStyle.values()) {
                builder.suggest(style.name().toLowerCase());
            }
            return builder.buildFuture();
        }
    }
    
    /**
     * Matching ignores case only through toUpperCase. Any word that isn't exactly a constant name
     * makes valueOf throw IllegalArgumentException, which leaves hudMode unchanged, skips saving
     * and returns -1.
     */
    private int setHudVisibilityMode(CommandContext<FabricClientCommandSource> context) {
        String modeString = StringArgumentType.getString(context, "mode").toUpperCase();
        try {
            HudVisibilityMode newMode = HudVisibilityMode.valueOf(modeString);
            TravelBuddyState.hudMode = newMode;
            TravelBuddyState.saveSettings();
            context.getSource().sendFeedback(class_2561.method_43470("TravelBuddy HUD is now set to '" + newMode.name().toLowerCase() + "'."));
            return 1;
        } catch (IllegalArgumentException e) {
            // The allowed names here are literal text, not generated from
            // HudVisibilityMode.values() as the suggestions are.
            context.getSource().sendError(class_2561.method_43470("Invalid mode. Use 'off', 'always', 'wearingelytra', 'flyingdown', 'speedover20', or 'yspeed'."));
            return -1;
        }
    }
    
    /**
     * Parses the style the same way as setHudVisibilityMode; an unknown word leaves displayStyle
     * as it was and returns -1.
     */
    private int setDisplayMode(CommandContext<FabricClientCommandSource> context) {
        String styleString = StringArgumentType.getString(context, "style").toUpperCase();
        try {
            DisplayStyle newStyle = DisplayStyle.valueOf(styleString);
            TravelBuddyState.displayStyle = newStyle;
            TravelBuddyState.saveSettings();
            context.getSource().sendFeedback(class_2561.method_43470("HUD display style set to '" + newStyle.name().toLowerCase() + "'."));
            return 1;
        } catch (IllegalArgumentException e) {
            context.getSource().sendError(class_2561.method_43470("Invalid style. Use 'separated' or 'sameline'."));
            return -1;
        }
    }
    
    /**
     * Same parsing as setHudVisibilityMode, but it writes horizonMode, so the HUD and the horizon
     * keep separate modes drawn from the one enum.
     */
    private int setHorizonVisibilityMode(CommandContext<FabricClientCommandSource> context) {
        String modeString = StringArgumentType.getString(context, "mode").toUpperCase();
        try {
            HudVisibilityMode newMode = HudVisibilityMode.valueOf(modeString);
            TravelBuddyState.horizonMode = newMode;
            TravelBuddyState.saveSettings();
            context.getSource().sendFeedback(class_2561.method_43470("Artificial horizon is now set to '" + newMode.name().toLowerCase() + "'."));
            return 1;
        } catch (IllegalArgumentException e) {
            context.getSource().sendError(class_2561.method_43470("Invalid mode. Use 'off', 'always', 'wearingelytra', 'flyingdown', 'speedover20', or 'yspeed'."));
            return -1;
        }
    }

    /**
     * The stored scale keeps full float precision while the reply rounds to one decimal, e.g. 0.25
     * is saved as 0.25 but reported as 0.3.
     */
    private int setHudScale(CommandContext<FabricClientCommandSource> context) {
        float scale = FloatArgumentType.getFloat(context, "value");
        TravelBuddyState.hudScale = scale;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470(String.format("TravelBuddy HUD scale set to %.1f.", scale)));
        return 1;
    }

    /**
     * Stores the offset as given, anywhere from -200 to 200 once Brigadier's range check has
     * passed.
     */
    private int setHudYOffset(CommandContext<FabricClientCommandSource> context) {
        float offset = FloatArgumentType.getFloat(context, "value");
        TravelBuddyState.hudYOffset = offset;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470(String.format("TravelBuddy HUD Y offset set to %.1f.", offset)));
        return 1;
    }

    /**
     * Opacity arrives already limited to 0.0 to 1.0 by the argument type and is stored unchanged.
     */
    private int setHudOpacity(CommandContext<FabricClientCommandSource> context) {
        float opacity = FloatArgumentType.getFloat(context, "value");
        TravelBuddyState.hudOpacity = opacity;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470(String.format("TravelBuddy HUD opacity set to %.1f.", opacity)));
        return 1;
    }

    /**
     * The three ground setters share one pattern: the y_level argument, at least 0, is written to
     * that dimension's own field and saved.
     */
    private int setOverworldGround(CommandContext<FabricClientCommandSource> context) {
        float y_level = FloatArgumentType.getFloat(context, "y_level");
        TravelBuddyState.overworldGroundY = y_level;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470(String.format("Overworld ground level set to %.1f.", y_level)));
        return 1;
    }

    /**
     * Writes netherGroundY; otherwise the same as setOverworldGround.
     */
    private int setNetherGround(CommandContext<FabricClientCommandSource> context) {
        float y_level = FloatArgumentType.getFloat(context, "y_level");
        TravelBuddyState.netherGroundY = y_level;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470(String.format("Nether ground level set to %.1f.", y_level)));
        return 1;
    }

    /**
     * Writes endGroundY; otherwise the same as setOverworldGround.
     */
    private int setEndGround(CommandContext<FabricClientCommandSource> context) {
        float y_level = FloatArgumentType.getFloat(context, "y_level");
        TravelBuddyState.endGroundY = y_level;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470(String.format("End ground level set to %.1f.", y_level)));
        return 1;
    }

    /**
     * Each toggle flips one visibility flag, saves, then reads the flag back for the reply. The
     * flags are numbered by HUD line rather than by command, so flytime drives isHudLine5Visible.
     */
    private int toggleFlyTime(CommandContext<FabricClientCommandSource> context) {
        TravelBuddyState.isHudLine5Visible = !TravelBuddyState.isHudLine5Visible;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470("Fly time HUD line is now " + (TravelBuddyState.isHudLine5Visible ? "ON." : "OFF.")));
        return 1;
    }
    
    private int toggleSpeed(CommandContext<FabricClientCommandSource> context) {
        TravelBuddyState.isHudLine6Visible = !TravelBuddyState.isHudLine6Visible;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470("Speed HUD line is now " + (TravelBuddyState.isHudLine6Visible ? "ON." : "OFF.")));
        return 1;
    }

    /**
     * pitch flips the flag numbered 1, while yspeed below uses 8 and coords uses 7, so command
     * order doesn't follow the line numbers.
     */
    private int togglePitch(CommandContext<FabricClientCommandSource> context) {
        TravelBuddyState.isHudLine1Visible = !TravelBuddyState.isHudLine1Visible;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470("Pitch HUD line is now " + (TravelBuddyState.isHudLine1Visible ? "ON." : "OFF.")));
        return 1;
    }
    
    private int toggleYspeed(CommandContext<FabricClientCommandSource> context) {
        TravelBuddyState.isHudLine8Visible = !TravelBuddyState.isHudLine8Visible;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470("Y Speed HUD line is now " + (TravelBuddyState.isHudLine8Visible ? "ON." : "OFF.")));
        return 1;
    }

    private int toggleCoords(CommandContext<FabricClientCommandSource> context) {
        TravelBuddyState.isHudLine7Visible = !TravelBuddyState.isHudLine7Visible;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470("Current Coords HUD line is now " + (TravelBuddyState.isHudLine7Visible ? "ON." : "OFF.")));
        return 1;
    }

    /**
     * estcoords controls isHudLine3Visible, separate from the current-coordinates flag
     * isHudLine7Visible.
     */
    private int toggleEstCoords(CommandContext<FabricClientCommandSource> context) {
        TravelBuddyState.isHudLine3Visible = !TravelBuddyState.isHudLine3Visible;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470("Estimated Coords HUD line is now " + (TravelBuddyState.isHudLine3Visible ? "ON." : "OFF.")));
        return 1;
    }
    
    private int toggleElytra(CommandContext<FabricClientCommandSource> context) {
        TravelBuddyState.isHudLine4Visible = !TravelBuddyState.isHudLine4Visible;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470("Elytra durability HUD line is now " + (TravelBuddyState.isHudLine4Visible ? "ON." : "OFF.")));
        return 1;
    }

    /**
     * Flips isWarningsVisible, the one toggle that isn't tied to a numbered line flag.
     */
    private int toggleWarnings(CommandContext<FabricClientCommandSource> context) {
        TravelBuddyState.isWarningsVisible = !TravelBuddyState.isWarningsVisible;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470("Warnings HUD line is now " + (TravelBuddyState.isWarningsVisible ? "ON." : "OFF.")));
        return 1;
    }
    
    /**
     * Takes a percentage and stores it as a fraction, e.g. 50 becomes 0.5 and the minimum 0.1
     * becomes 0.001. The reply shows the typed percentage, with %% producing a literal percent
     * sign.
     */
    private int setHorizonWidth(CommandContext<FabricClientCommandSource> context) {
        float value = FloatArgumentType.getFloat(context, "value");
        TravelBuddyState.horizonWidthMultiplier = value / 100.0f;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470(String.format("Horizon width multiplier set to %.1f%%.", value)));
        return 1;
    }

    /**
     * Stored unchanged in the range 0.0 to 1.0, unlike the width, which is divided by 100.
     */
    private int setHorizonOpacity(CommandContext<FabricClientCommandSource> context) {
        float value = FloatArgumentType.getFloat(context, "value");
        TravelBuddyState.horizonOpacity = value;
        TravelBuddyState.saveSettings();
        context.getSource().sendFeedback(class_2561.method_43470(String.format("Horizon opacity set to %.1f.", value)));
        return 1;
    }

    /**
     * Only parseHexColor can fail here; on NumberFormatException mainHorizonColor is kept and
     * nothing is saved. The reply prints at least six upper-case hex digits, so 255 shows as
     * #0000FF.
     */
    private int setHorizonColor(CommandContext<FabricClientCommandSource> context) {
        String hexCode = StringArgumentType.getString(context, "hex_code");
        try {
            int color = parseHexColor(hexCode);
            TravelBuddyState.mainHorizonColor = color;
            TravelBuddyState.saveSettings();
            context.getSource().sendFeedback(class_2561.method_43470(String.format("Main horizon color set to #%06X.", color)));
            return 1;
        } catch (NumberFormatException e) {
            context.getSource().sendError(class_2561.method_43470("Invalid hex code format. Please provide a valid hexadecimal value (e.g., 00FFFF)."));
            return -1;
        }
    }
    
    /**
     * Same flow as setHorizonColor, but it writes otherHorizonColor.
     */
    private int setOtherHorizonColor(CommandContext<FabricClientCommandSource> context) {
        String hexCode = StringArgumentType.getString(context, "hex_code");
        try {
            int color = parseHexColor(hexCode);
            TravelBuddyState.otherHorizonColor = color;
            TravelBuddyState.saveSettings();
            context.getSource().sendFeedback(class_2561.method_43470(String.format("Other horizon colors set to #%06X.", color)));
            return 1;
        } catch (NumberFormatException e) {
            context.getSource().sendError(class_2561.method_43470("Invalid hex code format. Please provide a valid hexadecimal value (e.g., 00FFFF)."));
            return -1;
        }
    }
    
    /**
     * Normalises the text and reads it in base 16. Lower-casing first lets 0X be stripped too, and
     * every 0x and # is removed wherever it appears. For example, #ff becomes ff, is padded to
     * 0000ff and parses to 255. Text left empty, such as a lone #, pads to 000000 and yields 0.
     * Padding only adds leading zeros, so it never changes the value. Text that Integer.parseInt
     * can't read in base 16, such as zz or a value above 7fffffff, throws NumberFormatException,
     * which both callers catch.
     */
    private int parseHexColor(String hexCode) {
        hexCode = hexCode.toLowerCase().replace("0x", "").replace("#", "");
        while (hexCode.length() < 6) {
            hexCode = "0" + hexCode;
        }
        return Integer.parseInt(hexCode, 16);
    }
    
    /**
     * Returns 0 when field_1724 is null or when the stack in the class_1304.field_6174 slot isn't
     * the item class_1802.field_8833. Otherwise it returns method_7936() minus method_7919(), e.g.
     * 400 and 100 give 300.
     */
    public int getCurrentElytraDurability() {
        class_310 minecraftClient = class_310.method_1551();
        class_746 player = minecraftClient.field_1724;
        if (player == null) {
            return 0;
        }
        class_1799 chestStack = player.method_6118(class_1304.field_6174);
        if (chestStack.method_7909() == class_1802.field_8833) {
            return chestStack.method_7936() - chestStack.method_7919();
        }
        return 0;
    }

    /**
     * Same player and slot checks as getCurrentElytraDurability, but it returns method_7936()
     * alone, so a caller can set the two results side by side.
     */
    public int getMaxElytraDurability() {
        class_310 minecraftClient = class_310.method_1551();
        class_746 player = minecraftClient.field_1724;
        if (player == null) {
            return 0;
        }
        class_1799 chestStack = player.method_6118(class_1304.field_6174);
        if (chestStack.method_7909() == class_1802.field_8833) {
            return chestStack.method_7936();
        }
        return 0;
    }
    
    /**
     * Callers must make sure field_1724 and client.field_1687 are set, since both are dereferenced
     * directly. The item test uses method_31574 rather than comparing method_7909() by identity as
     * the two methods above do.
     */
    public int getElytraUnbreakingLevel() {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        class_1799 stack = player.method_6118(class_1304.field_6174);

        if (stack.method_31574(class_1802.field_8833)) {
            // 使用 Minecraft 的内置 API 获取耐久附魔等级
            class_6880<class_1887> unbreaking =
                    client.field_1687.method_30349().method_30530(class_7924.field_41265)
                            .method_46747(class_1893.field_9119);
            // The enchantment entry is looked up by key in the registry reached through
            // field_1687. The method returns what class_1890.method_8225 gives for that entry and
            // the stack, or 0 when the item check fails.
            return class_1890.method_8225(unbreaking, stack);
        }
        return 0;
    }
}
