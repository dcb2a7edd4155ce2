/*
 * An interface with no methods; ChainMiningServer implements it.
 */
package com.example.chainmining;

public interface ChainMiningPlatform {
}
