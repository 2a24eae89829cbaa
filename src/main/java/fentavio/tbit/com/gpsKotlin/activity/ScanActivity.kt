/*
 * Scans a QR code with zxingview, returns the decoded text to the calling activity as RESULT_OK
 * under the BUNDLE_MACHINENO extra, and then closes. Scanning starts in onStart, the camera stops
 * in onStop and the view is released in onDestroy, so coming back to the screen starts scanning
 * again. Tapping the flash light layout turns the torch on or off and updates its label and icon.
 */
package fentavio.tbit.com.gpsKotlin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import butterknife.OnClick
import cn.bingoogolapple.qrcode.core.QRCodeView
import kotlinx.android.synthetic.main.activity_scan.*
import fentavio.tbit.com.core.log.LogManager
import fentavio.tbit.com.gpsKotlin.R
import fentavio.norrerix.com.ui.base.BaseActivity

class ScanActivity : BaseActivity(),QRCodeView.Delegate{


    private var isFlashLightOpen = false
    private val TAG = ScanActivity::class.java.simpleName
    companion object {
        /**
         * Extra key under which the scanned text is returned; callers read the result with this
         * key.
         */
        val BUNDLE_MACHINENO = "bundle_machineNO"
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_scan)
        // Registers this activity to receive the decode result and camera-open errors.
        zxingview.setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        zxingview.startSpotAndShowRect()
    }

    override fun onStop() {
        zxingview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zxingview.onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeOpenCameraError() {
        // A camera failure is only logged; the screen stays open and sets no result.
        LogManager.e(TAG,getString(R.string.camera_error))
    }

    override fun onScanQRCodeSuccess(result: String) {
        LogManager.i(TAG,"onScanQRCodeSuccess: $result")
        // The camera is stopped right after the first decoded result, before the result is set and
        // the activity finishes.
        zxingview.stopCamera()

        val intent = Intent()
        intent.putExtra(BUNDLE_MACHINENO,result)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * isFlashLightOpen tracks the torch state this class last set and starts as off; the label and
     * icon change together with it.
     */
    private fun switchFlashLight(){
        if (isFlashLightOpen){
            zxingview.closeFlashlight()
            text_light.text = getString(R.string.open_flashlight)
            image_light.setImageResource(R.drawable.scan_qrcode_flash_light_off)
            isFlashLightOpen = false
        }else{
            zxingview.openFlashlight()
            text_light.text = getString(R.string.close_flashlight)
            image_light.setImageResource(R.drawable.scan_qrcode_flash_light_on)
            isFlashLightOpen = true
        }
    }

    @OnClick(R.id.flash_light_layout)
    fun onViewClicked() {
        switchFlashLight()
    }
}
