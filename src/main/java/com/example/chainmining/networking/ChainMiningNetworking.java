/*
 * Registers one server receiver per key channel; each reads a single boolean from the packet and
 * passes the sender's UUID and that boolean to a ChainMining setter on the server thread. init has
 * to run before packets on these channels can be handled.
 */
package com.example.chainmining.networking;

import com.example.chainmining.ChainMining;
import java.util.UUID;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;

public class ChainMiningNetworking {
    public static final class_2960 VEIN_MINE_KEY = new class_2960(ChainMining.MOD_ID, "vein_mine_key");
    public static final class_2960 MODE_CYCLE_KEY = new class_2960(ChainMining.MOD_ID, "mode_cycle_key");

    public static void init() {
        registerKey(VEIN_MINE_KEY, ChainMining::setVeinMinePressed);
        registerKey(MODE_CYCLE_KEY, ChainMining::setModeCyclePressed);
    }

    /** A key packet holds the key's state, set for its sender on the server thread. */
    private static void registerKey(class_2960 id, BiConsumer<UUID, Boolean> setPressed) {
        ServerPlayNetworking.registerGlobalReceiver(id, (server, player, handler, buf, responseSender) -> {
            // Read before scheduling, so the task captures a plain boolean, not the buffer.
            boolean pressed = buf.readBoolean();
            server.execute(() -> setPressed.accept(player.method_5667(), pressed));
        });
    }
}
