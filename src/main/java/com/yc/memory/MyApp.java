/*
 * App entry point that, after the base class stores the context, requests the agreement data once
 * at startup with a null listener.
 */
package com.yc.memory;

import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.response.HttpCommon;

public class MyApp extends MyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        HttpCommon.getAgreement(null, false);
    }
}
