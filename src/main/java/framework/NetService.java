/*
 * Android Service that runs in the foreground, with a notification, and starts the engine thread
 * when a client binds. onCreate posts the notification through startForeground. onBind starts a
 * new thread on ServerWrapper's shared Runframwork and returns a NetBinder, through which the
 * client gets this service. ServerWrapper.createInstance must have been called before binding,
 * because getInstance returns null until then. onStartCommand returns START_NOT_STICKY, so a
 * started instance that the system kills is not recreated automatically.
 */
package framework;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.lzy.proxy_server.MainActivity;
import com.example.lzy.proxy_server.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetService extends Service {


    public static final String TAG = "NetService";

    public class NetBinder extends Binder
    {
        public NetService getService()
        {
            return NetService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new thread starts on every bind. Runframwork.run returns at once if the engine is
        // already running, so repeated binds do not start a second engine.
        new Thread(ServerWrapper.getInstance().getRunner()).start();
        return new NetBinder();
    }

    @Override
    public void onCreate() {
        Log.w(TAG, "service onCreate");

        beginForgroundService();

        super.onCreate();


    }


    void beginForgroundService()
    {
        Notification.Builder notifyBuilder = new Notification.Builder(getApplicationContext());

        // Tapping the notification opens MainActivity, and the content text records when the
        // service started.
        notifyBuilder.setContentIntent(PendingIntent.getActivity(this, 0,new Intent(this,MainActivity.class),0)).
                setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher)).
                setContentTitle("移动网关将保持提供服务").
                setSmallIcon(R.mipmap.ic_launcher_round).
                setContentText("服务启动时间："+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()))).
                setWhen(System.currentTimeMillis());

        Notification notify = notifyBuilder.build();
        notify.defaults = Notification.DEFAULT_SOUND;
        // Notification id 110 marks this service as foreground. stopForeground in onDestroy
        // removes the notification again.
        startForeground(110,notify);
    }


    @Override
    public void onDestroy() {
        Log.w(TAG, "service onDestory");

        super.onDestroy();

        try{
            // Removes the foreground notification. Any exception here is ignored.
            stopForeground(true);
        }catch (Exception ex)
        {

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_NOT_STICKY;
    }


}
