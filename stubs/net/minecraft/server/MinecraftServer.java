// Stand-in for Minecraft's server: runs tasks and hands the packets that clients send to their receivers.
package net.minecraft.server;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

public class MinecraftServer {
    public void execute(Runnable task) {
        task.run();
    }

    /** A packet from the player's client; dropped when no receiver is registered for its channel. */
    public void receive(class_3222 player, class_2960 channel, class_2540 buf) {
        var receiver = ServerPlayNetworking.RECEIVERS.get(channel);
        if (receiver != null) {
            receiver.receive(this, player, null, buf, null);
        }
    }
}
