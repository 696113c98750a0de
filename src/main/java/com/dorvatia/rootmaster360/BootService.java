/*
 * Service that, when started, reapplies the saved mode from the "prefs" key "active" (default 4):
 * modes 2 and 6 apply the speed governor, 3 and 7 battery, 8 stability, and each of these then
 * force-stops apps through Freezer. Any other mode, including the default, does nothing.
 * START_NOT_STICKY means the system does not restart it after being killed.
 */
package com.dorvatia.rootmaster360;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class BootService extends Service {

    private static final String TAG = "MyService";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sp = getSharedPreferences("prefs", MODE_PRIVATE);
        int mode = sp.getInt("active", 4);
        if(mode==2 || mode==6){
            GovernorApply.speed(this);
            Freezer.freeze(this);
        }else if(mode==3 || mode==7){
            GovernorApply.battery(this);
            Freezer.freeze(this);
        }else if(mode==8){
            GovernorApply.stability(this);
            Freezer.freeze(this);
        }

        return Service.START_NOT_STICKY;
    }


}
