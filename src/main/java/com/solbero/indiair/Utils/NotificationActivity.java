/*
 * Fetches the air quality for the saved location and shows a morning notification with advice
 * text. onStartCommand() checks shared preferences and, when notifications are on and both lat and
 * lng are stored, sends a pollution_by_latlong request. The response handler reads aqi and calls
 * triggerNotification(), which picks a random line from CommonHelpers.getNotificationtext() and
 * posts a notification that opens CityListActivity. onHandleIntent() only logs, so the work is
 * driven by the request callback, not the intent queue.
 */
package com.solbero.indiair.Utils;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.solbero.indiair.Api.APIRequestObject;
import com.solbero.indiair.Client.APIHttpClient;
import com.solbero.indiair.Client.ApiResponseHandler;
import com.solbero.indiair.R;
import com.solbero.indiair.indiair.CityListActivity;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends IntentService {

    private NotificationManager notificationManager;
    Notification notification;
    private PendingIntent pendingIntent;
    /**
     * Every post uses this same id, so a new notification replaces the previous one instead of
     * adding another.
     */
    private static int NOTIFICATION_ID = 1;
    /**
     * Kept between calls: when no text list is available, triggerNotification() reuses the last
     * chosen line, or null on a fresh instance.
     */
    String randomStr;

    public NotificationActivity() {
        super("Morning Notification");
    }

    public NotificationActivity(String name) {
        super(name);
        CommonHelpers.print_log("Notification", "Service Triggered");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        CommonHelpers.print_log("Service", "On Start Triggered");
        SharedPreferences pref = getApplicationContext().getSharedPreferences("com.solbero.indiair", MODE_PRIVATE);
        // The trigger flag defaults to true, so notifications stay on until the preference is
        // stored as false; an empty lat or lng skips the request entirely and no notification
        // follows.
        if (pref.getBoolean("is_notification_trigger", true) && !pref.getString("lat", "").equals("") && !pref.getString("lng", "").equals("")) {
            APIHttpClient api_client = new APIHttpClient();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lat", pref.getString("lat", ""));
                // The stored lng preference is sent under the key long, not lng.
                jsonObject.put("long", pref.getString("lng", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            APIRequestObject req_obj = new APIRequestObject("pollution_by_latlong", jsonObject, apiResponseHandler, getApplicationContext());
            api_client.execute(req_obj);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        CommonHelpers.print_log("Service", "Started");
    }

    /**
     * Handles the pollution by lat long response
     * and triggers the notification with the returned AQI.
     */
    private ApiResponseHandler apiResponseHandler = new ApiResponseHandler() {
        @Override
        public void onSuccess(String response) {

        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // Responses for other api_action values, or without aqi, are ignored; onFailure
                // and the string onSuccess do nothing, so a failed request posts no notification.
                if (response.has("api_action") && response.getString("api_action").equals("pollution_by_latlong")) {
                    if (response.has("aqi"))
                        triggerNotification(response.getInt("aqi"));
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        @Override
        public void onFailure(JSONObject response) {

        }
    };


    /**
     * Builds and posts the notification for one AQI reading; the chosen line is used as both the
     * content text and the expanded title.
     */
    private void triggerNotification(int AQI) {
        Context context = getApplicationContext();
        ArrayList<String> notification_tag_txt = CommonHelpers.getNotificationtext(AQI, "");
        if (CommonHelpers.isNotNullEmpty(notification_tag_txt)) {
            if(notification_tag_txt.size() > 0){
                // nextInt(size) gives 0 to size-1; with three lines, for example, any of indexes
                // 0, 1 or 2 is chosen.
                int randNum = new Random().nextInt(notification_tag_txt.size());
                randomStr = notification_tag_txt.get(randNum);
            }
        }
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Intent mIntent = new Intent(NotificationActivity.this, CityListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("test", "test");
        mIntent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across posts and
        // refreshes its extras each time.
        pendingIntent = PendingIntent.getActivity(context, 0, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = getResources();

        // The alarm ringtone rather than the notification tone is used for the sound.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                        .setAutoCancel(true)
                        .setPriority(8)
                        .setSound(soundUri)
                        .setContentTitle("Good Morning")
                        .setContentText(randomStr);
        // Moves events into the big view
        NotificationCompat.InboxStyle inboxStyle =
                new NotificationCompat.InboxStyle();
        String[] events = new String[6];

        inboxStyle.setBigContentTitle(randomStr);
        // Moves events into the expanded layout
        for (int i = 0; i < events.length; i++) {
            inboxStyle.addLine(events[i]);
        }
        // Moves the expanded layout object into the notification object.
        mBuilder.setStyle(inboxStyle);
        notification = mBuilder.build();
        // Hide the notification after its selected
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        // The alarm sound set on the builder plays; only the vibration is the default one.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // These LED fields take effect because FLAG_SHOW_LIGHTS is set above; one blink cycle is
        // 800 ms on and 1000 ms off, 1.8 s in all.
        notification.ledARGB = 0xFFFFA500;
        notification.ledOnMS = 800; //Set led blink
        notification.ledOffMS = 1000; //Set led blink

        notificationManager = (NotificationManager) NotificationActivity.this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
        CommonHelpers.print_log("notif", "Notifications sent.");

    }
}
