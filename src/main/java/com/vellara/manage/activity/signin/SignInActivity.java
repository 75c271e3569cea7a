/*
 * Shows a sign-in screen over a map the user cannot drag or zoom, along with today's date and an
 * address. When loactionSuccess receives a location, it zooms the camera, shows the description as
 * the address and places a marker at that point. A result from AdressResetActivity can later
 * replace both the address and the marker position. The latlng and lastMarker fields are shared by
 * these paths, and every new position goes through addMarker, which keeps one marker on the map.
 */
package com.vellara.manage.activity.signin;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.vellara.manage.R;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;

import java.util.Calendar;

public class SignInActivity extends BaseMapActivity implements View.OnClickListener {

    private TextView address,date,signIn,adressSet,currentAccount;

    private Marker lastMarker;
    private MarkerOptions markerOption;
    private LatLng latlng;

    private TopBar mTopBar;

    @Override
    int getLayoutId() {
        // zoomTo is assigned here as a side effect of returning the layout, and loactionSuccess
        // later zooms the camera to this level.
        zoomTo = 15f;
        return R.layout.activity_signin;
    }

    @Override
    void initViews() {
        mapView=(MapView) findViewById(R.id.map);

        address=(TextView)findViewById(R.id.address);
        date=(TextView)findViewById(R.id.date);
        signIn=(TextView)findViewById(R.id.signIn);

        adressSet=(TextView)findViewById(R.id.adressSet);
        currentAccount=(TextView)findViewById(R.id.currentAccount);

        adressSet.setOnClickListener(this);
        signIn.setOnClickListener(this);

        mTopBar=(TopBar)findViewById(R.id.mTopBar);
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                finish();
            }
        });
    }

    @Override
    void initProps() {
        //设置地图是否可以拖动
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setZoomInByScreenCenter(false);
        /**
         * aMap是地图的控制器类
         * getUiSettings()  返回一个   UiSettings 类
         * setAllGesturesEnabled（boolean b） 控制整个地图不可拖动
         * **/
        uiSettings.setAllGesturesEnabled(false);

        //首先获取系统的日历对象，然后再从中取得各种时间对应的值
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added: a MONTH value of 0 is shown as 1.
        String val=c.get(Calendar.YEAR)+"年"+(c.get(Calendar.MONTH)+1)+"月"+c.get(Calendar.DAY_OF_MONTH)+"日";
        date.setText(val);
    }

    @Override
    void loactionSuccess(AMapLocation aMapLocation, boolean success, String resultDesc) {
        // Only the zoom level changes in this call; it does not move the camera to the new point.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomTo));
        address.setText(resultDesc);

        // Kept so that onActivityResult can fall back to these coordinates when the returned data
        // lacks one of them.
        latlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

        addMarker();
    }

    /**
     * Builds the marker options from the current latlng, so latlng must be set first; both callers
     * assign it just before calling.
     */
    private void addMarker() {
        /**设置图标*/
        markerOption = new MarkerOptions().
                icon(BitmapDescriptorFactory.defaultMarker(210.0f)).
                position(latlng).draggable(true);

        // The previous marker is removed before the new one is added, so only one stays on the
        // map; on the first call lastMarker is null and nothing is removed.
        if(lastMarker!=null)
        {
            lastMarker.remove();
        }
        /**在地图上添加生成的markerOptions标记*/
        lastMarker=aMap.addMarker(markerOption);
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.adressSet:
                intent=new Intent(SignInActivity.this, AdressResetActivity.class);
                // Request code 2 is the value onActivityResult checks before it reads the returned
                // address.
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            if(data!=null){
                if (requestCode == 2) {
                    address.setText(data.getStringExtra("compAdress"));
                    // The marker moves only if an earlier position exists or both coordinates came
                    // back. Example: with no earlier fix and only latitude returned, nothing
                    // moves; with an earlier fix at (30.5, 114.3) and only latitude 31.0 returned,
                    // the marker goes to (31.0, 114.3).
                    if (latlng != null || (data.hasExtra("latitude") && data.hasExtra("longitude"))) {
                        latlng = new LatLng(data.getDoubleExtra("latitude",latlng != null ? latlng.latitude : 0d), data.getDoubleExtra("longitude",latlng != null ? latlng.longitude : 0d));
                        addMarker();
                    }
                }
            }
        }
    }
}
