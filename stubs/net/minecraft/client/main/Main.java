// Launcher standing in for the host (Minecraft, Fabric Loader, Fabric API, Mod Menu): starts the mod from fabric.mod.json and plays the player's lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_1041;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_9779;

public class Main {
    private final Map<String, class_1937> worlds = Map.of(
            "overworld", new class_1937(class_1937.field_25179),
            "the_nether", new class_1937(class_1937.field_25180),
            "the_end", new class_1937(class_1937.field_25181));
    private final class_310 client;
    private final class_746 player = new class_746(worlds.get("overworld"));
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private final List<String> output = new ArrayList<>();
    private final FabricClientCommandSource source = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(class_2561 message) { output.add("[chat] " + message.method_10851()); }

        @Override
        public void sendError(class_2561 message) { output.add("[chat error] " + message.method_10851()); }
    };

    public Main(File gameDirectory) throws Exception {
        gameDirectory.mkdirs();
        client = new class_310(gameDirectory, new class_1041(427, 240));
        player.pos = new class_243(0, 64, 0);
        client.field_1687 = player.world;
        client.field_1724 = player;

        // Fabric Loader: the entrypoints that fabric.mod.json names
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (Object entrypoint : create(entrypoints, "main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        for (Object entrypoint : create(entrypoints, "client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        for (Object entrypoint : create(entrypoints, "modmenu")) {
            modMenuEntrypoints.add((ModMenuApi) entrypoint);
        }
        // Fabric API: the client's command dispatcher
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners) {
            // Fabric API fires this callback when the client joins a world, with that world's
            // registry access; here it fires once at start with a fresh one.
            callback.register(dispatcher, new class_7157());
        }
    }

    private static List<Object> create(JsonObject entrypoints, String kind) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        // A kind that fabric.mod.json does not list makes this loop throw, where Fabric Loader
        // runs no entrypoints of that kind; only plain class names with a no-argument constructor
        // work, unlike Fabric's adapter objects and member references.
        for (JsonElement className : entrypoints.getAsJsonArray(kind)) {
            created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
        }
        return created;
    }

    /** Plays one of the player's lines and gives back what the player sees. */
    public List<String> handle(String line) throws InterruptedException {
        output.clear();
        String[] words = line.trim().split("\\s+");
        try {
            if (line.startsWith("/")) {
                dispatcher.execute(line.substring(1), source);
            } else if (line.startsWith("tab /")) {
                output.add("[suggest] " + String.join(" ", dispatcher.getCompletionSuggestions(line.substring(5), source).join().getList()));
            } else {
                switch (words[0]) {
                    case "dimension" -> {
                        if (!worlds.containsKey(words[1])) {
                            throw new IllegalArgumentException(words[1]);
                        }
                        player.world = client.field_1687 = worlds.get(words[1]);
                    }
                    case "pos" -> player.pos = new class_243(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                    case "look" -> {
                        player.yaw = Float.parseFloat(words[1]);
                        player.pitch = Float.parseFloat(words[2]);
                    }
                    case "elytra" -> {
                        player.chest = words[1].equals("none") ? class_1799.field_8037 : new class_1799(class_1802.field_8833, Integer.parseInt(words[1]));
                        if (words.length > 2) {
                            player.chest.enchantments.put(class_1893.field_9119, Integer.parseInt(words[2]));
                        }
                    }
                    case "move" -> {
                        player.onGround = false;
                        for (int tick = Integer.parseInt(words[4]); tick > 0; tick--) {
                            Thread.sleep(50);
                            class_243 pos = player.pos;
                            player.pos = new class_243(pos.field_1352 + Double.parseDouble(words[1]), pos.field_1351 + Double.parseDouble(words[2]), pos.field_1350 + Double.parseDouble(words[3]));
                            tick();
                        }
                    }
                    case "land" -> {
                        player.onGround = true;
                        tick();
                    }
                    case "frame" -> output.addAll(frame());
                    case "options" -> {
                        for (ModMenuApi modMenu : modMenuEntrypoints) {
                            // Mod Menu opens one mod's config screen when the player picks that
                            // mod; here every entrypoint's screen opens in turn, each with the one
                            // before as its parent.
                            client.method_1507(modMenu.getModConfigScreenFactory().create(client.field_1755));
                        }
                        printScreen();
                    }
                    case "click" -> {
                        buttons().get(Integer.parseInt(words[1]) - 1).method_25306();
                        printScreen();
                    }
                    default -> output.add("[?] " + line);
                }
            }
        } catch (CommandSyntaxException e) {
            output.add("[chat error] " + e.getMessage());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            output.add("[?] " + line);
        }
        return new ArrayList<>(output);
    }

    /**
     * The game ends a tick 20 times a second whether or not the player moves; here ticks run only
     * for move and land lines, each followed by one frame.
     */
    private void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners) {
            listener.onEndTick(client);
        }
        frame();
    }

    /** Renders one frame of the HUD, as the game does after each tick, and gives back its draws. */
    public List<String> frame() {
        class_332 drawContext = new class_332();
        class_9779 tickCounter = new class_9779();
        for (HudElement element : HudElementRegistry.ELEMENTS.values()) {
            element.render(drawContext, tickCounter);
        }
        for (HudRenderCallback callback : HudRenderCallback.EVENT.listeners) {
            callback.onHudRender(drawContext, tickCounter);
        }
        return drawContext.draws;
    }

    // the open screen's buttons, top to bottom as the player sees them
    private List<class_4185> buttons() {
        return client.field_1755 == null ? List.of() : client.field_1755.method_25396().stream().sorted(Comparator.comparingInt(button -> button.y)).toList();
    }

    private void printScreen() {
        if (client.field_1755 == null) {
            output.add("[screen] none");
            return;
        }
        output.add("[screen] " + client.field_1755.method_25440().method_10851());
        List<class_4185> buttons = buttons();
        for (int i = 0; i < buttons.size(); i++) {
            output.add("[button " + (i + 1) + "] " + buttons.get(i).method_25369().method_10851() + " - " + buttons.get(i).tooltip.text().method_10851());
        }
    }

    public static void main(String[] args) throws Exception {
        // Minecraft's own Main takes the game directory from a --gameDir option; here it is the
        // first argument, else run.
        Main game = new Main(new File(args.length > 0 ? args[0] : "run"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            if (!line.isBlank()) {
                game.handle(line).forEach(System.out::println);
            }
        }
    }
}
