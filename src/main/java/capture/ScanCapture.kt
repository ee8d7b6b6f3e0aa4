package capture

import android.app.Activity
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * ZXing's capture manager for the scan screen, which keeps the screen open and decides itself what
 * a code means: a decoded code goes to the result callback instead of finishing the activity with
 * ZXing's result intent.
 */
class ScanCapture(activity: Activity, barcodeView: DecoratedBarcodeView) : CaptureManager(activity, barcodeView) {

    private var resultCallback: ((String) -> Unit)? = null

    fun setResultCallback(callback: (String) -> Unit) {
        resultCallback = callback
    }

    override fun returnResult(rawResult: BarcodeResult) {
        resultCallback?.invoke(rawResult.text)
    }
}
