// Stands in for BGAQRCode's QRCodeView (cn.bingoogolapple:bga-qrcode-core), a camera preview that
// decodes QR codes; it is not served and there is no camera here. This plain view plays the camera:
// the text of the code held in front of it is set with setDecodedText, and while spotting it is
// delivered to the delegate, as a decoded frame would be.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here; the library's QRCodeView is an abstract RelativeLayout that runs the camera
 * preview.
 */
public class QRCodeView extends View {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private boolean mSpotting;
    private String mDecodedText;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** The text the code in front of the stand-in camera decodes to; null when none is shown. */
    public void setDecodedText(String text) {
        mDecodedText = text;
        if (mSpotting) deliverDecodedText();
    }

    public void startSpotAndShowRect() {
        mSpotting = true;
        deliverDecodedText();
    }

    public void stopCamera() {
        mSpotting = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    // The stand-in camera has no lamp to switch.
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    // A decode comes from a later preview frame, so the result is posted, not delivered at once.
    private void deliverDecodedText() {
        post(() -> {
            if (mSpotting && mDecodedText != null && mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(mDecodedText);
            }
        });
    }
}
