/*
 * Camera2 scanning screen. Once the TextureView surface is ready, it picks a rear camera, asks for
 * the CAMERA permission through the base activity, and opens the camera on a dedicated
 * HandlerThread. The open callback builds a session that streams continuous-autofocus preview
 * frames to the TextureView. MySessionCaptureCallBack holds a frame-grab step that waits for
 * passive focus, adds an ImageReader target, takes one image, turns its luma plane into a grey
 * Bitmap and messages the main-thread myHandler, which shows it and rebuilds the preview session.
 * Destroying the surface closes the camera and stops the thread.
 */
package com.vellara.manage.carmer2;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;

import com.vellara.manage.R;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.control.AutoFitTextureView;
import com.vellara.manage.control.ICallback;
import com.work.utils.TS;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 基于Camera2的扫码预览页面
 */
public class ScanEwm2Activity extends AppBaseActivity {
    /**
     * Set in onOpened and nulled on disconnect, error or surface teardown; onConfigured checks it
     * so no session is started on a closed camera.
     */
    private CameraDevice mCameraDevice;
    private String mCameraId;
    private AutoFitTextureView mTextureView;
    private CameraCaptureSession mCaptureSession;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CaptureRequest mPreviewRequest;
    private CameraManager manager;
    /**
     * The reader and preview surface are recreated each time the session is rebuilt, with the
     * previous ones released first.
     */
    private ImageReader imageReader;
    private Surface mPreviewSurface;
    /**
     * Taken from the last camera examined in init.
     */
    private boolean mFlashSupported = false;
    private ImageView imageView;
    /**
     * Written on the camera thread before the message is sent and read on the main thread in
     * handleMessage.
     */
    private Bitmap bitmap2;
    /**
     * A no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so this runs on the UI thread for any message, whatever its what value.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新UI
            imageView.setImageBitmap(bitmap2);
            //重新开启预览，进行下次识别
            createCameraPreviewSession();
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scan_ewm2);
        mTextureView = (AutoFitTextureView) this.findViewById(R.id.mTextureView);
        //预览界面可用后再初始化并打开相机
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Request code 1 keys the callback and tip text stored by the base activity;
                // opening happens only once the permission is granted.
                if (init()) {
                    addPermission(new String[]{Manifest.permission.CAMERA}, new ICallback() {
                        @Override
                        public void callback() {
                            oPenCamera();
                        }
                    }, 1, "您已经关闭相机的权限，请到设置内开启！");
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Pending what=1 messages are dropped so that a queued frame cannot rebuild the
                // session after the camera is closed.
                myHandler.removeMessages(1);
                // The camera is closed before its callback thread is stopped.
                if (mCameraDevice != null) {
                    mCameraDevice.close();
                    mCameraDevice = null;
                }
                if (handlerThread != null) {
                    stopHandlerThread();
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        imageView = (ImageView) this.findViewById(R.id.imageView);

    }

    private boolean init() {
        manager = (CameraManager) this.getSystemService(CAMERA_SERVICE);
        boolean result = false;
        try {
            // Front-facing cameras are skipped, and the id kept is the last remaining one in list
            // order; for ids "0" back and "1" front, "0" is chosen.
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics
                        = manager.getCameraCharacteristics(cameraId);
                // We don't use a front facing camera in this sample.
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Check if the flash is supported.
                Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // A null FLASH_INFO_AVAILABLE counts as no flash.
                mFlashSupported = available == null ? false : available;
                mCameraId = cameraId;
            }
            result = true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            TS.showMsg(this, "手机太过陈旧不支持扫码！");
        } catch (NullPointerException e) {
            TS.showMsg(this, "手机太过陈旧不支持扫码！");
        }
        return result;
    }

    private void oPenCamera() {
        try {
            int permissionResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // 0 is PackageManager.PERMISSION_GRANTED; openCamera needs this permission.
            if (permissionResult == 0) {
                // The thread is started right before opening, so the state callback and later
                // camera requests run on it.
                initHandlerThread();
                manager.openCamera(mCameraId, mStateCallback, handler);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /******通过HandlerThread+Handler 处理相机相关的操作******/
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Each call creates and starts a new thread and a Handler bound to its looper.
     */
    private void initHandlerThread() {
        handlerThread = new HandlerThread("CameraThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void stopHandlerThread() {
        //安全地退出thread
        handlerThread.quitSafely();
        try {
            //等待线程结束后再清空引用
            handlerThread.join();
            handlerThread = null;
            handler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以TextureView的Surface为输出目标创建预览会话，并开始连续预览
     */
    private void createCameraPreviewSession() {
        try {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // This is the output Surface we need to start preview.
            if (mPreviewSurface != null) {
                mPreviewSurface.release();
            }
            Surface surface = new Surface(texture);
            mPreviewSurface = surface;
            if (imageReader != null) {
                imageReader.close();
            }
            // The reader matches the view's current pixel size, uses YV12 and holds at most one
            // image at a time.
            imageReader = ImageReader.newInstance(mTextureView.getWidth(), mTextureView.getHeight(), ImageFormat.YV12, 1);

            // We set up a CaptureRequest.Builder with the output Surface.
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // The request targets only the preview surface, and the session is created with that
            // single output.
            mPreviewRequestBuilder.addTarget(surface);
            // Here, we create a CameraCaptureSession for camera preview.
            mCameraDevice.createCaptureSession(Arrays.asList(surface),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                            // The camera is already closed
                            if (null == mCameraDevice) {
                                return;
                            }
                            // When the session is ready, we start displaying the preview.
                            mCaptureSession = cameraCaptureSession;
                            try {
                                // Auto focus should be continuous for camera preview.
                                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                mPreviewRequest = mPreviewRequestBuilder.build();
                                // Finally, we start displaying the camera preview.
                                mCaptureSession.setRepeatingRequest(mPreviewRequest, null, handler);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                        }
                    }, null
            );
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an opaque greyscale bitmap by copying each luma byte into the red, green and blue
     * channels.
     */
    private Bitmap lumaToBitmap(byte[] bytes, int width, int height, int rowStride, int pixelStride) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The index uses the strides because rows may be padded. With width 640, rowStride
                // 704 and pixelStride 1, pixel (2,1) is byte 706. Masking with 0xff turns the
                // signed byte into 0 to 255.
                int v = bytes[y * rowStride + x * pixelStride] & 0xff;
                // A sample of 0x80 gives 0xff808080, a mid-grey with full alpha.
                pixels[y * width + x] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    //捕获session的回调
    class MySessionCaptureCallBack extends CameraCaptureSession.CaptureCallback {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            mCaptureSession = session;
            //判断AF是否已对焦
            if (result.get(CaptureResult.CONTROL_AF_STATE) == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                // The trigger stays set on the builder, so every request built from it afterwards
                // carries it.
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                //让请求同时输出到imageReader，以便获取帧数据
                mPreviewRequestBuilder.addTarget(imageReader.getSurface());
                try {
                    session.setRepeatingRequest(mPreviewRequestBuilder.build(),
                            new CameraCaptureSession.CaptureCallback() {
                                @Override
                                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                                    super.onCaptureCompleted(session, request, result);
                                    if (imageReader != null) {
                                        // acquireLatestImage returns the newest available image
                                        // and drops older ones, or null if none is ready yet.
                                        Image image = imageReader.acquireLatestImage();
                                        if (image != null) {
                                            try {
                                                // Repeating stops so that only one frame is handled
                                                // until myHandler rebuilds the session.
                                                session.stopRepeating();    //拿到图像后停止预览
                                            } catch (CameraAccessException e) {
                                                e.printStackTrace();
                                            }
                                            Image.Plane[] planes = image.getPlanes();
                                            // For YV12, plane 0 holds the luma samples; its
                                            // remaining bytes are copied into an array for
                                            // conversion.
                                            ByteBuffer byteBuffer = planes[0].getBuffer();
                                            byte[] bytes = new byte[byteBuffer.remaining()];
                                            byteBuffer.get(bytes);
                                            bitmap2 = lumaToBitmap(bytes, image.getWidth(), image.getHeight(),
                                                    planes[0].getRowStride(), planes[0].getPixelStride());
                                            // The reader holds one image, so it is closed to
                                            // let the next frame in.
                                            image.close();
                                            //交给主线程显示并重新开始预览
                                            myHandler.sendEmptyMessage(1);
                                        }
                                    }
                                }
                            }, handler
                    );
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //相机打开状态回调，打开后创建预览会话
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            mCameraDevice = cameraDevice;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            cameraDevice.close();
            mCameraDevice = null;
        }
    };

}
