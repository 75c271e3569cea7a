/*
 * Abstract base for map screens that show the device's position. onCreate sets the layout and,
 * once fine-location permission is granted, initNext lets the subclass bind mapView, then creates
 * the map, wires a LocationSource and calls initProps. When the map activates the source, a
 * high-accuracy location client is built. Each fix it reports goes to the map's location dot and,
 * with an address or error text, to the subclass's loactionSuccess. The map's lifecycle calls are
 * forwarded, and onPause releases the location client through deactivate.
 */
package com.vellara.manage.activity.signin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger;
import com.vellara.manage.base.old.AppBaseActivity;

public abstract class BaseMapActivity extends AppBaseActivity {
    protected static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    protected static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    //定位成功后回调函数
    protected LocationSource.OnLocationChangedListener locationChangedListener;
    //声明AMapLocationClient类对象
    protected AMapLocationClient locationClient;
    //声明AMapLocationClientOption对象
    protected AMapLocationClientOption locationClientOption;
    protected Context mContext;
    protected MapView mapView;
    protected AMap aMap;
    protected UiSettings uiSettings;
    /**
     * Kept so initNext can pass the same bundle to mapView.onCreate when permission is granted
     * later.
     */
    private Bundle savedInstanceState;
    private int LOCATION_CODE = 2;
    /**
     * Becomes true on the first fix with error code 0; initNext then no longer calls
     * startLocation.
     */
    private boolean isLoadedSuccess = false;
    protected float zoomTo = 13;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mContext = this;
        // Without the permission, map setup waits for onRequestPermissionsResult, and mapView
        // stays null until then.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initNext(savedInstanceState);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE);
        }
    }

    private void initNext(Bundle savedInstanceState) {
        initViews();
        mapView.onCreate(savedInstanceState);
        // setUpMap and initProps run only while aMap is still null, so initProps can rely on aMap
        // and uiSettings.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
            initProps();
            if (!isLoadedSuccess && locationClient != null)
                locationClient.startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_CODE) {
            // A denial requests the permission again, unless the user chose not to be asked. The
            // map stays unset until it is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                initNext(savedInstanceState);
            } else {
                //permission denied
                if (ActivityCompat.shouldShowRequestPermissionRationale(BaseMapActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION))
                    ActivityCompat.requestPermissions(BaseMapActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE);
            }
        }
    }

    abstract int getLayoutId();

    abstract void initViews();

    abstract void initProps();

    /**
     * is is true for a fix with error code 0, and msg is the address text or the error text built
     * in locationListener.
     */
    abstract void loactionSuccess(AMapLocation aMapLocation, boolean is, String msg);

    private void setUpMap() {
        // The source is registered before setMyLocationEnabled(true), so the location layer uses
        // it.
        aMap.setLocationSource(locationSourceListener);
        uiSettings = aMap.getUiSettings();
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        // Transparent stroke and fill hide the accuracy circle, so the 5 px width has no visible
        // effect.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private LocationSource locationSourceListener = new LocationSource() {
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            // Kept so locationListener can move the map's location dot; deactivate sets it back to
            // null.
            locationChangedListener = onLocationChangedListener;
            // The client is created when none exists. deactivate releases it, so a later activate
            // creates it again.
            if (locationClient == null) {
                //初始化定位
                locationClient = new AMapLocationClient(mContext);
                //初始化AMapLocationClientOption对象
                locationClientOption = new AMapLocationClientOption();
                //设置定位回调监听
                locationClient.setLocationListener(locationListener);
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationClient.setLocationOption(locationClientOption);
                locationClient.startLocation();
            }
        }

        @Override
        public void deactivate() {
            // Stops and frees the client and nulls both fields, so a later activate builds a new
            // client.
            locationChangedListener = null;
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
            locationClient = null;
        }
    };

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // On success the text is "district aoi poi"; error code 12 gives "定位失败,12: " followed
            // by the error info.
            StringBuilder adressText = new StringBuilder("");
            // Fixes that arrive after deactivate, when the callback is null, are dropped and never
            // reach loactionSuccess.
            if (locationChangedListener != null && aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    isLoadedSuccess = true;
                    locationChangedListener.onLocationChanged(aMapLocation);
                    adressText.append(aMapLocation.getDistrict()).append(" ").append(aMapLocation.getAoiName()).append(" ").append(aMapLocation.getPoiName());
                    loactionSuccess(aMapLocation, true, adressText.toString());
                } else {
                    adressText.append("定位失败,").append(aMapLocation.getErrorCode()).append(": ").append(aMapLocation.getErrorInfo());
                    Logger.e("AmapErr", adressText.toString());
                    loactionSuccess(aMapLocation, false, adressText.toString());
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
            // Pausing releases the location client, and the source has to be activated again to
            // get more fixes.
            locationSourceListener.deactivate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        // Frees a client that onPause has not already released.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }


}
