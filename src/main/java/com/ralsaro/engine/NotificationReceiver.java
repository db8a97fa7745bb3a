/*
 * Receives a broadcast and posts a notification whose text comes from the message extra; tapping
 * it opens EngineActivity. The useSound extra chooses between two channels, "sound" and "silent",
 * and only the sound case attaches the bundled notification sound from raw resources. On Android 8
 * and later the matching channel is created with that sound before posting. The fixed notification
 * id means each new notification replaces the one still shown.
 */
package com.ralsaro.engine;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralsaro.madbullets.R;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String NotificationSoundName = "soundName";
    public static final String NotificationUseSound = "useSound";
    public static final String NotificationMessage = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(NotificationMessage);
        // A broadcast without the extra gets a silent notification.
        boolean useSound = intent.getBooleanExtra(NotificationUseSound, false);
        String soundName = intent.getStringExtra(NotificationSoundName);
        // From Android 8 a notification shows only on a channel, which holds its sound.
        String channelId = useSound ? "sound" : "silent";
        // Points at the raw resource by its id inside the app package.
        Uri sound = Uri.parse("android.resource://com.ralsaro.madbullets/" + R.raw.notification);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentTitle("Mad Bullets")
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true);
        if (useSound) {
            builder.setSound(sound);
        }

        Intent intentToLaunchYourApp = new Intent(context, EngineActivity.class);
        // Android 6 and later get an immutable pending intent, older versions a one-shot one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentToLaunchYourApp, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);


        int notifyId = 123;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Mad Bullets", NotificationManager.IMPORTANCE_DEFAULT);
            // A channel's sound cannot be changed once the channel exists, so the two sound
            // choices need the two separate channel ids.
            channel.setSound(useSound ? sound : null, null);
            manager.createNotificationChannel(channel);
        }
        manager.notify(notifyId, builder.build());
    }
}
