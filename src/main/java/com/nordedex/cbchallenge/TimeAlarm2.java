/*
 * Posts the energy-refilled local notification with one of three random messages. Tapping it opens
 * LoadingScreen with the extra value "local_notification_full_energy" and dismisses it. It uses
 * the same notification id and PendingIntent request code as TimeAlarm, so only one of the two
 * notifications shows at a time.
 */
package com.nordedex.cbchallenge;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nordedex.cbchallenge_9game.R;

import java.util.Random;

public class TimeAlarm2 extends BroadcastReceiver
{
    NotificationManager nm;
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence message = "";
        Random ran = new Random();
        // Values 0 and 1 pick the first two messages; 2 falls through to the else.
        int r = ran.nextInt(3);
        if(r==0)
        {
        	  message = "You've been energized! Let's get Batting!";
        }
        else if(r==1)
        {
        	  message = "Lock, stock and Energized! Time for some action!";
        }
        else
        {
        	message = "Your energy is refilled to the max! Let's get into a Tournament!";
        }

        Intent i = new Intent();
        i.setClassName(context.getPackageName(), "com.nordedex.cbchallenge.LoadingScreen");
        // This extra is the only difference from the launch intent TimeAlarm builds, which sends
        // "local_notification".
        i.putExtra("value","local_notification_full_energy");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Extras are ignored when pending intents are matched, so this one matches TimeAlarm's;
        // FLAG_UPDATE_CURRENT makes the latest receiver's extra win.
        PendingIntent contentIntent=PendingIntent.getActivity(context,0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.setContentIntent(contentIntent)
        		.setSmallIcon(R.drawable.icon_energy_not)
        		.setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setLights(0xFF, 4000, 100)
                .setSound(soundUri, AudioManager.STREAM_SYSTEM)
                .setTicker("Stadium Legends")
                .setContentTitle("Stadium Legends")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            	.setContentText(message).build();

        // Id 1234 is also TimeAlarm's, so a newer post replaces the older one.
        nm.notify(1234, notification);
    }
}
