// Local stand-in for the barcode scanner view (a renamed ZXingScannerView): no camera; a code handed to
// deliverCode(...) while scanning goes once to the result handler, then scanning waits for restartScanning.
package scanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BarcodeScannerView extends FrameLayout {
    public interface ResultHandler {
        void onBarcodeScanned(BarcodeResult result);
    }

    private ResultHandler resultHandler;
    private boolean scanning;

    public BarcodeScannerView(Context context) {
        this(context, null);
    }

    public BarcodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    public void startScanner() {
        scanning = true;
    }

    public void stopScanner() {
        scanning = false;
    }

    public void restartScanning(ResultHandler handler) {
        resultHandler = handler;
        scanning = true;
    }

    /**
     * Stands in for the camera decoding a code: while scanning with a handler set, stops scanning and
     * hands the handler the code. Returns whether it was delivered.
     */
    public boolean deliverCode(String contents) {
        if (!scanning || resultHandler == null) {
            return false;
        }
        scanning = false;
        resultHandler.onBarcodeScanned(new BarcodeResult(contents));
        return true;
    }
}
