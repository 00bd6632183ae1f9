/*
 * Stand-in for the QR scanner's CaptureActivity (its library is not served and the camera is a device).
 * The camera's frame is a picture file, named by the system property "capture.picture";
 * a QR code in it is decoded with zxing core and returned as extra "result" with RESULT_OK,
 * else RESULT_CANCELED.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            BufferedImage image = ImageIO.read(new File(System.getProperty("capture.picture", "")));
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            String text = new QRCodeReader().decode(bitmap).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } catch (Exception e) {
            Log.d("capture", "nothing decoded: " + e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
