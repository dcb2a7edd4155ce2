// Stand-in for Minecraft's PacketByteBuf: gives back the booleans written into it, in order.
package net.minecraft;

import java.util.ArrayDeque;

public class class_2540 {
    private final ArrayDeque<Boolean> values = new ArrayDeque<>();

    public class_2540 writeBoolean(boolean value) {
        values.add(value);
        return this;
    }

    public boolean readBoolean() {
        return values.remove();
    }
}
