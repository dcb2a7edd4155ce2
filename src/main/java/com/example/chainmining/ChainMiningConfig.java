/*
 * Mod settings as public fields initialized to their defaults; currentMiningMode is the
 * area-mining cube's edge, and getNextMiningMode gives the next one.
 */
package com.example.chainmining;

public class ChainMiningConfig {
    public boolean enableVeinMining = true;
    public boolean veinMiningRequiresTool = true;
    public int maxBlocksPerVeinMine = 64;
    public int maxRecursionDepth = 16;
    public boolean enableAreaMining = true;
    public boolean areaMiningRequiresTool = true;
    public int maxBlocksPerTick = 64;
    public int currentMiningMode = 3;
    public boolean showMessages = true;

    /** The cube sizes go 3, 5, 7, then back to 3. */
    public int getNextMiningMode() {
        return switch (currentMiningMode) {
            case 3 -> 5;
            case 5 -> 7;
            // Any other value, 7 or an unexpected one, wraps back to 3.
            default -> 3;
        };
    }
}
