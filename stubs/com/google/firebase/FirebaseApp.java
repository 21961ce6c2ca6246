// Stand-in for Firebase (a service that can't be had here): it keeps the app's context, so that
// FirebaseInstanceId can give this install a token of its own.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static Context context;

    public static FirebaseApp initializeApp(Context appContext) {
        context = appContext.getApplicationContext();
        return new FirebaseApp();
    }

    public static Context getContext() {
        return context;
    }
}
