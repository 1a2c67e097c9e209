package com.honeywell.decode;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the terminal's Honeywell data collection service (bound with the action
 * com.honeywell.decode.DecodeService at {@link #COMPONENT}), which is a device, not a library. It
 * speaks the "com.honeywell.IExecutor" binder interface that the app's copy of the SDK
 * (scanner.ipc, scanner.reader) calls: JSON-RPC requests for one imager scanner, its properties,
 * the claim, aim, light and decode, and the listeners the app adds. A test hands {@link #binder()}
 * to the binding (e.g. Robolectric's setComponentNameAndServiceForBindService) and then calls
 * {@link #pullTrigger} and {@link #deliverBarcode} as the device would.
 */
public final class DecodeService extends Binder {
    public static final String DESCRIPTOR = "com.honeywell.IExecutor";
    public static final ComponentName COMPONENT = new ComponentName(
            "com.intermec.datacollectionservice", "com.intermec.datacollectionservice.DataCollectionService");

    private static volatile DecodeService current;

    private final List<IBinder> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> properties = new ConcurrentHashMap<>();
    private volatile boolean claimed;
    private volatile boolean lists = true;

    /** A new service, the one the static hooks below act on */
    public static DecodeService binder() {
        current = new DecodeService();
        return current;
    }

    /** A new service of an older version, which cannot list its scanners */
    public static DecodeService unlistingBinder() {
        binder().lists = false;
        return current;
    }

    /** The trigger is pressed or released: the listeners get a scanner.triggerEvent */
    public static void pullTrigger(boolean state) throws JSONException, RemoteException {
        current.notifyListeners(new JSONObject().put("method", "scanner.triggerEvent")
                .put("params", new JSONObject().put("state", state)));
    }

    /** A code is read: the listeners get a scanner.barcodeEvent with its text and Honeywell code id */
    public static void deliverBarcode(String data, String honeywellId) throws JSONException, RemoteException {
        JSONObject barcode = new JSONObject().put("data", data).put("charset", "UTF-8").put("honeywellId", honeywellId)
                .put("aimId", "").put("timestamp", String.valueOf(System.currentTimeMillis()));
        current.notifyListeners(new JSONObject().put("method", "scanner.barcodeEvent")
                .put("params", new JSONObject().put("barcode", barcode)));
    }

    /** Whether the app has claimed the scanner */
    public static boolean isClaimed() {
        return current.claimed;
    }

    private void notifyListeners(JSONObject event) throws RemoteException {
        for (IBinder listener : listeners) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(1);
                data.writeValue(event.toString());
                data.writeValue(null);
                listener.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String json = null;
        Map<String, Object> extras = null;
        if (data.readInt() != 0) {
            json = (String) data.readValue(getClass().getClassLoader());
            extras = (Map<String, Object>) data.readValue(getClass().getClassLoader());
        }
        Map<String, Object> replyExtras = new HashMap<>();
        String response;
        try {
            response = answer(new JSONObject(json), extras, replyExtras).toString();
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
        reply.writeNoException();
        reply.writeInt(1);
        reply.writeValue(response);
        reply.writeValue(replyExtras);
        return true;
    }

    private JSONObject answer(JSONObject request, Map<String, Object> extras, Map<String, Object> replyExtras)
            throws JSONException {
        JSONObject params = request.optJSONObject("params");
        JSONObject result = new JSONObject();
        switch (request.getString("method")) {
            case "scanner.listConnectedScanners":
                if (!lists) {
                    return error(request, -32601, "Method not found");
                }
                result.put("scanners", new JSONArray().put(new JSONObject().put("scanner", "dcs.scanner.imager")));
                break;
            case "scanner.connect":
                // One binder serves the service and the reader's session alike
                replyExtras.put("session", this);
                break;
            case "scanner.addListener":
                if (extras != null && extras.get("listener") instanceof IBinder) {
                    listeners.add((IBinder) extras.get("listener"));
                }
                break;
            case "scanner.claim":
                claimed = true;
                break;
            case "scanner.disconnect":
                claimed = false;
                listeners.clear();
                break;
            case "scanner.setProperties": {
                JSONObject values = params.getJSONObject("values");
                for (java.util.Iterator<String> it = values.keys(); it.hasNext(); ) {
                    String name = it.next();
                    properties.put(name, values.get(name));
                }
                break;
            }
            case "scanner.getProperties": {
                JSONArray names = params.getJSONArray("names");
                JSONObject values = new JSONObject();
                for (int i = 0; i < names.length(); i++) {
                    Object value = properties.get(names.getString(i));
                    if (value != null) {
                        values.put(names.getString(i), value);
                    }
                }
                result.put("values", values);
                break;
            }
            case "scanner.aim":
            case "scanner.light":
            case "scanner.decode":
                if (!claimed) {
                    return error(request, -30000, "Scanner not claimed");
                }
                properties.put(request.getString("method"), params.getBoolean("state"));
                break;
            default:
                return error(request, -32601, "Method not found");
        }
        return new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id")).put("result", result);
    }

    private static JSONObject error(JSONObject request, int code, String message) throws JSONException {
        return new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"))
                .put("error", new JSONObject().put("code", code).put("message", message));
    }
}
