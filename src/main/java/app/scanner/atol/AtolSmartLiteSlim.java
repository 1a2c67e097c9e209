/*
 * Feeds a built-in hardware scanner to the scan listener through Android broadcasts. start queues
 * a task through runOnUi that sends a control broadcast switching the scanner output to broadcast
 * mode, then registers a receiver for decoded-barcode broadcasts. stop queues the reverse: it
 * unregisters that receiver and switches the output to NONE, with the registered flag guarding
 * against a second unregister. The receiver validates the intent, strips CR, LF and '&' from the
 * data, maps the symbology through ScanTypeParser and dispatches a Barcode. Any failure is logged
 * and its message is dispatched instead. Presses and releases of the trigger scan codes call
 * setEnabled(true) and setEnabled(false).
 */
package app.scanner.atol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import java.util.List;
import java.util.regex.Pattern;

import app.scanner.Barcode;
import app.scanner.BarcodeFormat;
import app.scanner.NamedScanner;
import app.scanner.ScanListener;
import androidx.fragment.app.FragmentActivity;

import app.helper.DbUtils;
import app.util.CoroutineUtils;
import com.selribex.dct.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AtolSmartLiteSlim extends NamedScanner {

    /**
     * Intent extra names read in onReceive: one carries the symbology text, the other the decoded
     * data.
     */
    public final String symbologyExtra;
    public final String dataExtra;
    /**
     * Registered in start and unregistered in stop; unregistering a receiver that is not
     * registered makes Android throw IllegalArgumentException, which the registered flag prevents.
     */
    public final BroadcastReceiver scanReceiver;
    /**
     * Action and extra of the control broadcast built by sendEvent; the extra carries
     * EventType.toString().
     */
    public final String controlAction;
    public final String controlExtra;
    /**
     * Trigger scan codes; onKeyDown and onKeyUp test the same three values as literals, so a
     * change here must be repeated there.
     */
    public final List<Integer> scanCodes;
    public final Context context;
    public final String displayName;
    public final String broadcastAction;
    /** Whether the scan receiver is registered: set by start, cleared by stop */
    public boolean registered;

    /**
     * Model names this class lists as supported.
     */
    public static final List<String> supportedModels = CollectionsKt.listOf(new String[]{"Smart.Lite", "Smart.Slim"});

    /**
     * Scanner output modes sent in the control broadcast.
     */
    public enum EventType {
        NONE,
        BROADCAST_EVENT,
        KEYBOARD_EVENT,
        KEYBOARD_BROADCAST;

        /**
         * The sent text comes from this switch, not from name(): KEYBOARD_EVENT is sent as
         * "KEYBOARD_BROADCAST" and KEYBOARD_BROADCAST as "KEYBOARD/BROADCAST", so replacing it
         * with name() would change what the device receives.
         */
        @Override
        public String toString() {
            switch (this) {
                case NONE:
                    return "NONE";
                case BROADCAST_EVENT:
                    return "BROADCAST_EVENT";
                case KEYBOARD_EVENT:
                    return "KEYBOARD_BROADCAST";
                case KEYBOARD_BROADCAST:
                    return "KEYBOARD/BROADCAST";
            }
            // Reached by none of the four constants; the switch has no default, so Java needs this
            // to end the method.
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * @param aContext Android context
     */
    public AtolSmartLiteSlim(Context aContext, ScanListener scannerServiceListener) {
        super(scannerServiceListener);
        Intrinsics.checkNotNullParameter(aContext, "aContext");
        Intrinsics.checkNotNullParameter(scannerServiceListener, "scannerServiceListener");

        this.context = aContext;
        // Localized name, returned by scannerName.
        String name = aContext.getString(R.string.atol_smart_lite_slim);
        Intrinsics.checkNotNullExpressionValue(name, "aContext.getString(R.string.atol_smart_lite_slim)");
        this.displayName = name;
        // Used both as the receiver's IntentFilter and as the action rechecked in onReceive.
        this.broadcastAction = "com.xcheng.scanner.action.BARCODE_DECODING_BROADCAST";
        this.dataExtra = "EXTRA_BARCODE_DECODING_DATA";
        this.symbologyExtra = "EXTRA_BARCODE_DECODING_SYMBOLE";

        this.scanReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A null intent is logged and dropped, with nothing dispatched.
                    if (intent == null) {
                        DbUtils.INSTANCE.logLongError("Result event was null", "AtolSmartLiteSlim.onReceive");
                        return;
                    }

                    // Any other action is logged and ignored.
                    if (!Intrinsics.areEqual(intent.getAction(), broadcastAction)) {
                        DbUtils.INSTANCE.logLongError("Result event was not SCAN_DECODING_BROADCAST", "AtolSmartLiteSlim.onReceive");
                        return;
                    }

                    String symbology = intent.getStringExtra(symbologyExtra);
                    // A missing symbology becomes "", which ScanTypeParser maps to Unknown; this
                    // also keeps null out of its string switch, which would throw on null.
                    if (symbology == null) {
                        symbology = "";
                    }
                    Intrinsics.checkNotNullExpressionValue(symbology, "intent.getStringExtra(SCAN_SYMBOLOGY_TYPE) ?: \"\"");
                    String rawData = intent.getStringExtra(dataExtra);
                    // Removes every CR, LF and '&'; for example "4601234\r\n" becomes "4601234"
                    // and "A&B" becomes "AB", while missing data becomes "".
                    String data = rawData != null ? Pattern.compile("[\\r\\n\\u0026]").matcher(rawData).replaceAll("") : "";

                    // Data that is empty after stripping, such as "\r\n", is logged and not
                    // dispatched.
                    if (data.length() == 0) {
                        DbUtils.INSTANCE.logLongError("Data was empty", "AtolSmartLiteSlim.onReceive");
                        return;
                    }

                    Barcode result = new Barcode(data, ScanTypeParser.fromSymbology(symbology));
                    dispatchBarcode(result);
                } catch (Exception e) {
                    DbUtils.INSTANCE.logException(e, "AtolSmartLiteSlim.onReceive", "");
                    dispatchResult(CoroutineUtils.messageOf(e));
                }
            }

        };
        this.controlAction = "com.xcheng.scanner.action.CONTROL_DATA_EVENT";
        this.controlExtra = "extra_data_event";
        this.scanCodes = CollectionsKt.listOf(new Integer[]{87, 183, 184});
    }

    @Override
    public String scannerName() {
        return displayName;
    }

    @Override
    public void pause() {
        // nothing to pause
    }

    @Override
    public void resume() {
        // nothing to resume
    }

    @Override
    public void bindCamera() {
        // no camera to bind
    }

    @Override
    public void unbindCamera() {
        // no camera to unbind
    }

    /**
     * Sends an implicit broadcast with controlAction and the event text under controlExtra. It is
     * static and takes the scanner, so the local task classes in start and stop can call it.
     */
    public static final void sendEvent(AtolSmartLiteSlim scanner, EventType eventType) {
        Intent intent = new Intent();
        intent.setAction(scanner.controlAction);
        intent.putExtra(scanner.controlExtra, eventType.toString());
        scanner.context.sendBroadcast(intent);
    }

    /**
     * Stop listening for scan broadcasts and switch the scanner output off
     */
    @Override
    public void stop() {
        // unregister the scan receiver
        class StopTask extends Lambda<Unit> implements Function0<Unit> {

            /**
             * Arity 0 for the Kotlin Lambda base class.
             */
            StopTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                // Stopped already (the activity's pause, then the controller's release), or never
                // started: there is no receiver to take back
                if (!registered) {
                    return Unit.INSTANCE;
                }
                // The flag is cleared before unregistering, so a later stop task finds it false
                // and returns early.
                registered = false;
                context.unregisterReceiver(scanReceiver);
                // Only after the receiver is removed is the output switched back to NONE.
                sendEvent(AtolSmartLiteSlim.this, EventType.NONE);
                return Unit.INSTANCE;
            }
        }
        // Both start and stop route their work through runOnUi, so registered only changes inside
        // these tasks.
        CoroutineUtils.runOnUi(new StopTask());
    }

    /**
     * Switch the scanner output to broadcasts and start listening for them
     *
     * @param activity Android activity
     */
    @Override
    public void start(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        class StartTask extends Lambda<Unit> implements Function0<Unit> {

            StartTask() {
                super(0);
            }

            @Override
            public Unit invoke() {
                // The output is switched to broadcasts first, then the receiver is registered for
                // the decoding action, then the flag is set for stop to see.
                sendEvent(AtolSmartLiteSlim.this, EventType.BROADCAST_EVENT);
                context.registerReceiver(scanReceiver, new IntentFilter(broadcastAction));
                registered = true;

                return Unit.INSTANCE;
            }
        }

        CoroutineUtils.runOnUi(new StartTask());
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // A null event gives a null scan code, so neither handler changes anything.
        Integer scanCode = event != null ? event.getScanCode() : null;
        // Matches on the hardware scan code (87, 184 or 183) and ignores keyCode; any other key
        // has no effect.
        if (scanCode != null && scanCode == 87 || scanCode != null && scanCode == 184 || scanCode != null && scanCode == 183) {
            setEnabled(true);
        }
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        Integer scanCode = event != null ? event.getScanCode() : null;
        if (scanCode != null && scanCode == 87 || scanCode != null && scanCode == 184 || scanCode != null && scanCode == 183) {
            // Releasing the same trigger disables the scanner, pairing with the enable in
            // onKeyDown.
            setEnabled(false);
        }
    }

    /**
     * Translates the device's symbology names into the app's BarcodeFormat values.
     */
    public static final class ScanTypeParser {

        /**
         * Matches exact, case-sensitive strings; for example "EAN13" gives EAN_13, but "ean13" or
         * "" gives Unknown. The argument must not be null, since a switch on a null String throws.
         */
        public static final BarcodeFormat fromSymbology(String symbology) {
            switch (symbology) {
                case "ITF2/5":
                    return BarcodeFormat.Interleaved_2_5;
                case "IATA2/5":
                    return BarcodeFormat.Straight_2_5;
                case "PDF417":
                    return BarcodeFormat.PDF_417;
                case "QRCODE":
                    return BarcodeFormat.QR;
                case "DATAMATRIX":
                    return BarcodeFormat.DataMatrix;
                case "GS1-DATABAR":
                    return BarcodeFormat.GS1_DataBar;
                case "TELEPEN":
                    return BarcodeFormat.Telepen;
                case "GS1-EXPANDED":
                    return BarcodeFormat.GS1_DataBar_Expanded;
                case "MSI":
                    return BarcodeFormat.MSI;
                case "EAN8":
                    return BarcodeFormat.EAN_8;
                case "UPCA":
                    return BarcodeFormat.UPC_A;
                case "UPCE":
                    return BarcodeFormat.UPC_E;
                case "AZTEC":
                    return BarcodeFormat.Aztec;
                case "EAN13":
                    return BarcodeFormat.EAN_13;
                case "GS1-128":
                    return BarcodeFormat.GS1_128;
                case "CODABLOCK-F":
                    return BarcodeFormat.Codablock_F;
                case "MAXICODE":
                    return BarcodeFormat.MaxiCode;
                case "GS1-LIMITED":
                    return BarcodeFormat.GS1_DataBar_Limited;
                case "CODABAR":
                    return BarcodeFormat.Codabar;
                case "CODE128":
                    return BarcodeFormat.CODE_128;
                case "MICROPDF417":
                    return BarcodeFormat.MicroPDF417;
                case "CODE11":
                    return BarcodeFormat.CODE_11;
                case "CODE39":
                    return BarcodeFormat.CODE_39;
                case "CODE93":
                    return BarcodeFormat.CODE_93;
                case "HANXIN":
                    return BarcodeFormat.HanXin;
                default:
                    return BarcodeFormat.Unknown;
            }
        }

    }

}
