// Stand-in for Minecraft's World: the block state at each position, air where none was set.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

public class class_1937 {
    private static final class_2680 AIR = new class_2680(class_2248.AIR);
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final boolean client;

    public class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, AIR);
    }

    public boolean method_8651(class_2338 pos, boolean drop, class_1657 breaker) {
        return states.remove(pos) != null;
    }

    public void fill(class_2248 block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    states.put(new class_2338(x, y, z), new class_2680(block));
    }

    public long count(class_2248 block) {
        return states.values().stream().filter(state -> state.method_26204() == block).count();
    }

    /** A player's break as the host does it: the listeners first, then the one block unless one cancelled. */
    public boolean breakByPlayer(class_1657 player, int x, int y, int z) {
        class_2338 pos = new class_2338(x, y, z);
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(this, player, pos, method_8320(pos), null)
                && method_8651(pos, true, player);
    }
}
