package raki.war.fake.lock.screen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import raki.war.fake.lock.screen.screen.Lock;

/**
 * Keeps the fake lock armed: while it runs, the screen turning off opens Lock when "lock" is
 * "true", so the lock is there when the user comes back.
 */
public class MyService extends Service {
    /**
     * The running instance, or null when the service is not running; MainActivity stops it through
     * this.
     */
    public static Context context;
    Datas datas;

    private final BroadcastReceiver screenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (datas.getData("lock").equals("true")) {
                startActivity(new Intent(MyService.this, Lock.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        datas = new Datas(this);
        datas.open();
        registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenOff);
        datas.close();
        context = null;
    }
}
