/*
 * Single-constant enum, so only an unknown GSM signal strength can be expressed.
 */
package fentario.mchatcore.logic.network;

public enum TMoGSMSignalStrength {
    EUnknow
}
