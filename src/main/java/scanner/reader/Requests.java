package scanner.reader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import scanner.ipc.Request;

/**
 * The scanner service's JSON-RPC 2.0 messages: requests carry their parameters in the JSON, and
 * binders (which JSON cannot hold) in the request's params map. The checks throw unchecked
 * exceptions, since the reader's commands declare none.
 */
public final class Requests {

    /** The error codes of the service besides those of JSON-RPC */
    public static final int SCANNER_NOT_CLAIMED = -30000;
    public static final int SCANNER_UNAVAILABLE = -30001;
    public static final int INVALID_PARAMS = -32602;

    /**
     * Ids start at 1 and stay distinct across threads; past Integer.MAX_VALUE they wrap to
     * negative numbers.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private Requests() {}

    public static Request newRequest(String method) {
        // No parameters still sends an empty params object.
        return newRequest(method, new HashMap<String, Object>());
    }

    public static Request newRequest(String method, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return newRequest(method, params);
    }

    public static Request newRequest(String method, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", nextId.getAndIncrement());
            json.put("jsonrpc", "2.0");
            json.put("method", method);
            json.put("params", new JSONObject(params));
        } catch (JSONException ex) {
            throw new IllegalArgumentException("The request cannot be encoded: " + method, ex);
        }
        // The parameters travel only inside the JSON; the request's own map starts empty for
        // binders.
        Request request = new Request(json.toString());
        request.params = new HashMap<>();
        return request;
    }

    /** Fails on a missing response or an error; an error about the parameters is an IllegalArgumentException */
    public static void checkResponse(Request response) {
        // A missing response and one without JSON are treated alike.
        if (response == null || response.json == null) {
            throw new RuntimeException("No response from the scanner service.");
        }
        JSONObject error = error(response);
        if (error == null) {
            return;
        }
        // Without a message the code is shown, e.g. "Scanner service error -32000"; a missing code
        // reads as 0.
        String message = error.optString("message", "Scanner service error " + error.optInt("code"));
        if (error.optInt("code") == INVALID_PARAMS) {
            throw new IllegalArgumentException(message);
        }
        throw new RuntimeException(message);
    }

    /** Fails when the reader has not claimed the scanner */
    public static void prepareRequest(Request response) {
        // errorCode gives 0 for a missing response, so this check lets it pass.
        if (errorCode(response) == SCANNER_NOT_CLAIMED) {
            throw new IllegalStateException("The scanner is not claimed.");
        }
    }

    /** Fails when the scanner is unavailable, e.g. claimed by another application */
    public static void finishRequest(Request response) {
        if (errorCode(response) == SCANNER_UNAVAILABLE) {
            throw new IllegalStateException("The scanner is unavailable.");
        }
    }

    /** A scanner as the service describes it; only its name is kept */
    public static DeviceInfo parseDeviceInfo(JSONObject info) {
        // IMG_SCANNER_NAME is preferred; the scanner field is the fallback.
        String name = info.optString("IMG_SCANNER_NAME", info.optString("scanner"));
        return new DeviceInfo(name, "", "", "", "", "", "", "", "", 0, 0);
    }

    private static JSONObject error(Request response) {
        try {
            // Text that is not a JSON object makes the constructor throw.
            return new JSONObject(response.json).optJSONObject("error");
        } catch (JSONException ex) {
            throw new RuntimeException("An error occurred while communicating with the scanner service.", ex);
        }
    }

    private static int errorCode(Request response) {
        if (response == null || response.json == null) {
            // 0 matches neither service code, so both checks pass.
            return 0;
        }
        JSONObject error = error(response);
        return error != null ? error.optInt("code") : 0;
    }
}
