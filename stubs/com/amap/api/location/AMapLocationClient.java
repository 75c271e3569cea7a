// Stand-in for the AMap location service: reports the location set by code (setLocation) to started clients.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static AMapLocation lastLocation;
    private static final List<AMapLocationClient> started = new ArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    /** Sets the device's location: every started client reports it, and later starts report it too. */
    public static void setLocation(AMapLocation location) {
        lastLocation = location;
        for (AMapLocationClient client : new ArrayList<>(started)) client.report();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Reports the last set location on the main thread; with none set yet it waits for setLocation. */
    public void startLocation() {
        if (!started.contains(this)) started.add(this);
        if (lastLocation != null) report();
    }

    public void stopLocation() {
        started.remove(this);
    }

    public void onDestroy() {
        started.remove(this);
        listener = null;
    }

    private void report() {
        final AMapLocation location = lastLocation;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && started.contains(AMapLocationClient.this)) listener.onLocationChanged(location);
            }
        });
    }
}
