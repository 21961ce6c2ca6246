// Stand-in for Firebase's instance id: a push token made once for this install and kept on the
// device. Nothing is ever pushed to it.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    /**
     * Null until FirebaseApp.initializeApp has run.
     */
    public String getToken() {
        Context context = FirebaseApp.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences store = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).apply();
        }
        return token;
    }
}
