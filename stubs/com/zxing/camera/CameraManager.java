// Stand-in for the zxing capture module's camera manager: opens the device camera on demand (used for the torch); frames come through CaptureActivity.scanImage.
package com.zxing.camera;

import android.hardware.Camera;

public class CameraManager {
    private static Camera camera;

    public static Camera getCamera() {
        if (camera == null) camera = Camera.open();
        return camera;
    }

    public static void release() {
        if (camera != null) camera.release();
        camera = null;
    }
}
