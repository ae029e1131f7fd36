/*
 * The music player's service; App keeps a reference to it once bound.
 */
package iplay.visualplayer.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PlayerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
