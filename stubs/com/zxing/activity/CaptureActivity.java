// Stand-in for the zxing capture module's scan screen: no camera preview; scanImage hands it a picture, which zxing core decodes.
package com.zxing.activity;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.InactivityTimer;

public abstract class CaptureActivity extends FragmentActivity {
    private static final int REQUEST_PICTURE = 11005;
    /** The scan screen in front, which scanImage hands its pictures to. */
    private static CaptureActivity current;

    protected LinearLayout childConrainer;
    protected InactivityTimer inactivityTimer;
    protected Camera camera;
    private ToneGenerator tone;

    /** "1" for serial-number scans, "2" for QR codes. */
    public abstract String getScanType();

    public abstract void success(String result);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childConrainer = new LinearLayout(this);
        childConrainer.setOrientation(LinearLayout.VERTICAL);
        setContentView(childConrainer);
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (current == this) current = null;
        CameraManager.release();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (tone != null) tone.release();
        super.onDestroy();
    }

    /** Called with each decoded code; by default it beeps and passes the text to success. */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        success(result.getText());
    }

    public void playBeepSoundAndVibrate() {
        if (tone == null) tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(200);
    }

    /**
     * What the camera sees: decodes the picture and, when it holds a code, calls handleDecode on
     * the scan screen in front. Returns the result, or null when no code is found or no scan
     * screen is in front.
     */
    /** Picks a picture from the gallery; onActivityResult scans it. */
    protected void getPicQrCode() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null) return;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture != null) scanImage(picture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Result scanImage(Bitmap image) {
        if (current == null) return null;
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        }
        current.handleDecode(result, image);
        return result;
    }
}
