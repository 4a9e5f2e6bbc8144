package com.cynonex.dsktvorder.utils;

import com.cynonex.dsktvorder.common.AppException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one parsed JSON object. Creating never throws (null or bad text leaves it empty); the
 * getters throw AppException (json) for a missing object, key or wrong type.
 */
public class JsonUtil {

    private JSONObject jsonObject;

    /**
     * Private, so instances come only from newJsonUtil; jsonObject may be null and is never
     * reassigned.
     */
    private JsonUtil(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public static JsonUtil newJsonUtil(String json) {
        JSONObject obj = null;
        if (json != null) {
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                EvLog.e("JsonUtil", "JSON解析失败: " + e.getMessage());
            }
        }
        return new JsonUtil(obj);
    }

    private Object get(String key) throws AppException {
        // Reached when the text was null or did not parse.
        if (jsonObject == null) {
            throw AppException.json(new JSONException("No JSON object"));
        }
        try {
            // A missing key throws, but a JSON null comes back as JSONObject.NULL, so getString
            // then returns "null".
            return jsonObject.get(key);
        } catch (JSONException e) {
            throw AppException.json(e);
        }
    }

    /**
     * A nested object or array comes back as its JSON text.
     */
    public String getString(String key) throws AppException {
        Object value = get(key);
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    public boolean getBoolean(String key) throws AppException {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Also accepts the strings "true" and "false" in any case, e.g. "TRUE"; numbers such as 1
        // are rejected.
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return true;
        }
        if ("false".equalsIgnoreCase(String.valueOf(value))) {
            return false;
        }
        throw AppException.json(new JSONException(key + " is not a boolean"));
    }

    /**
     * A value sent as JSON text is parsed.
     */
    public JSONObject getJSONObject(String key) throws AppException {
        Object value = get(key);
        try {
            // A string holding JSON text, e.g. "{\"a\":1}", is parsed; any other value throws
            // AppException.
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject(String.valueOf(value));
        } catch (JSONException e) {
            throw AppException.json(e);
        }
    }

    /**
     * A value sent as JSON text is parsed.
     */
    public JSONArray getJSONArray(String key) throws AppException {
        Object value = get(key);
        try {
            return value instanceof JSONArray ? (JSONArray) value : new JSONArray(String.valueOf(value));
        } catch (JSONException e) {
            throw AppException.json(e);
        }
    }
}
