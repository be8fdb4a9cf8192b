/*
 * Stand-in for com.sec.android.EDictionary.service.DioDictService, the dictionary app's service
 * that the IME binds on dictionary fields. It belongs to that other app, so it is not declared in
 * this app's manifest; tests register it for the bind. Its binder records the dictionary type
 * asked for last.
 */
package com.sec.android.EDictionary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DioDictService extends Service {
    /** The dictionary type asked for last (0 English, 1 Korean); -1 before any. */
    public int mDicType = -1;

    private final IDioDictService.Stub mBinder = new IDioDictService.Stub() {
        public void changeDicType(int type) {
            mDicType = type;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
