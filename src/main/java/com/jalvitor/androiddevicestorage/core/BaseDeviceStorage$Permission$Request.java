package com.jalvitor.androiddevicestorage.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Define what an Android Device Storage request for.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BaseDeviceStorage$Permission$Request {
}
