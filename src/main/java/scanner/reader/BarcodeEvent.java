package scanner.reader;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * Barcode text and code id from the service; the other strings are taken but not stored.
 */
public final class BarcodeEvent extends EventObject {

    public String data;    //The barcode data encoded to text.
    public String honeywellId;    //The Honeywell code id.


    public BarcodeEvent(
            Object s, String data, String charset, String honeywellId, String aimId, String timestamp, String bounds) {
        super(s);
        this.data = data;
        this.honeywellId = honeywellId;

        // Parse the barcode bounds string into a list of points.
        if (bounds != null) {
            String[] boundsParts = bounds.split(";");

            // Only bounds with exactly four "x,y" corners are parsed, for example
            // "0,0;10,0;10,5;0,5".
            if (boundsParts.length == 4) {
                ArrayList<Point> barcodeBounds = new ArrayList<>();

                // The point list is local and is not stored on the event.
                for (String part : boundsParts) {
                    String[] point = part.split(",");

                    if (point.length == 2) {
                        try {
                            int x = Integer.parseInt(point[0]);
                            int y = Integer.parseInt(point[1]);
                            barcodeBounds.add(new Point(x, y));
                        } catch (NumberFormatException ex) {
                            // Points whose coordinates are not integers are skipped.
                        }
                    }
                }
            }

        }

    }

}
