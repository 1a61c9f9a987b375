/*
 * Builds the extra data carried by a custom IM message: a command, a message text and a JSON
 * param, plus fixed version and action values. toJsonString serialises the plain fields with Gson
 * and then re-adds param through org.json to produce the wire string.
 */
package com.teltalor.LiveLib.AlnoVex.model.PCIM;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName PCIMCustomMsg
 * @Description TIM自定义消息附加数据对象
 *
 */
public class PCIMCustomMsg {

    private String version;
    private int    action;
    private String command;
    private String message;
    private JSONObject param;

    /**
     * Every new message starts with version "1.0.0" and action 500. No setter changes these, so
     * they always go out as is.
     */
    public PCIMCustomMsg() {
        version = "1.0.0";
        action = 500;
    }

    public String getCommand() {return command;}

    public String getMessage() {return message;}

    public JSONObject getParam() {return param;}

    public void setCommand(String command) {this.command = command;}

    public void setMessage(String message) {this.message = message;}

    public void setParam(JSONObject param) {this.param = param;}

    /**
     * 将PCIMCustomMsg转换成json字符串
     * @return json字符串，参数错误时返回null
     */
    public String toJsonString() {
        try {
            JSONObject jsonBaseObject = new JSONObject(new Gson().toJson(this));
            // param is put again so that the output holds the JSONObject's own keys rather than
            // Gson's reflective view of it. A null param removes the key.
            jsonBaseObject.put("param",param);
            return jsonBaseObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws JSONException, so callers must handle a null
        // result.
        Log.e("PCIMCustomMsg", "toJsonString: 参数错误");
        return null;
    }

}
