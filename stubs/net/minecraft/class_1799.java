// Stand-in for Minecraft's ItemStack: a tool that suits some blocks and wears with use.
package net.minecraft;

import java.util.Set;
import java.util.function.Consumer;

public class class_1799 {
    private final Set<class_2248> suits;
    public final int maxDamage;
    public int damage;

    public class_1799(Set<class_2248> suits, int maxDamage) {
        this.suits = suits;
        this.maxDamage = maxDamage;
    }

    public boolean method_7951(class_2680 state) {
        return suits.contains(state.method_26204());
    }

    /** A worn-out tool is gone. */
    public boolean method_7960() {
        return method_7963() && damage >= maxDamage;
    }

    public boolean method_7963() {
        return maxDamage > 0;
    }

    public <T extends class_1657> void method_7956(int amount, T entity, Consumer<T> breakCallback) {
        damage += amount;
        if (method_7960()) {
            breakCallback.accept(entity);
        }
    }
}
