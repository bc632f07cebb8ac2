/*
 * Scans QR codes from the camera preview. Once the preview surface exists, the camera opens and
 * asks for a single preview frame. onPreviewFrame decodes that frame and, if nothing is found,
 * asks for one more, so frames are taken one at a time. A successful decode returns the text as
 * the extra "result" with RESULT_OK and closes the screen. The camera is released when the surface
 * is destroyed or the screen pauses, and a failure while opening it releases whatever was already
 * acquired.
 */
package com.framework.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.framework.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描: 相机预览帧交给 zxing 解码，识别出的文字以 extra "result" 随 RESULT_OK 返回。
 * The camera part is a thin stand-in (a device): it only shows the preview and hands each frame
 * to decodeFrame, which does the real work.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);
        SurfaceView preview = (SurfaceView) findViewById(R.id.qr_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates only the displayed preview to portrait; frames passed to onPreviewFrame keep
            // the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback rather than a continuous one, so the next frame is requested
            // only after this one has been decoded.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {//没有相机或相机被占用
            closeCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The null check skips asking for another frame once the camera has been released by
        // onPause or surfaceDestroyed.
        if (!decodeFrame(data, size.width, size.height) && camera != null)
            camera.setOneShotPreviewCallback(this);//没识别出来，取下一帧
    }

    /**
     * 解码一帧预览图(NV21: 前 width*height 字节是亮度)。识别成功则带上 "result" 返回并关闭本页。
     */
    public boolean decodeFrame(byte[] data, int width, int height) {
        try {
            // Uses the whole frame, starting at the top-left, as the crop; only the luminance
            // plane is read, so data must hold at least width*height bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            Bundle bundle = new Bundle();
            bundle.putString("result", text);
            Intent it = new Intent();
            it.putExtras(bundle);
            setResult(RESULT_OK, it);
            finish();
            return true;
        } catch (ReaderException e) {
            return false;
        } finally {
            // The same reader is reused for every frame, so its state is reset whether or not this
            // frame decoded.
            reader.reset();
        }
    }
}
