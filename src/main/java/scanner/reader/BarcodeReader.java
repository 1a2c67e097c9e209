/*
 * A client-side handle to a remote scanner service. It sends every command as a Request through
 * one IExecutor and turns callbacks from the service into listener events. Each command method
 * checks closed, builds a request with Requests, passes it to sendRequest and checks the reply.
 * addListener creates one callback stub per listener object and class, records it through
 * updateListener, and sends it to the service. The service later calls execute on that stub with
 * JSON event messages. When the reader is parcelled, only the executor's binder travels.
 */
package scanner.reader;

import android.os.Parcelable;
import android.os.RemoteException;

import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import scanner.ipc.IExecutor;
import scanner.ipc.Request;

public final class BarcodeReader implements Parcelable {

    /**
     * Every command goes through this one executor. It is a Proxy when the service runs in another
     * process.
     */
    public final IExecutor executor;  // Used to execute remote commands.

    // Map of interfaces to listeners:
    public Map<Class<?>, Map<Object, IExecutor>> listeners;
    // Map of interfaces to listener registration counts:
    public Map<Class<?>, Map<Object, Integer>> listenerCounts;

    public interface BarcodeListener extends EventListener {

        public void onBarcode(BarcodeEvent event);

        public void onFailure(FailureEvent event);
    }

    public interface TriggerListener extends EventListener {

        public void onTrigger(TriggerEvent event);
    }

    public boolean closed = false;  // true if the reader is closed.

    {
        // Initialize listener maps:
        listeners = new HashMap<>();
        // Only these two listener classes get entries. For any other class, lookups in listeners
        // and listenerCounts return null.
        listeners.put(BarcodeListener.class, new HashMap<Object, IExecutor>());
        listeners.put(TriggerListener.class, new HashMap<Object, IExecutor>());

        listenerCounts = new HashMap<>();
        listenerCounts.put(BarcodeListener.class, new HashMap<Object, Integer>());
        listenerCounts.put(TriggerListener.class, new HashMap<Object, Integer>());
    }

    public BarcodeReader(IExecutor executor) {
        this.executor = executor;
    }

    public BarcodeReader(android.os.Parcel in) {
        // This reads the binder that writeToParcel wrote. asInterface turns it back into the local
        // stub within the same process, or into a Proxy across processes.
        this.executor = IExecutor.Stub.asInterface(in.readStrongBinder());
    }

    public final void addListener(Object listener, Class<?> listenerClass) {

        // Check if the reader is open.
        if (closed) {
            throw new IllegalStateException("BarcodeReader is closed");
        }

        // Get the remote listener.
        IExecutor remoteListener;
        // Holding the lock on listeners while looking up and creating the stub keeps two
        // concurrent calls for the same object from each making their own stub.
        synchronized (listeners) {
            remoteListener = null;
            Map<Object, IExecutor> existing = listeners.get(listenerClass);

            if (existing != null) {
                remoteListener = existing.get(listener);

                // A repeat registration only raises the count. The existing stub is still sent to
                // the service again below.
                if (remoteListener != null) {
                    // This listener instance has already been registered.
                    updateListener(listenerClass, listener, null);
                } else {
                    // A remote listener needs to be created.
                    remoteListener = new IExecutor.Stub() {
                        // This runs when the service calls back. It decodes the message's "method"
                        // field into an event, then delivers the event to the listener and
                        // listenerClass captured from addListener, but only if the event kind fits
                        // that class.
                        @Override
                        public Request execute(Request requestParcel) {

                            EventObject event;

                            BarcodeReader source = BarcodeReader.this;

                            // Convert the Parcel into an event.
                            try {
                                // Example:
                                // {"method":"scanner.triggerEvent","params":{"state":true}} takes
                                // the trigger branch and yields a TriggerEvent whose state is
                                // true.
                                JSONObject request = new JSONObject(requestParcel.json);
                                String eventType = request.getString("method");

                                if (eventType.equals("scanner.barcodeEvent")) {
                                    // The barcode fields sit under params.barcode. bounds is
                                    // optional, but a missing data, charset, honeywellId, aimId or
                                    // timestamp makes getString throw JSONException.
                                    JSONObject barcodeInfo = request.getJSONObject("params").getJSONObject("barcode");
                                    String bounds = null;

                                    if (barcodeInfo.has("bounds")) {
                                        bounds = barcodeInfo.getString("bounds");
                                    }

                                    event = new BarcodeEvent(
                                            source,
                                            barcodeInfo.getString("data"),
                                            barcodeInfo.getString("charset"),
                                            barcodeInfo.getString("honeywellId"),
                                            barcodeInfo.getString("aimId"),
                                            barcodeInfo.getString("timestamp"),
                                            bounds);

                                } else if (eventType.equals("scanner.failureEvent")) {
                                    JSONObject failureInfo = request.getJSONObject("params");
                                    event = new FailureEvent(source, failureInfo.getString("timestamp"));

                                } else if (eventType.equals("scanner.triggerEvent")) {
                                    JSONObject triggerInfo = request.getJSONObject("params");

                                    event = new TriggerEvent(eventType, triggerInfo.getBoolean("state"));

                                } else if (eventType.equals("internal.scannerDeviceEvent")) {
                                    JSONObject requestDeviceInfo = request.getJSONObject("params");

                                    DeviceInfo deviceInfo;
                                    int state;

                                    deviceInfo = Requests.parseDeviceInfo(requestDeviceInfo.getJSONObject("info"));

                                    // optInt returns 0 when the info object lacks this key, so the
                                    // connection state defaults to 0.
                                    state = requestDeviceInfo.getJSONObject("info").optInt("IMG_CONNECTION_STATUS", 0);

                                    event = new DeviceEvent(eventType, deviceInfo, state);
                                } else {
                                    // An unknown method yields a null event. null fails every
                                    // instanceof test below, so nothing is delivered.
                                    event = null;
                                }
                            } catch (JSONException ex) {
                                // execute declares no checked exceptions, so a malformed message
                                // is rethrown as unchecked.
                                throw new RuntimeException("An error occurred while communicating with the scanner service.", ex);
                            }

                            // Emit the event.
                            if (event instanceof BarcodeEvent && BarcodeListener.class.equals(listenerClass)) {
                                // Delivery needs both the event kind and the registered class to
                                // match. An object registered as a TriggerListener never gets
                                // barcode events, even if it also implements BarcodeListener.
                                BarcodeListener barcodeListener = (BarcodeListener) listener;
                                barcodeListener.onBarcode((BarcodeEvent) event);

                            } else if (event instanceof FailureEvent && BarcodeListener.class.equals(listenerClass)) {
                                BarcodeListener barcodeListener = (BarcodeListener) listener;
                                barcodeListener.onFailure((FailureEvent) event);

                            } else if (event instanceof TriggerEvent && TriggerListener.class.equals(listenerClass)) {
                                TriggerListener triggerListener = (TriggerListener) listener;
                                triggerListener.onTrigger((TriggerEvent) event);
                            }

                            // Events are processed locally, no need to send a response.
                            return null;
                        }
                    };

                    updateListener(listenerClass, listener, remoteListener);
                }
            }
        }

        // Create and set the registration request
        Request request = Requests.newRequest("scanner.addListener");
        // The stub goes to the service on every call, including repeat registrations, so the
        // service sees it once per addListener call.
        request.params.put("listener", remoteListener);

        // Send the request
        Request response = sendRequest(request);

        // The reply is checked only after the local maps have been updated, so a rejected
        // registration is still counted locally.
        Requests.checkResponse(response);
    }

    /**
     * Sends "scanner.aim" with a single "state" flag. setDecode and setLight follow the same steps
     * with their own method names.
     */
    public void setAim(boolean on) {
        if (closed) {
            throw new IllegalStateException("BarcodeReader is closed");
        }

        // Create a new request
        Request request = Requests.newRequest("scanner.aim", "state", on);
        Request response = sendRequest(request);

        Requests.prepareRequest(response);
        Requests.finishRequest(response);
        Requests.checkResponse(response);
    }

    public void setDecode(boolean on) {
        if (closed) {
            throw new IllegalStateException("BarcodeReader is closed");
        }

        // Create a new request
        Request request = Requests.newRequest("scanner.decode", "state", on);
        Request response = sendRequest(request);

        Requests.prepareRequest(response);
        Requests.finishRequest(response);
        Requests.checkResponse(response);
    }

    public void setLight(boolean on) {
        if (closed) {
            throw new IllegalStateException("BarcodeReader is closed");
        }

        // Create a new request
        Request request = Requests.newRequest("scanner.light", "state", on);
        Request response = sendRequest(request);

        Requests.prepareRequest(response);
        Requests.finishRequest(response);
        Requests.checkResponse(response);
    }

    @Override
    public final int describeContents() {
        // The reader's parcel holds only a binder, with no file descriptors, so it reports no
        // special contents.
        return 0;
    }

    @Override
    public final void writeToParcel(android.os.Parcel out, int flags) {
        // Only the executor binder is written. A reader rebuilt from this parcel starts with empty
        // listener maps and closed set to false.
        out.writeStrongBinder(this.executor.asBinder());
    }

    /**
     * Asks the service for one property through "scanner.getProperties", copies result.values into
     * a map, then checks that the name is present and the value type fits. Example: a reply value
     * of 5 parses as Integer, so getProperty(name, Integer.class) returns 5, while asking for
     * String.class throws RuntimeException.
     */
    public final <T> T getProperty(final String name, final Class<T> type) throws PropertyNotFoundException {

        // Check arguments.
        if (name == null) {
            // name is checked before closed, so a null name fails with IllegalArgumentException
            // even on a closed reader.
            throw new IllegalArgumentException("Parameters cannot be null.");
        }

        TreeSet<String> names = new TreeSet<>();
        names.add(name);

        if (closed) {
            throw new IllegalStateException("BarcodeReader is closed");
        }

        Map<String, Object> properties = new HashMap<>();

        if (!names.isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            // toArray gives an Object[] holding the single requested name.
            params.put("names", names.toArray());

            Request response = sendRequest(Requests.newRequest("scanner.getProperties", params));
            Requests.checkResponse(response);  // Throws if error response.

            // Process the result
            try {
                JSONObject result = new JSONObject(response.json);
                JSONObject values = result.getJSONObject("result").getJSONObject("values");

                for (@SuppressWarnings("unchecked") Iterator<String> it = values.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // values.get returns org.json types such as Integer, Long, Double, Boolean,
                    // String, JSONObject or JSONArray, so the requested type must match one of
                    // these.
                    properties.put(key, values.get(key));
                }
            } catch (JSONException ex) {
                throw new RuntimeException("An error occurred while communicating with the scanner service.", ex);
            }
        }

        // A reply that omits the name gives the checked PropertyNotFoundException, not a null
        // result.
        if (!properties.containsKey(name)) {
            throw new PropertyNotFoundException("Property not found: " + name);
        }

        if (!type.isAssignableFrom(properties.get(name).getClass())) {
            throw new RuntimeException("Property is not of type " + type.getSimpleName());
        }

        return type.cast(properties.get(name));
    }

    /**
     * Sends a single name and value as {"values": {name: value}} through "scanner.setProperties".
     * Null arguments are rejected before the closed check.
     */
    public final void setProperty(final String name, final Object value) {

        if (name == null || value == null) {
            throw new IllegalArgumentException("Parameters cannot be null.");

        } else {
            Map<String, Object> values = new HashMap<>();
            values.put(name, value);

            if (closed) {
                throw new IllegalStateException("BarcodeReader is closed");
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("values", values);
            Request response = sendRequest(Requests.newRequest("scanner.setProperties", params));
            Requests.checkResponse(response);
        }

    }

    public static final Parcelable.Creator<BarcodeReader> CREATOR = new Parcelable.Creator<BarcodeReader>() {
        @Override
        public BarcodeReader createFromParcel(android.os.Parcel in) {
            return new BarcodeReader(in);
        }

        @Override
        public BarcodeReader[] newArray(int size) {
            return new BarcodeReader[size];
        }
    };

    /**
     * A RemoteException becomes an unchecked exception, so none of the command methods declare it.
     */
    public Request sendRequest(Request request) {
        try {
            return this.executor.execute(request);
        } catch (RemoteException ex) {
            throw new RuntimeException("An error occurred while communicating with the scanner service.", ex);
        }
    }

    /**
     * Records a listener registration.
     *
     * @param listenerClass The type of listener to update.
     * @param listener      The listener to update.
     * @param remote        The newly created remote listener, or
     *                      null if the listener was already registered.
     */
    public final void updateListener(Class<?> listenerClass, Object listener, IExecutor remote) {

        // Get the listener counts.
        Map<Object, Integer> counts = listenerCounts.get(listenerClass);

        // Validate the listener class counts.
        if (counts != null) {
            // Get the new event listener count.
            Integer newCount;

            // A non-null remote marks a first registration: the stub is stored and the count
            // starts at 1. Otherwise the stored count goes up by one. Example: two addListener
            // calls with one object give counts 1, then 2.
            if (remote != null) {
                // Get the registered event listener.
                Map<Object, IExecutor> registered = listeners.get(listenerClass);

                // Validate the listener class registry.
                if (registered == null) {
                    // Without a registry for this class, neither the stub nor a count is recorded.
                    return;
                }

                // Register the listener.
                registered.put(listener, remote);

                // First registration.
                newCount = 1;

            } else {
                // Increment the registration count.
                newCount = counts.get(listener) + 1;
            }

            // Store the listener count.
            counts.put(listener, newCount);
        }
    }

}
