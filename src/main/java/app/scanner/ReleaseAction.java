/*
 * A no-argument callback that stops one scanner of a controller chosen by target: 0 stops the
 * camera scanner and 1 the hardware scanner.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReleaseAction extends Lambda<Unit> implements Function0<Unit> {
    public final int target;
    public final ScannerController controller;

    public ReleaseAction(int target, ScannerController controller) {
        super(0);
        this.target = target;
        this.controller = controller;
    }

    @Override
    public final Unit invoke() {
        // The controller's field is read at call time, so whichever scanner it holds then is the
        // one stopped.
        switch(this.target) {
            case 0: {
                controller.softScanner.stop();
                return Unit.INSTANCE;
            } case 1: {
                controller.hardScanner.stop();
                return Unit.INSTANCE;
            }
            default:
                throw null;
        }
    }
}
