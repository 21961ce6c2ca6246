/*
 * Collects a name, email and feedback text and sends them to the server as a "feedback" API
 * request. The send button runs validateData, which marks empty or badly formed fields and calls
 * api_call_feedback only when all checks pass. The server reply comes back through
 * responseHandler, which shows the returned message and moves to SettingsActivity. Cancel and the
 * back key also return to SettingsActivity.
 */
package com.solbero.indiair.indiair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Toast;

import com.solbero.indiair.Api.APIRequestObject;
import com.solbero.indiair.Client.APIHttpClient;
import com.solbero.indiair.Client.ApiResponseHandler;
import com.solbero.indiair.R;
import com.solbero.indiair.Utils.CommonHelpers;
import com.solbero.indiair.Utils.CustomtextwithButton;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFormActivity extends IndiairActivity {

    AppCompatEditText user_name, user_email, user_feedback;
    CustomtextwithButton send_feedback, cancel_feedback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_no_layout);
        initUI();

    }


    /**
     * Initialises the views and the button click listeners.
     */

    private void initUI() {
        send_feedback = findViewById(R.id.send_feedback_btn);
        // Both buttons share the activity as listener; onClick tells them apart by view id.
        send_feedback.setOnClickListener(this);
        cancel_feedback = findViewById(R.id.cancel_feedback_btn);
        cancel_feedback.setOnClickListener(this);
        user_name = findViewById(R.id.feedback_user_name);
        user_email = findViewById(R.id.feedback_user_email);
        user_feedback = findViewById(R.id.feedback_userTxt);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_feedback_btn:
                validateData();
                break;
            case R.id.cancel_feedback_btn:
                startActivity(new Intent(FeedbackFormActivity.this, SettingsActivity.class));
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Fields are checked in the order email, name, feedback, and each failing field gets an error;
     * focusview keeps the last failure. Example: email and feedback both empty means both get
     * errors, but focus goes to feedback.
     */
    private void validateData() {

        View focusview = null;
        boolean isInvalidata = false;
        // A field counts as empty only when the helper reports empty and the text also equals "".
        if (CommonHelpers.isEmpty(user_email.getText().toString())
                && user_email.getText().toString().equals("")) {
            focusview = user_email;
            user_email.setError(getString(R.string.field_error));
            isInvalidata = true;
        }

        if (CommonHelpers.isEmpty(user_name.getText().toString())
                && user_name.getText().toString().equals("")) {
            focusview = user_name;
            user_name.setError(getString(R.string.field_error));
            isInvalidata = true;
        }
        if (CommonHelpers.isEmpty(user_feedback.getText().toString())
                && user_feedback.getText().toString().equals("")) {
            focusview = user_feedback;
            user_feedback.setError(getString(R.string.field_error));
            isInvalidata = true;
        } else if (CommonHelpers.isNotNullEmpty(user_email.getText().toString())) {
            try {
                if (!CommonHelpers.validateEmail(user_email.getText().toString())) {
                    isInvalidata = true;
                    focusview = user_email;
                    user_email.setError(getString(R.string.email_valid_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Every branch that sets isInvalidata also sets focusview, so focusview is non-null here.
        if (isInvalidata) {
            focusview.requestFocus();
        } else {
            api_call_feedback();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(FeedbackFormActivity.this, SettingsActivity.class));
        finish();
    }


    /**
     * Nothing is sent without a network; a Toast is shown instead. The JSON keys name, email and
     * text are sent under the action "feedback", and responseHandler receives the reply.
     */
    private void api_call_feedback() {
        if (isNetworkAvailable()) {
            try {
                APIHttpClient api_client = new APIHttpClient();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("name", user_name.getText().toString());
                jsonObj.put("email", user_email.getText().toString());
                jsonObj.put("text", user_feedback.getText().toString());
                APIRequestObject requesObj = new APIRequestObject("feedback", jsonObj, responseHandler, this);
                api_client.execute(requesObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Internet not working", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Only the JSONObject success callback acts; the string success and failure callbacks do
     * nothing.
     */
    private ApiResponseHandler responseHandler = new ApiResponseHandler() {
        @Override
        public void onSuccess(String responseString) {

        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // The reply must carry api_action "feedback" before the message is shown and the
                // screen leaves for settings.
                if (response.has("api_action")) {
                    if (response.getString("api_action").equals("feedback")) {
                        Toast.makeText(FeedbackFormActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(FeedbackFormActivity.this, SettingsActivity.class));
                        finish();


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onFailure(JSONObject response) {

        }
    };
}
