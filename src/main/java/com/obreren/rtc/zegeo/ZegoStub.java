/*
 * An empty final class in the Zego adapter package with no members.
 */
package com.obreren.rtc.zegeo;

public final class ZegoStub {
}
