/*
 * Holds the API server addresses, a static key string and a public, mutable logging flag.
 */
package com.solbero.indiair.Api;

public class APIUrls {
    /**
     * APIHttpClient uses this only when the system property indiair.api_url is unset.
     */
    public static final String BASE_API_URL = "https://203.0.113.10/indiair/api/";
    public static final String BASE_API_URL_IMAGE = "http://dev.example/go/api/uploadimage";
    public static final String STATIC_API_KEY = "YOUR_STATIC_API_KEY";
    public static boolean is_print_log = true;
}
