/*
 * Implements ChainMiningPlatform and adds no members of its own.
 */
package com.example.chainmining;

public class ChainMiningServer implements ChainMiningPlatform {
}
