package com.solbero.indiair.indiair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.solbero.indiair.R;
import com.solbero.indiair.Utils.CustomTextview;

/**
 * Shows the privacy policy text from a string resource in a WebView.
 */
public class PrivacyPolicyActivity extends IndiairActivity {

    WebView webview;
    CustomTextview action_bar_title;
    ImageButton back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_layout);
        initUI();
    }

    /**
     * Initialises the action bar, the back button and the privacy policy web view.
     */

    private void initUI() {
        action_bar_title = findViewById(R.id.action_bar_tv);
        action_bar_title.setVisibility(View.VISIBLE);
        action_bar_title.setText("Privacy Policy");
        back_button = findViewById(R.id.left_btn);
        back_button.setVisibility(View.VISIBLE);
        // Back opens SettingsActivity with the slide animation and finishes this screen.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacyPolicyActivity.this,SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        });
        webview = findViewById(R.id.webview_privacy_txt);

        final String webContent = "<html><head><style type=\"text/css\">body{color:#757575;font-size:14px;line-height:18px;}</style></head><body>" + getString(R.string.privacy_policy_txt) + "</body></html>";
        // The string resource is loaded as HTML in the styled page, so any markup in it is
        // rendered. A null base URL makes the WebView use about:blank as the base.
        webview.loadDataWithBaseURL(null, webContent, "text/html ; charset=utf-8", "utf-8", null);
    }
}
