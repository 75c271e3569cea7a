/*
 * A map screen for choosing a company address near the device. On the first successful location
 * fix it zooms in, marks the position and runs a POI search within 300 m of that point. The
 * results are listed through SearchedCompAdapter, and tapping an item moves the marker there.
 * setSelectedSuccess returns the marker's latitude and longitude, along with the adapter's
 * selected address, as RESULT_OK. BaseMapActivity calls the overridden hooks in the order
 * getLayoutId, initViews, initProps and then loactionSuccess for each fix.
 */
package com.vellara.manage.activity.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.vellara.manage.R;
import com.vellara.manage.activity.main.notifications.jpush.utils.Logger;
import com.vellara.manage.adapter.SearchedCompAdapter;
import com.vellara.manage.myview.TopBar;

import java.util.ArrayList;
import java.util.List;

public class AdressResetActivity extends BaseMapActivity {
    private MarkerOptions markerOption;
    Marker lastMarker;
    private LatLng latlng;
    private boolean isFirst = true;
    private LatLonPoint lp;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private String city;
    private int currentPage = 0;
    private List<PoiItem> mDatas = new ArrayList<>();
    private TopBar mTopBar;
    private SearchedCompAdapter adapter;
    public static final int RESET_ADRESS_CODE = 2;
    private int selectedPosition = 0;

    @Override
    int getLayoutId() {
        // getLayoutId runs in the base onCreate before any fix, so zoom 18 is in place when the
        // first fix arrives.
        zoomTo = 18;
        return R.layout.activity_adress_reset;
    }

    @Override
    void initViews() {
        // mapView must be set here because the base initNext calls mapView.onCreate right after
        // initViews.
        mapView = (MapView) findViewById(R.id.map);
        adapter = new SearchedCompAdapter(mDatas, this, selectedPosition);
        adapter.setListener(new SearchedCompAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int positon) {
                // The tapped position indexes mDatas, and addMarker replaces the old marker with
                // one at that POI.
                latlng = new LatLng(mDatas.get(positon).getLatLonPoint().getLatitude(),mDatas.get(positon).getLatLonPoint().getLongitude());
                addMarker();
            }
        });
    }

    @Override
    void initProps() {
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    void loactionSuccess(AMapLocation aMapLocation, boolean is, String msg) {
        // Failed fixes and every fix after the first successful one are ignored, so the camera and
        // the search follow only the first fix.
        if (is && isFirst) {
            isFirst = false;
            aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomTo));
            latlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            addMarker();
            lp = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            city = aMapLocation.getCity();
            // When the fix has no city, the province is used as the search region.
            if (TextUtils.isEmpty(city)) {
                city = aMapLocation.getProvince();
            }
            doSearchQuery();
        }
    }
    protected void doSearchQuery() {
        // The query is built once with 20 results per page; later calls only set the page number.
        if (query == null) {
            query = new PoiSearch.Query("公司", "", city);
            query.setPageSize(20);
        }
        query.setPageNum(currentPage);
        // lp is set only by the first successful fix, so no search runs before that.
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(searchListener);
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 300, true));// 设置搜索区域为以lp点为圆心，其周围300米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    private PoiSearch.OnPoiSearchListener searchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            if (poiResult == null || poiResult.getPois() == null) {
                return;
            }
            Logger.i("onPoiSearched","--->"+poiResult.toString());
            if (mDatas.size() > 1) {
            }
            // Results are appended, so rows from more than one search pile up in the list.
            mDatas.addAll(poiResult.getPois());
            adapter.notifyDataSetChanged();
            if ((poiResult.getPageCount() - 1) == currentPage) {
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
            Logger.i("onPoiItemSearched","--->"+poiItem.toString());
        }
    };
    /**
     * 添加marker
     */
    private void addMarker() {
        // Hue 210 on the default marker; the previous marker is removed first, so at most one
        // marker is shown.
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(210.0F)).position(latlng).draggable(true);
        if (lastMarker != null)
            lastMarker.remove();
        lastMarker = aMap.addMarker(markerOption);
    }

    /**
     * Uses latlng from the first fix or from the last tapped POI, whichever came later.
     */
    private void setSelectedSuccess() {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putDouble("latitude", latlng.latitude);
        data.putDouble("longitude", latlng.longitude);
        data.putString("compAdress", adapter.getSelectedAdress());
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }
}
