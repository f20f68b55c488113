/*
 * Supplies the EnginAdapter instance that RTCManager.initEngin installs.
 */
package com.obreren.rtc.core;

public interface EnginAdapterFactory {
    public EnginAdapter buildAdapter();
}
