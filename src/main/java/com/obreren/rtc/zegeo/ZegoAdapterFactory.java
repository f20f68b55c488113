/*
 * Implements EnginAdapterFactory by returning a new ZegoEnginAdapter on each buildAdapter call.
 */
package com.obreren.rtc.zegeo;

import com.obreren.rtc.core.EnginAdapter;
import com.obreren.rtc.core.EnginAdapterFactory;

/**
 * Zego的工厂类
 * 将实现的适配器类实例返回给使用者
 */
public class ZegoAdapterFactory implements EnginAdapterFactory {

    @Override
    public EnginAdapter buildAdapter() {
        return new ZegoEnginAdapter();
    }
}
