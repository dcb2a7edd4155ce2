// Stand-in for Minecraft's Block.
package net.minecraft;

public class class_2248 {
    public static final class_2248 AIR = new class_2248();
}
