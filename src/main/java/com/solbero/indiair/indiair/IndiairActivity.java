/*
 * Base activity that the app's screens extend; its onCreate fills the shared fields: application
 * context, the per-user and static preference files, language code and database handler.
 * Subclasses must call super.onCreate before using them. The empty onClick lets subclasses
 * register the activity as a listener and override the callback.
 */
package com.solbero.indiair.indiair;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solbero.indiair.Utils.CommonHelpers;
import com.solbero.indiair.db.AndroidDBHandler;

/**
 * Base activity holding the shared preferences, language code and database handler.
 */

public class IndiairActivity extends Activity implements View.OnClickListener {
    String[] myAddCityarray;
    protected SharedPreferences pref, static_pref;
    protected RelativeLayout loading_view;
    AndroidDBHandler dbHandler;
    protected Context context;
    protected String language_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context of application
        context = getApplicationContext();
        // local preferences
        pref = getApplicationContext().getSharedPreferences("com.solbero.indiair", MODE_PRIVATE);
        // static preferences
        static_pref = getApplicationContext().getSharedPreferences("com.solbero.indiair_static", MODE_PRIVATE);
        // language code
        language_code = "en";

        // The language stays "en" unless the preferences hold a "language" value.
        if (CommonHelpers.isNotNullEmpty(pref))
            language_code = pref.getString("language", "en");

        // android db handler
        dbHandler = AndroidDBHandler.getDBHandler(getApplicationContext());

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns true only if there is an active network that reports itself connected; no active
     * network gives null, hence false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }


}
