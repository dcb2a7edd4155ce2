/*
 * Adds chain and area block breaking on top of the block-break event. A callback registered at
 * initialization reads per-player key flags held in static maps. It then either advances the
 * shared mining mode, breaks a connected run of the same block found by recursive search, or
 * breaks a cube of matching blocks around the hit position. Which path applies is chosen by
 * matching the blockId string against name patterns. All paths read one static config loaded from
 * chainmining.json at startup, and a mode change writes it back to that file.
 */
package com.example.chainmining;

import com.example.chainmining.networking.ChainMiningNetworking;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2680;

public class ChainMining implements ModInitializer {
    public static final String MOD_ID = "chainmining";
    public static ChainMiningPlatform platform = new ChainMiningServer();
    private static ChainMiningConfig config;
    /**
     * Last reported key flags per player UUID, for both maps here; a UUID with no entry reads as
     * false through the getters at the end of the class.
     */
    private static final HashMap<UUID, Boolean> veinMineStates = new HashMap<>();
    private static final HashMap<UUID, Boolean> modeCycleStates = new HashMap<>();

    @Override
    public void onInitialize() {
        // Load configuration
        config = loadConfig();
        // Config is loaded before networking and the callback are set up, because every handler
        // below dereferences the static config.
        ChainMiningNetworking.init();

        // Register server-side events
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // When method_8608() is true the break proceeds untouched; every step below runs only
            // when it returns false.
            if (world.method_8608()) {
                return true;
            }

            class_2248 block = state.method_26204();
            // Chain or area mining needs the key held and the player not sneaking. A player
            // with no recorded key state counts as not pressed.
            boolean shouldVeinMine = isVeinMinePressed(player.method_5667()) && !player.method_5715();
            boolean shouldCycleMode = isModeCyclePressed(player.method_5667());

            // Handle mode cycling first, but only if pressed
            if (shouldCycleMode) {
                // Mode cycling wins over mining and skips the sneak test. The mode lives in the
                // one static config, so a change by any player applies to all players, and
                // saveConfig makes it survive a restart.
                config.currentMiningMode = config.getNextMiningMode();
                sendMessage(player, "Mining Mode: " + config.currentMiningMode + "x" + config.currentMiningMode);
                saveConfig();
                return false; // Cancel the block break when cycling modes
            }

            // Try vein mining if conditions are met
            if (shouldVeinMine) {
                // Check for ore or tree vein mining first
                if (isOreOrTree(block)) {
                    // Ore and tree patterns are tested before stone and dirt, so a blockId
                    // matching both lists goes to vein mining; for example
                    // "minecraft:redstone_ore" contains both "_ore" and "stone".
                    return handleVeinMining(world, player, pos, state, block);
                }
                // Check for area mining
                else if (isStone(block) || isDirt(block)) {
                    return handleAreaMining(world, player, pos, state, block);
                }
            }

            // If no mining was performed, allow normal block breaking
            return true;
        });
    }

    /**
     * Returns true to let the normal single-block break happen, either because the feature is off
     * or because the tool check fails while it is required. Returns false once the chain is
     * broken, since the start block itself is in the found set and has already been removed.
     */
    private boolean handleVeinMining(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2248 block) {
        if (!config.enableVeinMining) {
            return true;
        }

        // The tool check only blocks mining when veinMiningRequiresTool is set; with it unset, any
        // held item works.
        if (!canMineBlock(player, state) && config.veinMiningRequiresTool) {
            sendMessage(player, "Need appropriate tool for vein mining!");
            return true;
        }

        if (!world.method_8608()) {
            mineConnectedBlocks(world, pos, block, player);
        }
        return false;
    }

    /**
     * Same return contract as handleVeinMining, but gated by the area flags and breaking a cube
     * sized by currentMiningMode.
     */
    private boolean handleAreaMining(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2248 block) {
        if (!config.enableAreaMining) {
            return true;
        }

        if (!canMineBlock(player, state) && config.areaMiningRequiresTool) {
            sendMessage(player, "Need appropriate tool for mining!");
            return true;
        }

        if (!world.method_8608()) {
            mineAreaBlocks(world, pos, block, player, config.currentMiningMode);
        }
        return false;
    }

    private boolean isOreOrTree(class_2248 block) {
        return isOre(block) || isTree(block);
    }

    private boolean isOre(class_2248 block) {
        // Plain substring and regex tests decide the category, so any id containing one of these
        // words counts; "gold_block" matches through "gold".
        String blockId = class_2378.field_11146.method_10221(block).toString();
        return blockId.contains("_ore") || 
               blockId.contains("raw_") ||
               blockId.matches(".*(coal|iron|gold|copper|diamond|emerald|lapis|redstone|quartz|ancient_debris|netherite|amethyst|debris).*");
    }

    private boolean isTree(class_2248 block) {
        String blockId = class_2378.field_11146.method_10221(block).toString();
        // matches() must cover the whole string, hence the leading and trailing .* around the
        // alternatives.
        return blockId.matches(".*(log|stem|hyphae|wood|leaves|mushroom_stem|wart_block|shroomlight).*");
    }

    private boolean isStone(class_2248 block) {
        String blockId = class_2378.field_11146.method_10221(block).toString();
        return blockId.matches(".*(stone|granite|diorite|andesite|deepslate|tuff|calcite|blackstone|basalt).*");
    }

    private boolean isDirt(class_2248 block) {
        String blockId = class_2378.field_11146.method_10221(block).toString();
        return blockId.matches(".*(dirt|grass|sand|gravel|clay|soul_|mycelium|podzol|moss|mud|rooted_dirt|coarse_dirt).*");
    }

    private boolean canMineBlock(class_1657 player, class_2680 state) {
        return player.method_6047().method_7951(state);
    }

    private void mineConnectedBlocks(class_1937 world, class_2338 startPos, class_2248 targetBlock, class_1657 player) {
        // visited doubles as the result set: findConnectedBlocks fills it, then each entry is
        // broken.
        Set<class_2338> visited = new HashSet<>();
        class_1799 tool = player.method_6047();
        
        // First pass to find all connected blocks
        findConnectedBlocks(world, startPos, targetBlock, visited, player, tool, 0);
        
        // Only break blocks on the server side
        if (!world.method_8608()) {
            // Break all blocks and damage tool
            for (class_2338 minedPos : visited) {
                // Damage the tool
                if (!tool.method_7960() && tool.method_7963()) {
                    // Each broken block costs one point of damage, applied before that block
                    // breaks; the empty callback takes no action.
                    tool.method_7956(1, player, p -> { });
                }
                // Break the block
                world.method_8651(minedPos, true, player);
            }
        }
    }

    /**
     * Depth-first flood fill over all 26 neighbours, covering faces, edges and corners. Depth
     * counts recursion steps along the search path, not straight-line distance from the start.
     */
    private void findConnectedBlocks(class_1937 world, class_2338 pos, class_2248 targetBlock, Set<class_2338> visited, 
                                    class_1657 player, class_1799 tool, int depth) {
        // Limits are checked first. Once visited holds maxBlocksPerVeinMine entries, say 64, every
        // pending call returns at once, so at most 64 blocks break.
        if (visited.size() >= config.maxBlocksPerVeinMine || depth > config.maxRecursionDepth) {
            return;
        }

        if (visited.contains(pos)) {
            return;
        }

        class_2680 state = world.method_8320(pos);
        // Comparison is by block, not state, so blocks of the same type in different states still
        // join the chain.
        if (state.method_26204() != targetBlock) {
            return;
        }

        // Marking before recursing stops neighbours from re-entering this position.
        visited.add(pos);

        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    
                    class_2338 nextPos = pos.method_10069(x, y, z);
                    findConnectedBlocks(world, nextPos, targetBlock, visited, player, tool, depth + 1);
                }
            }
        }
    }

    private void mineAreaBlocks(class_1937 world, class_2338 startPos, class_2248 targetBlock, class_1657 player, int size) {
        // Size 3 gives halfSize 1, a 3x3x3 cube of 27 positions centred on startPos. Integer
        // division makes size 4 give halfSize 2, the same 5x5x5 cube as size 5.
        int halfSize = size / 2;
        // mined only counts breaks for the limit below.
        Set<class_2338> mined = new HashSet<>();
        class_1799 tool = player.method_6047();
        
        for (int x = -halfSize; x <= halfSize; x++) {
            for (int y = -halfSize; y <= halfSize; y++) {
                for (int z = -halfSize; z <= halfSize; z++) {
                    // Ends the whole scan once maxBlocksPerTick blocks have broken; positions not
                    // yet reached in x, y, z loop order stay standing.
                    if (mined.size() >= config.maxBlocksPerTick) {
                        return;
                    }
                    
                    class_2338 currentPos = startPos.method_10069(x, y, z);
                    class_2680 state = world.method_8320(currentPos);
                    
                    // Only positions holding the same block as the start are touched, including
                    // the start itself at offset 0,0,0.
                    if (state.method_26204() == targetBlock) {
                        // Damage the tool
                        if (!tool.method_7960() && tool.method_7963()) {
                            tool.method_7956(1, player, p -> { });
                        }
                        // Break the block
                        world.method_8651(currentPos, true, player);
                        mined.add(currentPos);
                    }
                }
            }
        }
    }

    private void sendMessage(class_1657 player, String message) {
        // With showMessages off, mode and tool notices are silently dropped.
        if (config.showMessages) {
            player.method_7353(class_2561.method_30163(message), true);
        }
    }

    public static ChainMiningConfig getConfig() {
        return config;
    }

    /**
     * On first run, writes chainmining.json with defaults and returns those defaults; otherwise it
     * parses the file. An IOException from either branch is printed, and a fresh default config is
     * returned instead.
     */
    public static ChainMiningConfig loadConfig() {
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("chainmining.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        
        try {
            if (!configPath.toFile().exists()) {
                ChainMiningConfig newConfig = new ChainMiningConfig();
                try (Writer writer = new FileWriter(configPath.toFile())) {
                    gson.toJson(newConfig, writer);
                }
                return newConfig;
            }
            
            try (Reader reader = new FileReader(configPath.toFile())) {
                return gson.fromJson(reader, ChainMiningConfig.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new ChainMiningConfig();
        }
    }

    /**
     * Overwrites chainmining.json with the whole current config; a failed write is only printed,
     * and the change stays in memory.
     */
    private void saveConfig() {
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("chainmining.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        
        try (Writer writer = new FileWriter(configPath.toFile())) {
            gson.toJson(config, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier flag for this player; the break callback reads it on every break.
     */
    public static void setVeinMinePressed(UUID playerUuid, boolean pressed) {
        veinMineStates.put(playerUuid, pressed);
    }

    public static void setModeCyclePressed(UUID playerUuid, boolean pressed) {
        modeCycleStates.put(playerUuid, pressed);
    }

    public static boolean isVeinMinePressed(UUID playerUuid) {
        return veinMineStates.getOrDefault(playerUuid, false);
    }

    public static boolean isModeCyclePressed(UUID playerUuid) {
        return modeCycleStates.getOrDefault(playerUuid, false);
    }
}
