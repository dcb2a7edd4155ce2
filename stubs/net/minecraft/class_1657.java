// Stand-in for Minecraft's PlayerEntity: keeps its hand, sneaking and the messages sent to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_1657 {
    private final UUID uuid = UUID.randomUUID();
    public class_1799 mainHand;
    public boolean sneaking;
    public final List<String> messages = new ArrayList<>();

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message.text());
    }
}
