@file:JvmName("HardwareScanning")

package app.scanner

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts hardware scanning on the controller's scope once the previous start or stop has ended:
 * the scanner aims, lights and decodes until it is stopped.
 */
fun startHardwareScanning(controller: ScannerController, prevJob: Job?): Job = controller.scope.launch {
    // join returns even when the previous job was cancelled. Passing each returned job as the next
    // prevJob keeps starts and stops in order.
    prevJob?.join()
    controller.hardScanner.bindCamera()
    controller.hardScanner.resume()
}

/** Stops hardware scanning once the previous start or stop has ended */
fun stopHardwareScanning(controller: ScannerController, prevJob: Job?): Job = controller.scope.launch {
    prevJob?.join()
    // Decoding is paused before the camera is released, the reverse of the start order.
    controller.hardScanner.pause()
    controller.hardScanner.unbindCamera()
}
