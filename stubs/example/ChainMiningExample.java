// Stand-in for the host's start: loads the mod as Fabric Loader does, then a player breaks blocks in a small world.
package example;

import static com.example.chainmining.networking.ChainMiningNetworking.MODE_CYCLE_KEY;
import static com.example.chainmining.networking.ChainMiningNetworking.VEIN_MINE_KEY;

import java.nio.file.Files;
import java.util.Set;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public class ChainMiningExample {
    static final class_2248 ORE = block("iron_ore"), LOG = block("oak_log"), STONE = block("stone"), DIRT = block("dirt");
    static final class_1937 world = new class_1937(false);
    static final class_3222 player = new class_3222();

    public static void main(String[] args) throws Exception {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        world.fill(ORE, 0, 0, 0, 2, 0, 0);
        world.fill(ORE, 3, 1, 1, 3, 1, 1); // joined by a diagonal only
        world.fill(LOG, 10, 0, 0, 10, 4, 0);
        world.fill(STONE, 20, 0, 0, 24, 2, 4);
        world.fill(DIRT, 25, 0, 0, 25, 2, 4);
        player.mainHand = new class_1799(Set.of(ORE, STONE), 250); // a pickaxe
        press(VEIN_MINE_KEY, true);
        breakAt("iron ore, vein-mine key held", 0, 0, 0);
        breakAt("oak log", 10, 0, 0);
        breakAt("stone beside dirt", 24, 1, 2);
        press(MODE_CYCLE_KEY, true);
        breakAt("stone, mode-cycle key held", 20, 0, 0);
        System.out.println(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("chainmining.json")));
        press(MODE_CYCLE_KEY, false);
        press(VEIN_MINE_KEY, false);
        breakAt("stone, keys released", 20, 0, 0);
    }

    static class_2248 block(String path) {
        return class_2378.field_11146.register(new class_2960("minecraft", path), new class_2248());
    }

    static void press(class_2960 key, boolean pressed) {
        new MinecraftServer().receive(player, key, new class_2540().writeBoolean(pressed));
    }

    static void breakAt(String what, int x, int y, int z) {
        world.breakByPlayer(player, x, y, z);
        System.out.printf("Break %s: ore %d, logs %d, stone %d, dirt %d left; durability %d; messages %s%n", what, world.count(ORE),
                world.count(LOG), world.count(STONE), world.count(DIRT), player.mainHand.maxDamage - player.mainHand.damage, player.messages);
        player.messages.clear();
    }
}
