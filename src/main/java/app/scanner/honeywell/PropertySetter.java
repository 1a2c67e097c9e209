package app.scanner.honeywell;

import scanner.reader.g;
import scanner.reader.n;

import u.i;
import u.n.a.a_2;
import u.n.b.j;
import u.n.b.k;

public final class PropertySetter extends k implements a_2<i> {

    public final String propertyName;
    public final HoneywellScanner owner;
    public final String propertyValue;

    @Override
    public Object a() {
        try {
            g reader = owner.barcodeReader;
            j.c(reader);
            String name = propertyName;
            String value = propertyValue;
            reader.h(name, value);
            if (!value.equals((String) reader.e(name, String.class))) {
                throw new n("Property was rejected by the scanner service.");
            }
            return i.a;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * @param owner HoneywellScanner
     * @param propertyName String
     * @param propertyValue String
     */
    public PropertySetter(HoneywellScanner owner, String propertyName, String propertyValue) {
        super(0);
        this.owner = owner;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
