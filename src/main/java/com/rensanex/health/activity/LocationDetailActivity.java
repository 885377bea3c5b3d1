/*
 * Shows one recorded position on an AMap map with a marker and fills in its address and time. It
 * offers two actions: dialling a stored number, and handing the destination to an installed
 * third-party navigation app. The map centre comes from two double extras, while the labels and
 * the navigation coordinates come from the serialized "location" extra. The MapView's lifecycle is
 * forwarded from the matching activity callbacks.
 */
package com.rensanex.health.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.rensanex.health.bean.netresult.BraceletDates;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.presenter.LocationDetailPresenter;
import com.rensanex.health.utils.CallUtils;
import com.rensanex.health.widget.IDialogListener;
import com.rensanex.health.widget.SelectMapDialog;

import java.util.List;

/**
 * 位置信息
 */

public class LocationDetailActivity extends BaseActivity<LocationDetailPresenter> {


    private MapView mMapView;
    private TextView tv_address;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mMapView and both labels immediately, so it depends on the views already being
        // looked up by initView(); it passes the saved state on to the map.
        initView(savedInstanceState);
    }

    @Override
    protected void initView() {
        mMapView = ((MapView) findViewById(R.id.amapView));
        tv_address = ((TextView) findViewById(R.id.tv_address));
        tv_time = ((TextView) findViewById(R.id.tv_time));
        findViewById(R.id.call_device).setOnClickListener(this);
        findViewById(R.id.tv_goto).setOnClickListener(this);
    }

    @Override
    protected LocationDetailPresenter createPresenter() {
        return new LocationDetailPresenter();
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_location_detail;
    }

    /**
     * Map centre and marker position, read from the intent; each is 0.0 when its extra is missing.
     * Navigation does not use these but location's own lat/lon.
     */
    private double lan;
    private double lon;
    /**
     * Source of the address and time labels and of the navigation destination; it is read without
     * a null check, so the "location" extra is required.
     */
    private BraceletDates.ObjectBean.LocationBean location;

    private void initView(Bundle savedInstanceState) {
        // MapView.onCreate has to run before getMap() in initAmap and before any of the forwarded
        // lifecycle calls reach the map.
        mMapView.onCreate(savedInstanceState);
        lan = getIntent().getDoubleExtra("nidaye", 0.0);
        lon = getIntent().getDoubleExtra("fu_ck_n", 0.0);
        location = ((BraceletDates.ObjectBean.LocationBean) getIntent().getSerializableExtra("location"));
        tv_address.setText(location.getAddress());
        tv_time.setText(location.getCreateTime());
        initAmap();
    }

    private void initAmap() {
        // 初始化地图
        AMap map = mMapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        // Centres on (lan, lon) at zoom 15 with no tilt and a 30-degree bearing; with both extras
        // missing this is (0.0, 0.0).
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lan, lon), 15, 0, 30));
        // 移动地图摄像头位置至某个可视范围内
        map.moveCamera(mCameraUpdate);
        drawMarkers(map);
    }

    /**
     * Adds one draggable marker with the map_icon image at (lan, lon) and opens its info window at
     * once; each call adds a further marker.
     */
    public void drawMarkers(AMap mAMap) {
        // 实例化Marker对象并设置属性
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lan, lon))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon))
                .draggable(true);
        // 添加marker到地图中
        Marker marker = mAMap.addMarker(markerOptions);
        // 显示信息窗口(默认居中显示)
        marker.showInfoWindow();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_device:
                // Dials the number saved under health_call_number, with an empty default when none
                // is stored.
                CallUtils.getInstance(this).
                        startCall(SharedPreferencesTool.getString("health_call_number", ""));
                break;
            case R.id.tv_goto:
                SelectMapDialog dialog = new SelectMapDialog(this);
                dialog.setData();
                dialog.setValueSelectedListener(new IDialogListener() {
                    // The first value picks the app: "0" for AMap (com.autonavi.minimap) and "1"
                    // for Baidu Map (com.baidu.BaiduMap), and any other value does nothing. When
                    // the chosen package is not installed, an alert is shown instead of launching.
                    @Override
                    public void onValues(String... v) {
                        // 根据选择启动第三方地图导航
                        if (v[0].equals("0")) {
                            // The route request takes the destination lat/lon from location and
                            // its escaped address as the name, plus the fixed parameters dev=0 and
                            // t=0.
                            boolean flag = isInstallApk(LocationDetailActivity.this, "com.autonavi.minimap");
                            if (flag) {
                                // The address is escaped by encodeName before being appended into the query string.
                                Uri uri = Uri.parse("amapuri://route/plan/?dlat=" + location.getLat() + "&dlon=" + location.getLon() + "&dname=" + encodeName(location.getAddress()) + "&dev=0&t=0");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                showGaodeDialog();
                            }
                        } else if (v[0].equals("1")) {
                            boolean flag = isInstallApk(LocationDetailActivity.this, "com.baidu.BaiduMap");
                            if (flag) {
                                // Baidu's request packs coordinates and name into one destination
                                // value, as latlng:lat,lon|name:address, with driving mode.
                                Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:"
                                        + location.getLat() + "," + location.getLon()
                                        + "|name:" + encodeName(location.getAddress()) + "&mode=driving");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                showBaiduDialog();
                            }
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                dialog.showDialog();
                break;
        }
    }

    /**
     * Tells the user the Baidu map app could not be opened; its single button only dismisses the
     * alert.
     */
    private void showBaiduDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("温馨提示")
                .setMessage("打不开百度地图，可能您还未安装，请您先安装百度地图")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Same alert for the AMap app, with a button that only dismisses it.
     */
    private void showGaodeDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("温馨提示")
                .setMessage("打不开高德地图，可能您还未安装，请您先安装高德地图")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    /**
     * 检查是否安装某个APK
     *
     * @param context
     * @param packageName 应用包名
     * @return false:没有安装 true:已经安装
     */
    public static boolean isInstallApk(Context context, String packageName) {
        // Fetches the full installed-package list on every call and scans it for an exact name
        // match, returning at the first hit.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Escapes only the characters that would end the name value or the query early ('%', '&', '#'
     * and '+'), so other addresses are passed as they are.
     */
    static String encodeName(String name) {
        // '%' is replaced first so that the '%' added by the later escapes is not escaped again:
        // "50%+A&B" becomes "50%25%2BA%26B", whereas replacing '%' last would turn %26 into %2526.
        // A null name comes back as null.
        return name == null ? null : name.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B");
    }
}
