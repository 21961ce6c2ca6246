/*
 * Holds one text and its exception object, both starting empty, not null.
 */
package com.solbero.indiair.Utils;

import org.json.JSONObject;

public class FunctionIconDetails {
    public String icon_txt = "";

    public JSONObject exception =  new JSONObject();

}
