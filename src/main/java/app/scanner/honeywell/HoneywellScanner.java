/*
 * Adapts a barcode reader, reached through a bound Android service, to the app's NamedScanner
 * interface. start binds the service; once it connects, a coroutine picks a reader, stores it in
 * barcodeReader, launches property writes, registers this object for barcode and trigger events
 * and claims the reader. The lifecycle methods (resume, pause, bindCamera, unbindCamera, stop)
 * each launch a small action that works on barcodeReader or scannerService. Those fields stay null
 * until the connection arrives, so every action checks for null first. Decoded events come back
 * through onBarcode, which maps the reader's symbology id to a BarcodeFormat and dispatches a
 * Barcode.
 */
package app.scanner.honeywell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.KeyEvent;

import app.logging.AppLogger;

import app.scanner.Barcode;
import app.scanner.BarcodeFormat;
import app.scanner.NamedScanner;
import app.scanner.ScanListener;

import com.selribex.dct.R;

import app.util.CoroutineUtils;

import scanner.ipc.Request;

import scanner.reader.BarcodeEvent;
import scanner.reader.BarcodeReader;
import scanner.reader.ConnectionHandler;
import scanner.reader.DeviceInfo;
import scanner.reader.FailureEvent;
import scanner.reader.PropertyNotFoundException;
import scanner.reader.Requests;
import scanner.reader.ScannerConnection;
import scanner.reader.TriggerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentActivity;

/**
 * This is a wrapper for Honeywell scanner
 */

public final class HoneywellScanner extends NamedScanner implements BarcodeReader.BarcodeListener, BarcodeReader.TriggerListener {

    /**
     * Assigned in start's connection callback and read by CleanupAction index 1 to release the
     * binding. It is null until the service connects.
     */
    public ScannerConnection scannerService;
    /**
     * Null until start's connection coroutine opens a reader. Every action below reads it fresh
     * and skips its work while it is null. CleanupAction closes the reader but never clears this
     * field.
     */
    public BarcodeReader barcodeReader;
    public final Context context;
    /**
     * Display name resolved once from string resources at construction and returned unchanged by
     * scannerName.
     */
    public final String name;

    public static final List<String> supportedModels = CollectionsKt.listOf(new String[]{"Dolphin CT40", "Dolphin CT50", "Dolphin CT60", "Dolphin CT80", "Dolphin 75e", "CN51", "CN75", "CN75e", "CK75", "EDA50", "EDA50K", "EDA51", "EDA70", "VM1A"});

    /**
     * Only stores the context and resolves the name. No service binding or reader work happens
     * until start is called.
     */
    public HoneywellScanner(Context aContext, ScanListener scannerServiceListener) {
        super(scannerServiceListener);
        context = aContext;
        name = aContext.getString(R.string.honeywell);
    }

    @Override
    public String scannerName() {
        return name;
    }

    /**
     * Like pause, bindCamera and unbindCamera, this only launches an action. The reader is changed
     * inside ResumeAction, which does nothing before a reader exists.
     */
    @Override
    public void resume() {
        CoroutineUtils.launch(new ResumeAction());
    }

    @Override
    public void pause() {
        CoroutineUtils.launch(new PauseAction());
    }

    @Override
    public void bindCamera() {
        CoroutineUtils.launch(new BindCameraAction());
    }

    @Override
    public void unbindCamera() {
        CoroutineUtils.launch(new UnbindCameraAction());
    }

    /**
     * A null event is reported as a result message instead of a barcode. Otherwise the event's
     * text is paired with a format derived from its symbology id and dispatched.
     */
    @Override
    public void onBarcode(BarcodeEvent event) {
        if (event == null) {
            dispatchResult("Result event was null");
        } else {
            String data = event.data;
            BarcodeFormat barcodeFormat;
            String honeywellId = event.honeywellId;
            // The switch compares hashCode first and then equals. For a one-character string,
            // String.hashCode equals that character's code. For example, "D" hashes to 68, matches
            // case 68, passes equals and maps to EAN_8. A longer id whose hash lands on one of
            // these cases fails equals and, like every id not listed, becomes Unknown.
            switch (honeywellId.hashCode()) {
                case 44:
                    if (honeywellId.equals(",")) {
                        barcodeFormat = BarcodeFormat.Info_Mail;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 60:
                    if (honeywellId.equals("<")) {
                        barcodeFormat = BarcodeFormat.CODE_32;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 63:
                    if (honeywellId.equals("?")) {
                        barcodeFormat = BarcodeFormat.Korea_Post;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 65:
                    if (honeywellId.equals("A")) {
                        barcodeFormat = BarcodeFormat.Australian_Post;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 66:
                    if (honeywellId.equals("B")) {
                        barcodeFormat = BarcodeFormat.British_Post;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 67:
                    if (honeywellId.equals("C")) {
                        barcodeFormat = BarcodeFormat.Canadian_Post;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 68:
                    if (honeywellId.equals("D")) {
                        barcodeFormat = BarcodeFormat.EAN_8;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 69:
                    if (honeywellId.equals("E")) {
                        barcodeFormat = BarcodeFormat.UPC_E;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 72:
                    if (honeywellId.equals("H")) {
                        barcodeFormat = BarcodeFormat.HanXin;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 73:
                    if (honeywellId.equals("I")) {
                        barcodeFormat = BarcodeFormat.GS1_128;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 74:
                    if (honeywellId.equals("J")) {
                        barcodeFormat = BarcodeFormat.Japanese_Post;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 75:
                    if (honeywellId.equals("K")) {
                        barcodeFormat = BarcodeFormat.Netherlands_Post;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 76:
                    if (honeywellId.equals("L")) {
                        barcodeFormat = BarcodeFormat.Planet_Code;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 77:
                    if (honeywellId.equals("M")) {
                        barcodeFormat = BarcodeFormat.Intelligent_Mail;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 78:
                    if (honeywellId.equals("N")) {
                        barcodeFormat = BarcodeFormat.Postal_4i;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 80:
                    if (honeywellId.equals("P")) {
                        barcodeFormat = BarcodeFormat.Postnet;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 81:
                    if (honeywellId.equals("Q")) {
                        barcodeFormat = BarcodeFormat.China_Post;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 82:
                    if (honeywellId.equals("R")) {
                        barcodeFormat = BarcodeFormat.MicroPDF417;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 84:
                    if (honeywellId.equals("T")) {
                        barcodeFormat = BarcodeFormat.TLC_39;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 86:
                    if (honeywellId.equals("V")) {
                        barcodeFormat = BarcodeFormat.Codablock_A;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 89:
                    if (honeywellId.equals("Y")) {
                        barcodeFormat = BarcodeFormat.NEC_2_5;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 97:
                    if (honeywellId.equals("a")) {
                        barcodeFormat = BarcodeFormat.Codabar;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 98:
                    if (honeywellId.equals("b")) {
                        barcodeFormat = BarcodeFormat.CODE_39;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 99:
                    if (honeywellId.equals("c")) {
                        barcodeFormat = BarcodeFormat.UPC_A;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 100:
                    if (honeywellId.equals("d")) {
                        barcodeFormat = BarcodeFormat.EAN_13;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 101:
                    if (honeywellId.equals("e")) {
                        barcodeFormat = BarcodeFormat.Interleaved_2_5;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 102:
                    if (honeywellId.equals("f")) {
                        barcodeFormat = BarcodeFormat.Straight_2_5;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 103:
                    if (honeywellId.equals("g")) {
                        barcodeFormat = BarcodeFormat.MSI;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 104:
                    if (honeywellId.equals("h")) {
                        barcodeFormat = BarcodeFormat.CODE_11;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 105:
                    if (honeywellId.equals("i")) {
                        barcodeFormat = BarcodeFormat.CODE_93;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 106:
                    if (honeywellId.equals("j")) {
                        barcodeFormat = BarcodeFormat.CODE_128;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 109:
                    if (honeywellId.equals("m")) {
                        barcodeFormat = BarcodeFormat.Matrix_2_5;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 113:
                    if (honeywellId.equals("q")) {
                        barcodeFormat = BarcodeFormat.Codablock_F;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 114:
                    if (honeywellId.equals("r")) {
                        barcodeFormat = BarcodeFormat.PDF_417;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 115:
                    if (honeywellId.equals("s")) {
                        barcodeFormat = BarcodeFormat.QR;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 116:
                    if (honeywellId.equals("t")) {
                        barcodeFormat = BarcodeFormat.Telepen;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 119:
                    if (honeywellId.equals("w")) {
                        barcodeFormat = BarcodeFormat.DataMatrix;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 120:
                    if (honeywellId.equals("x")) {
                        barcodeFormat = BarcodeFormat.MaxiCode;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 121:
                    if (honeywellId.equals("y")) {
                        barcodeFormat = BarcodeFormat.GS1_DataBar;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 122:
                    if (honeywellId.equals("z")) {
                        barcodeFormat = BarcodeFormat.Aztec;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 123:
                    if (honeywellId.equals("{")) {
                        barcodeFormat = BarcodeFormat.GS1_DataBar_Limited;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                case 125:
                    if (honeywellId.equals("}")) {
                        barcodeFormat = BarcodeFormat.GS1_DataBar_Expanded;
                        break;
                    }
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
                default:
                    barcodeFormat = BarcodeFormat.Unknown;
                    break;
            }
            // The event text is passed through unchanged; only the format comes from the mapping
            // above.
            dispatchBarcode(new Barcode(data, barcodeFormat));
        }
    }

    /**
     * A null event is reported as a result message. Otherwise the trigger's state is passed
     * straight to setEnabled, so enabling follows the physical trigger once start has registered
     * this object as a TriggerListener.
     */
    @Override
    public void onTrigger(TriggerEvent event) {
        if (event == null)
            dispatchResult("Trigger event was null");
        else
            setEnabled(event.state);
    }

    /**
     * Hardware key events are ignored here. Trigger input arrives through onTrigger instead.
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {}

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {}

    /**
     * The failure event's contents are not inspected, so every failure produces the same message.
     */
    @Override
    public void onFailure(FailureEvent event) {
        dispatchResult("Scanning failed");
    }

    /**
     * Only builds the callback and binds the service, then returns. All reader setup happens
     * later, inside the callback's coroutine.
     */
    @Override
    public void start(final FragmentActivity activity) {
        // Captured for the anonymous classes below, which assign scannerService and barcodeReader
        // on it.
        final HoneywellScanner scanner = this;
        Context context = this.context;
        // ConnectionHandler invokes this once the service connects. It moves the whole setup into
        // a coroutine.
        ScannerConnection.ConnectionCallback callback = new ScannerConnection.ConnectionCallback() {
            @Override
            public final void onConnected(final ScannerConnection connection) {
                CoroutineUtils.launch(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        try {
                            // The connection is stored before anything else, so CleanupAction can
                            // release the binding even if later setup throws.
                            scanner.scannerService = connection;
                            Objects.requireNonNull(connection);
                            List<DeviceInfo> scannerList = new ArrayList<>();
                            BarcodeReader reader = null;
                            // Labelled block. Breaking out of it skips the JSON parsing and leaves
                            // scannerList empty.
                            listScanners:
                            try {
                                Request request = Requests.newRequest("scanner.listConnectedScanners");
                                Request response;
                                try {
                                    // The remote call declares RemoteException, which is wrapped
                                    // in a RuntimeException here.
                                    response = connection.service.execute(request);
                                } catch (RemoteException e) {
                                    throw new RuntimeException("Failed to execute request", e);
                                }
                                try {
                                    Requests.checkResponse(response);
                                } catch (RuntimeException e) {
                                    // Only a failure whose message contains "Method not found"
                                    // takes the fallback; any other response error is rethrown.
                                    // After the break, scannerList is empty, so the device loop
                                    // below never runs and reader keeps the imager opened here.
                                    if (!e.getMessage().contains("Method not found")) {
                                        throw e;
                                    }
                                    // the scanner service does not support listing its scanners
                                    // so its default reader, the internal imager, is opened
                                    reader = connection.openReader("dcs.scanner.imager");
                                    break listScanners;
                                }
                                // Expects response JSON shaped as {"result":{"scanners":[...]}}. A
                                // missing key raises JSONException, which is wrapped with a
                                // generic message.
                                JSONArray scanners = new JSONObject(response.json).getJSONObject("result")
                                        .getJSONArray("scanners");
                                for (int i = 0; i < scanners.length(); i++) {
                                    scannerList.add(Requests.parseDeviceInfo(scanners.getJSONObject(i)));
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException("An error occurred while communicating with the scanner service.", e);
                            }
                            // Devices are checked in list order, each against the imager id and
                            // then the serial1 id, and the first match is opened. For a list of
                            // [other, serial1, imager], index 0 matches neither and is skipped.
                            // Index 1 matches serial1 and is opened, so the imager is never
                            // reached.
                            int size = scannerList.size();
                            int index = 0;
                            // open the first imager or serial scanner found
                            while (index < size) {
                                String deviceId = "dcs.scanner.imager";
                                if (!scannerList.get(index).deviceId.equals(deviceId)) {
                                    deviceId = "dcs.scanner.serial1";
                                    if (!scannerList.get(index).deviceId.equals(deviceId)) {
                                        index++;
                                        continue;
                                    }
                                }
                                reader = connection.openReader(deviceId);
                                break;
                            }
                            scanner.barcodeReader = reader;
                            // Reached with a null reader when no listed device matched. Setup then
                            // stops with a checked exception, which sneakyThrow rethrows out of
                            // invoke.
                            if (scanner.barcodeReader == null) {
                                throw new Exception("Scanner initialize fail");
                            }
                            // Marks the start of property configuration in the app log, with a
                            // trace.
                            AppLogger.instance.logWithTrace("setProperties", "Honeywell");
                            // String-valued properties go through StringPropertyAction. Boolean
                            // ones go through setProperty, which writes each value and reads it
                            // back. Every write is handed to CoroutineUtils.launch on its own.
                            CoroutineUtils.launch(new StringPropertyAction(scanner, "TRIG_CONTROL_MODE", "clientControl"));
                            scanner.setProperty("DPR_LAUNCH_BROWSER", false);
                            scanner.setProperty("NTF_VIBRATE_ENABLED", false);
                            scanner.setProperty("NTF_GOOD_READ_ENABLED", false);
                            scanner.setProperty("NTF_BAD_READ_ENABLED", false);
                            scanner.setProperty("DEC_EAN8_ENABLED", true);
                            scanner.setProperty("DEC_EAN8_CHECK_DIGIT_TRANSMIT", true);
                            scanner.setProperty("DEC_CODE11_ENABLED", true);
                            scanner.setProperty("DEC_UPCA_ENABLE", true);
                            scanner.setProperty("DEC_UPCA_CHECK_DIGIT_TRANSMIT", true);
                            scanner.setProperty("DEC_UPCA_TRANSLATE_TO_EAN13", true);
                            scanner.setProperty("DEC_EAN13_ENABLED", true);
                            scanner.setProperty("DEC_EAN13_CHECK_DIGIT_TRANSMIT", true);
                            scanner.setProperty("DEC_EAN13_5CHAR_ADDENDA_ENABLED", true);
                            scanner.setProperty("DEC_I25_ENABLED", true);
                            scanner.setProperty("DEC_CODE39_ENABLED", true);
                            CoroutineUtils.launch(new StringPropertyAction(scanner, "DEC_CODE39_CHECK_DIGIT_MODE", "check"));
                            scanner.setProperty("DEC_CODE93_ENABLED", true);
                            scanner.setProperty("DEC_CODE128_ENABLED", true);
                            scanner.setProperty("DEC_GS1_128_ENABLED", true);
                            scanner.setProperty("DEC_PDF417_ENABLED", true);
                            scanner.setProperty("DEC_CODABAR_ENABLED", true);
                            scanner.setProperty("DEC_RSS_14_ENABLED", true);
                            scanner.setProperty("DEC_RSS_EXPANDED_ENABLED", true);
                            scanner.setProperty("DEC_RSS_LIMITED_ENABLED", true);
                            scanner.setProperty("DEC_QR_ENABLED", true);
                            scanner.setProperty("DEC_DATAMATRIX_ENABLED", true);
                            scanner.setProperty("DEC_AZTEC_ENABLED", true);
                            // Registered for both listener types, so decoded barcodes reach
                            // onBarcode and trigger changes reach onTrigger.
                            barcodeReader.addListener(scanner, BarcodeReader.BarcodeListener.class);
                            barcodeReader.addListener(scanner, BarcodeReader.TriggerListener.class);
                            BarcodeReader claimedReader = barcodeReader;
                            // If CleanupAction index 0 ran after barcodeReader was assigned above,
                            // the reader is already closed and the claim is refused with
                            // IllegalStateException.
                            if (claimedReader.closed) {
                                throw new IllegalStateException("BarcodeReader is closed");
                            }
                            // The claim is the last setup step and comes after listener
                            // registration, so events that follow a successful claim already have
                            // a receiver.
                            Request req = Requests.newRequest("scanner.claim");
                            Request res = claimedReader.sendRequest(req);
                            // finishRequest and checkResponse must both pass, otherwise the claim
                            // error propagates out of the coroutine.
                            Requests.finishRequest(res);
                            Requests.checkResponse(res);

                            return Unit.INSTANCE;
                        } catch (Throwable thrown) {
                            // Any Throwable, checked ones included, leaves invoke as-is.
                            // Function0.invoke cannot declare checked exceptions, so sneakyThrow
                            // rethrows them without wrapping.
                            throw sneakyThrow(thrown);
                        }
                    }
                });
            }
        };
        // This check runs after the callback is built but before any binding. A null context
        // therefore fails here with no service bound.
        if (context == null) {
            throw new IllegalArgumentException("The parameters cannot be null.");
        }
        // The application context is handed both to bindService and to ConnectionHandler.
        Context applicationContext = context.getApplicationContext();
        // With Context.BIND_AUTO_CREATE, binding starts the service if it is
        // not running. The application context is used so the binding does not depend on the
        // caller's lifetime.
        applicationContext.bindService(new Intent("com.honeywell.decode.DecodeService")
                .setComponent(new ComponentName("com.intermec.datacollectionservice",
                        "com.intermec.datacollectionservice.DataCollectionService")),
                new ConnectionHandler(applicationContext, callback), Context.BIND_AUTO_CREATE);
    }


    /**
     * Launches the same two cleanup steps as stop. The closed flag and the nulled
     * serviceConnection make a second run after stop do nothing.
     */
    @Override
    public final void finalize() {
        CoroutineUtils.launch(new CleanupAction(0, this));
        CoroutineUtils.launch(new CleanupAction(1, this));
    }

    @Override
    public void stop() {
        // Index 0 needs barcodeReader and index 1 needs scannerService. Calling stop before the
        // connection arrives leaves both fields null, so neither step has any effect.
        CoroutineUtils.launch(new CleanupAction(0, this));
        CoroutineUtils.launch(new CleanupAction(1, this));
    }

    /**
     * Writes a boolean property and verifies it by reading it back; a value that reads back
     * different raises PropertyNotFoundException inside the coroutine. For example, writing true
     * to a property the service keeps at false fails the check. Calling this before barcodeReader
     * is set fails at requireNonNull.
     */
    public final void setProperty(final String name, final boolean value) {
        CoroutineUtils.launch(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                try {
                    // The field is read once into a local, so the write and the read-back use the
                    // same reader.
                    BarcodeReader reader = barcodeReader;
                    Objects.requireNonNull(reader);
                    reader.setProperty(name, value);
                    if (reader.getProperty(name, Boolean.class).booleanValue() != value) {
                        throw new PropertyNotFoundException("Property was rejected by the scanner service.");
                    }
                    return Unit.INSTANCE;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        });
    }

    // rethrows checked exceptions from the callbacks without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no cast check happens and the original Throwable
        // is thrown unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...); the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Turns decoding on for an opened reader. Before start's setup assigns barcodeReader, resume
     * has no effect, and nothing records the request for later.
     */
    final class ResumeAction extends Lambda<Unit> implements Function0<Unit> {
        ResumeAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            BarcodeReader reader = barcodeReader;
            if (reader != null) {
                reader.setDecode(true);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Counterpart of ResumeAction that turns decoding off. Likewise it does nothing without a
     * reader.
     */
    final class PauseAction extends Lambda<Unit> implements Function0<Unit> {
        PauseAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            BarcodeReader reader = barcodeReader;
            if (reader != null) {
                reader.setDecode(false);
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Switches the aimer on and then the light. The field is read again for the second call, and
     * each read is null-checked on its own.
     */
    final class BindCameraAction extends Lambda<Unit> implements Function0<Unit> {
        BindCameraAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            BarcodeReader reader = barcodeReader;
            if (reader != null) {
                reader.setAim(true);
            }

            BarcodeReader reader2 = barcodeReader;
            if (reader2 != null) {
                reader2.setLight(true);
            }

            return Unit.INSTANCE;
        }
    }

    /**
     * Mirror of BindCameraAction that switches the aimer and the light off, with the same per-call
     * null checks.
     */
    final class UnbindCameraAction extends Lambda<Unit> implements Function0<Unit> {
        UnbindCameraAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            BarcodeReader reader = barcodeReader;
            if (reader != null) {
                reader.setAim(false);
            }
            BarcodeReader reader2 = barcodeReader;
            if (reader2 != null) {
                reader2.setLight(false);
            }
            return Unit.INSTANCE;
        }
    }
}
