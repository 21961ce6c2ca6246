/*
 * Sends one APIRequestObject to the server as a form POST on a background thread and hands the
 * parsed result to its handler on the UI thread. doInBackground saves the handler, then callAPI
 * sends the JSON as the "req" field and returns the whole reply as one string, or "" after a URL
 * or I/O error. onPostExecute unwraps "response" and calls onSuccess with its data object when
 * status is "1". Otherwise, including empty or malformed replies, it calls onFailure with
 * {"error":"invalid_api_call"}. Only the first request passed in is used.
 */
package com.solbero.indiair.Client;

import android.os.AsyncTask;

import com.solbero.indiair.Api.APIRequestObject;
import com.solbero.indiair.Api.APIResponseTags;
import com.solbero.indiair.Api.APIUrls;
import com.solbero.indiair.Utils.CommonHelpers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class APIHttpClient extends AsyncTask<APIRequestObject, Void, String> {
    /**
     * Written in doInBackground on the worker thread and read in onPostExecute on the UI thread;
     * AsyncTask runs the two in that order.
     */
    ApiResponseHandler responseHandler;

    @Override
    protected String doInBackground(APIRequestObject... params) {
        // Execute with no argument throws ArrayIndexOutOfBoundsException here; any arguments after
        // the first are ignored.
        this.responseHandler = params[0].getRequestHandler();
        return callAPI(params[0]);
    }

    private String callAPI(APIRequestObject params) {
        try {
            // The system property indiair.api_url, when set, replaces BASE_API_URL.
            URL url = new URL(System.getProperty("indiair.api_url", APIUrls.BASE_API_URL));
            try {
                // URL-encoding keeps the JSON's braces, quotes and colons intact as one form
                // value, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
                String urlParameters = "req=" + URLEncoder.encode(params.getRequestData(), "utf-8");
                // Log in chunks so long payloads are not cut off
                int maxLogSize = 1000;
                // Length 2500 gives i = 0, 1, 2 and chunks 0–1000, 1000–2000, 2000–2500; for
                // exactly 2000 the last pass logs the empty range 2000–2000.
                for (int i = 0; i <= urlParameters.length() / maxLogSize; i++) {
                    int start = i * maxLogSize;
                    int end = (i + 1) * maxLogSize;
                    if (end > urlParameters.length()) {
                        end = urlParameters.length();
                    }
                    CommonHelpers.print_log("api call data", urlParameters.substring(start, end));
                }
                CommonHelpers.print_log("api call data", urlParameters);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                // A redirect reply is read as the result instead of being followed.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("charset", "utf-8");
                try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                    // getBytes uses the default charset, but URLEncoder output is plain ASCII, so
                    // the bytes match it on any platform.
                    byte[] postData = urlParameters.getBytes();
                    wr.write(postData);
                }
                StringBuilder stringBuilder = new StringBuilder();
                // For HTTP status 400 or above getInputStream throws IOException, which ends in
                // the catch below; readLine drops line breaks, so the lines are joined without
                // them.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    while (true) {
                        String line = in.readLine();
                        if (line == null) {
                            break;
                        }
                        stringBuilder.append(line);
                    }
                } finally {
                    // In finally, so the connection is released even if reading fails.
                    connection.disconnect();
                }
                String response_str = stringBuilder.toString();
                for (int i = 0; i <= response_str.length() / maxLogSize; i++) {
                    int start = i * maxLogSize;
                    int end = (i + 1) * maxLogSize;
                    if (end > response_str.length()) {
                        end = response_str.length();
                    }
                    CommonHelpers.print_log("api call response", response_str.substring(start, end));
                }
                CommonHelpers.print_log("api call response", stringBuilder.toString());
                return stringBuilder.toString();
            } catch (IOException e) {
                CommonHelpers.print_log("IO EXception", "Internet not working");
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String response) {
        try {
            // An empty or non-JSON reply, or one with no "response" object, throws JSONException
            // and takes the catch at the end.
            JSONObject resObj = new JSONObject(response).getJSONObject(APIResponseTags.COMMON_TAGS.RESPONSE);
            // A missing status or a non-object data throws and reaches the outer catch; with a
            // null handler the else branch runs and also makes no callback.
            if (CommonHelpers.isNotNullEmpty(resObj.getString("status")) && resObj.getString("status").equals("1") && CommonHelpers.isNotNullEmpty(this.responseHandler)) {
                this.responseHandler.onSuccess(resObj.getJSONObject("data"));
            } else {
                try {
                    JSONObject errorObj = new JSONObject();
                    // The failure object is always {"error":"invalid_api_call"}, whatever the
                    // server sent.
                    errorObj.put("error", APIResponseTags.COMMON_TAGS.INVALID_API_CALL);
                    if (CommonHelpers.isNotNullEmpty(this.responseHandler)) {
                        this.responseHandler.onFailure(errorObj);
                    }
                } catch (JSONException errorException) {
                    errorException.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // Parse errors produce the same failure object as a non-"1" status.
            try {
                JSONObject errorObj = new JSONObject();
                errorObj.put("error", APIResponseTags.COMMON_TAGS.INVALID_API_CALL);
                if (CommonHelpers.isNotNullEmpty(this.responseHandler)) {
                    this.responseHandler.onFailure(errorObj);
                }
            } catch (JSONException errorException) {
                errorException.printStackTrace();
            }
        }
    }
}
