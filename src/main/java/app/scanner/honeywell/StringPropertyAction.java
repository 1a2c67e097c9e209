/*
 * Sets one string property on the owner's barcode reader and checks that it took effect, packaged
 * as a no-argument callback. invoke writes the value, reads it back, and throws
 * PropertyNotFoundException on a mismatch.
 */
package app.scanner.honeywell;

import scanner.reader.BarcodeReader;
import scanner.reader.PropertyNotFoundException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StringPropertyAction extends Lambda<Unit> implements Function0<Unit> {

    public final String propertyName;
    public final HoneywellScanner owner;
    public final String propertyValue;

    @Override
    public Unit invoke() {
        try {
            BarcodeReader reader = owner.barcodeReader;
            // barcodeReader must already be set; a null reader throws NullPointerException here.
            Intrinsics.checkNotNull(reader);
            String name = propertyName;
            String value = propertyValue;
            reader.setProperty(name, value);
            // A null or different read-back value fails the check.
            if (!value.equals(reader.getProperty(name, String.class))) {
                throw new PropertyNotFoundException("Property was rejected by the scanner service.");
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Throws the original throwable unchanged; the call never returns, and its return type
            // only lets this throw statement compile.
            throw rethrow(thrown);
        }
    }

    /**
     * @param owner HoneywellScanner
     * @param propertyName String
     * @param propertyValue String
     */
    public StringPropertyAction(HoneywellScanner owner, String propertyName, String propertyValue) {
        super(0);
        this.owner = owner;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions pass through without being
        // declared or wrapped.
        throw (T) thrown;
    }
}
