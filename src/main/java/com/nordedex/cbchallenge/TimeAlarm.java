/*
 * Posts a local notification when the alarm broadcast arrives, showing one of three messages
 * picked at random. Tapping it opens LoadingScreen with the extra value "local_notification" and
 * dismisses the notification.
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

public class TimeAlarm extends BroadcastReceiver
{
    /**
     * Fetched afresh on every receive.
     */
    NotificationManager nm;
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence message = "";
        Random ran = new Random();
        // nextInt(3) returns 0, 1 or 2 with equal odds; 2 takes the else branch.
        int r = ran.nextInt(3);
        if(r==0)
        {
        	  message = "The team here is lonely Captain! They need you!";
        }
        else if(r==1)
        {
        	  message = "Captain Sir! Let's teach our players the art of Batting!";
        }
        else
        {
        	message = "Whole team is looking for Batting-action! But, they need You!";
        }

        Intent i = new Intent();
        // Named by string, so the target class is resolved at run time within this app's package.
        i.setClassName(context.getPackageName(), "com.nordedex.cbchallenge.LoadingScreen");
        i.putExtra("value","local_notification");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // TimeAlarm2 builds a matching intent with request code 0. Extras are not part of
        // PendingIntent matching, so both receivers share one PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in this receiver's extra. FLAG_ONE_SHOT lets it be sent only
        // once.
        PendingIntent contentIntent=PendingIntent.getActivity(context,0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.setContentIntent(contentIntent)
        		.setSmallIcon(R.drawable.icon)
        		.setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setLights(0xFF, 4000, 100)
                .setSound(soundUri, AudioManager.STREAM_SYSTEM)
                .setTicker("Stadium Legends")
                .setContentTitle("Stadium Legends")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            	.setContentText(message).build();

        // TimeAlarm2 posts under the same id 1234, so either notification replaces the other.
        nm.notify(1234, notification);
    }
}
