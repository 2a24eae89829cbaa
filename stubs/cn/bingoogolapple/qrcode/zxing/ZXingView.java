// Stands in for BGAQRCode's ZXingView (cn.bingoogolapple:bga-qrcode-zxing), the ZXing-decoding
// QRCodeView that activity_scan.xml places; the stand-in camera is all in QRCodeView.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
