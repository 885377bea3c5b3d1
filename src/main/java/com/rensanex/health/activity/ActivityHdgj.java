/*
 * Shows a device's location track for one chosen day: the recorded locations fill a RecyclerView,
 * and a 2D AMap view centres on one point with a single marker. Loading starts in onCreate through
 * refreshData, and the presenter's OnRefreshListener hands the list back. The main-thread callback
 * then stores it in mList, refreshes the adapter and moves the map to the first point. Tapping a
 * row moves the map to that row's point. The fields lat and lon are shared by the list callback,
 * the row click and initAmap, which always draws at whatever they last held.
 */
package com.rensanex.health.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.rensanex.health.adapter.HealthMotionAdapter;
import com.rensanex.health.adapter.decoration.HealthMotionDecoration;
import com.rensanex.health.bean.netresult.LocationBeans;
import com.rensanex.health.presenter.HdgjPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.DateUtils;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class ActivityHdgj extends BaseDateActivity<HdgjPresenter> {
    private TextView tv_last, tv_next;
    private RecyclerView recyler;
    private ImageView iv_picker;
    private MapView mMapView;
    private HealthMotionAdapter adapter;
    private List<LocationBeans.ObjectBean.LocationBean> mList = new ArrayList<>();
    private double lat;
    private double lon;
    private String communityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView is only assigned in initView, so initView must already have run by this point;
        // the map view also needs the saved state to restore itself.
        mMapView.onCreate(savedInstanceState);
        // The community id comes from the launching intent and must be set before refreshData,
        // which sends it to the presenter.
        communityId = getIntent().getStringExtra("community_id");
        refreshData();
    }

    @Override
    protected void initView() {
        tv_last = (TextView) findViewById(R.id.tv_last);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_picker = (ImageView) findViewById(R.id.iv_picker);
        tv_next = (TextView) findViewById(R.id.tv_next);
        recyler = (RecyclerView) findViewById(R.id.recyler);

        mMapView = (MapView) findViewById(R.id.amapView);

        iv_picker.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // Starts the date label on today's date, shown as month and day.
        tv_date.setText(DateUtils.getInstance().formateDate("MM月dd日", System.currentTimeMillis()));

        new BayMaxWrapper(this, recyler)
                .adapter(adapter = new HealthMotionAdapter(new ArrayList<>(), this))
                .layoutManager(LayoutManagerFactory.linear(this, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER))
                .itemDecoration(new HealthMotionDecoration(this, 2))
                .end();

        adapter.setOnItemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // With an empty list the coordinates keep their last values (0.0, 0.0 before any
                // data), so the map is redrawn where it already was.
                if (mList.size() > 0) {
                    lat = mList.get(pos).getLat();
                    lon = mList.get(pos).getLon();
                }
                initAmap();
            }
        });
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return new HdgjPresenter.OnRefreshListener() {
            @Override
            public void onRefresh(final List<LocationBeans.ObjectBean.LocationBean> list) {
                // The result is posted to the handler so the adapter and the map are only touched
                // on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mList is replaced by the received list itself, so row positions from
                        // later clicks index into the same list the adapter shows.
                        mList = list;
                        adapter.refresh(list);
                        // Only a non-empty list moves the map; an empty day keeps the previous
                        // point.
                        if (list.size() > 0) {
                            lat = list.get(0).getLat();
                            lon = list.get(0).getLon();
                        }
                        initAmap();
                    }
                });
            }
        };
    }

    @Override
    protected HdgjPresenter createPresenter() {
        return new HdgjPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                showNextDay();
                break;
            case R.id.tv_last:
                showLastDay();
                break;
            case R.id.iv_picker:
                showDatePicker();
                break;
        }
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_health_hdgj;
    }

    @Override
    protected void refreshData() {
        Log.e(getClass().getSimpleName(), "refreshData: ");
        // The day parameters come from the date state kept by BaseDateActivity, which the
        // previous, next and picker handlers change.
        String[] dayParams = getDayParams();
        mPresenter.refreshData(userId, communityId, deviceId, dayParams);
    }

    /**
     * 初始化AMap对象
     */
    private void initAmap() {
        // Hides the zoom buttons, then places the camera on the current lat and lon at zoom 15,
        // tilt 0 and bearing 30 before drawing the marker.
        AMap aMap = mMapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), 15, 0, 30)));
        drawMarkers(aMap);
    }

    public void drawMarkers(AMap aMap) {
        // Clearing first removes the previous marker, so at most one marker shows, at the current
        // lat and lon, with its info window open.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon))
                .draggable(true)).showInfoWindow();
    }

    /**
     * MapView must receive each lifecycle event from its host, so here and below every event is
     * forwarded; on destroy the map goes before the activity itself.
     */
    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
