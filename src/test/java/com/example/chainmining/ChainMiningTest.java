/*
 * Drives the mod through the stub host: start runs its main entrypoints once, then tests send key
 * packets through MinecraftServer.receive and break blocks through class_1937.breakByPlayer, which
 * runs the break listeners. All tests share the config object from ChainMining.getConfig, reset to
 * defaults before each. JUnit makes an instance per test, so each test gets a player with a new
 * UUID and no leftover key state.
 */
package com.example.chainmining;

import static com.example.chainmining.networking.ChainMiningNetworking.MODE_CYCLE_KEY;
import static com.example.chainmining.networking.ChainMiningNetworking.VEIN_MINE_KEY;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.GsonBuilder;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The mod as the host joins it, started once: each start would add a listener that handles every break again. */
class ChainMiningTest {
    static final class_2248 ORE = block("iron_ore"), LOG = block("oak_log"), STONE = block("stone"),
            DIRT = block("dirt"), GLASS = block("glass");
    @TempDir static Path gameDir;
    static String firstRunJson;
    static ChainMiningConfig config;
    final class_3222 player = new class_3222();
    class_1937 world = new class_1937(false);

    static class_2248 block(String path) {
        return class_2378.field_11146.register(new class_2960("minecraft", path), new class_2248());
    }

    @BeforeAll
    static void start() throws Exception {
        // Set before start so the config file lands in the temporary directory.
        System.setProperty("fabric.gameDir", gameDir.toString());
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Read before any test rewrites the file, so it keeps what start wrote.
        firstRunJson = Files.readString(gameDir.resolve("config/chainmining.json"));
        config = ChainMining.getConfig();
    }

    @BeforeEach
    void reset() throws Exception {
        for (Field field : ChainMiningConfig.class.getFields()) {
            // Tests change settings through this shared object, so defaults are copied into its
            // fields.
            field.set(config, field.get(new ChainMiningConfig()));
        }
        // Suits ore and stone only, so logs and dirt lack the right tool.
        player.mainHand = new class_1799(Set.of(ORE, STONE), 100);
    }

    void press(class_2960 key, boolean pressed) {
        new MinecraftServer().receive(player, key, new class_2540().writeBoolean(pressed));
    }

    boolean breakAt(int x, int y, int z) {
        return world.breakByPlayer(player, x, y, z);
    }

    @Test
    void startWritesDefaultsThenReadsTheFile() throws Exception {
        assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new ChainMiningConfig()), firstRunJson);
        Files.writeString(gameDir.resolve("config/chainmining.json"), "{\"maxBlocksPerTick\": 9}");
        assertEquals(9, ChainMining.loadConfig().maxBlocksPerTick);
    }

    @Test
    void keyPacketsSetTheSendersKeyState() {
        press(VEIN_MINE_KEY, true);
        assertTrue(ChainMining.isVeinMinePressed(player.method_5667()));
        press(VEIN_MINE_KEY, false);
        assertFalse(ChainMining.isVeinMinePressed(player.method_5667()));
        assertFalse(ChainMining.isVeinMinePressed(new class_3222().method_5667()));
    }

    @Test
    void veinMiningBreaksTheVeinWithDiagonalsUpToTheCapAndDepthAndWearsTheTool() {
        world.fill(ORE, 0, 0, 0, 2, 0, 0);
        // Touches (2,0,0) only at a corner, so the vein includes diagonals.
        world.fill(ORE, 3, 1, 1, 3, 1, 1);
        world.fill(STONE, 0, 1, 0, 0, 1, 0);
        press(VEIN_MINE_KEY, true);
        // False, yet no ore is left: the mod breaks the clicked block itself and cancels the plain
        // break. Four ores give damage 4; the stone stays.
        assertFalse(breakAt(0, 0, 0));
        assertEquals(List.of(0L, 1L), List.of(world.count(ORE), world.count(STONE)));
        assertEquals(4, player.mainHand.damage);
        player.mainHand = new class_1799(Set.of(ORE, STONE), 1);
        world.fill(ORE, 0, 5, 0, 9, 5, 0);
        config.maxBlocksPerVeinMine = 3;
        // Ten ores in a row with cap 3: x=0..2 go, leaving 7.
        breakAt(0, 5, 0);
        assertEquals(7, world.count(ORE));
        config.maxRecursionDepth = 2;
        config.maxBlocksPerVeinMine = 9;
        // Depth 2 from x=3 reaches x=4 and x=5, so three go and x=6..9 remain.
        breakAt(3, 5, 0);
        assertEquals(4, world.count(ORE));
    }

    @Test
    void areaMiningBreaksTheSameTypeInTheCubeUpToTheCap() {
        world.fill(STONE, -2, -2, 0, 2, 2, 0);
        world.fill(DIRT, -2, -2, 1, 2, 2, 1);
        press(VEIN_MINE_KEY, true);
        // Stone is area-mined, not vein-mined, which would take all 25: mode 3 clears the 3x3
        // around the origin, 9 stones and damage 9, and spares the dirt.
        assertFalse(breakAt(0, 0, 0));
        assertEquals(List.of(16L, 25L), List.of(world.count(STONE), world.count(DIRT)));
        assertEquals(9, player.mainHand.damage);
        player.mainHand = new class_1799(Set.of(ORE, STONE), 1);
        config.currentMiningMode = 5;
        config.maxBlocksPerTick = 4;
        // The 5x5 around (2,2,0) still holds 5 stones, x and y 0..2 minus the four cleared before,
        // but the cap of 4 leaves 12.
        breakAt(2, 2, 0);
        assertEquals(12, world.count(STONE));
    }

    @Test
    void modeCycleWinsOverMiningSavesAndGoesBackToThree() {
        world.fill(ORE, 0, 0, 0, 1, 0, 0);
        press(VEIN_MINE_KEY, true);
        press(MODE_CYCLE_KEY, true);
        // With both keys held the mode cycles and the break is cancelled, so even the clicked ore
        // stays.
        assertFalse(breakAt(0, 0, 0));
        assertEquals(2, world.count(ORE));
        assertEquals(List.of("Mining Mode: 5x5"), player.messages);
        assertEquals(5, ChainMining.loadConfig().currentMiningMode);
        breakAt(0, 0, 0);
        breakAt(0, 0, 0);
        assertEquals(3, config.currentMiningMode);
    }

    @Test
    void normalBreakWithoutKeySneakingOtherBlockFeatureOffOrClientWorld() {
        world.fill(ORE, 0, 0, 0, 3, 0, 0);
        world.fill(GLASS, 0, 1, 0, 1, 1, 0);
        world.fill(STONE, 0, 2, 0, 1, 2, 0);
        assertTrue(breakAt(0, 0, 0));
        press(VEIN_MINE_KEY, true);
        player.sneaking = true;
        breakAt(1, 0, 0);
        player.sneaking = false;
        breakAt(0, 1, 0);
        config.enableVeinMining = false;
        config.enableAreaMining = false;
        breakAt(2, 0, 0);
        assertTrue(breakAt(0, 2, 0));
        // Sneaking, glass, and both features off each allowed one plain break, leaving one of
        // each.
        assertEquals(List.of(1L, 1L, 1L), List.of(world.count(ORE), world.count(GLASS), world.count(STONE)));
        // A client world gets a plain break even with vein mining on.
        world = new class_1937(true);
        world.fill(ORE, 0, 0, 0, 1, 0, 0);
        config.enableVeinMining = true;
        assertTrue(breakAt(0, 0, 0));
    }

    @Test
    void toolRequirementShowsItsMessageAndGivesANormalBreakUnlessTheFlagIsOff() {
        world.fill(LOG, 0, 0, 0, 0, 4, 0);
        world.fill(DIRT, 1, 0, 0, 1, 4, 0);
        press(VEIN_MINE_KEY, true);
        // Logs take vein mining and dirt area mining, but the tool suits neither, so both break
        // plainly with their own message.
        assertTrue(breakAt(0, 0, 0));
        assertTrue(breakAt(1, 0, 0));
        assertEquals(List.of("Need appropriate tool for vein mining!", "Need appropriate tool for mining!"), player.messages);
        config.showMessages = false;
        breakAt(0, 1, 0);
        assertEquals(2, player.messages.size());
        config.veinMiningRequiresTool = false;
        config.areaMiningRequiresTool = false;
        breakAt(0, 2, 0);
        breakAt(1, 1, 0);
        // With requirements off the vein takes the three logs left, and the 3x3 around (1,1,0)
        // takes dirt at y=1 and y=2.
        assertEquals(List.of(0L, 2L), List.of(world.count(LOG), world.count(DIRT)));
    }
}
