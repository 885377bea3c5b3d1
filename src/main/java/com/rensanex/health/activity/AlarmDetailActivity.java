/*
 * Shows one alarm notice on a 2D map with its address, text and time, and offers a phone call or
 * turn-by-turn navigation in an external map app. The notice comes either from intent extras
 * (location JSON, text, time) or, when a notice id extra is present, from the presenter via a
 * callback that fills the same fields. Either path ends in initAmap, which reads the lat, lon,
 * address, noticeText and createTime fields, so they must be set before it runs. The MapView is
 * driven through the activity lifecycle callbacks, and the navigation dialog builds a route URI
 * from the same coordinates.
 */
package com.rensanex.health.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.AppConstants;
import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.gson.Gson;
import com.rensanex.health.bean.AddressBean;
import com.rensanex.health.bean.WristNotice;
import com.rensanex.health.bean.WristNoticeResultBean;
import com.rensanex.health.presenter.AlarmPresenter;
import com.rensanex.health.presenter.IPresenter;
import com.rensanex.health.utils.CallUtils;
import com.rensanex.health.widget.IDialogListener;
import com.rensanex.health.widget.SelectMapDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlarmDetailActivity extends BaseActivity<AlarmPresenter> {

    /**
     * When this extra is non-empty the notice is fetched by id and the location, noticeText and
     * createTime extras are not read.
     */
    public static final String EXTRA_NOTICE_ID = "extra_notice_id";
    private MapView mMapView;
    private double lat;
    private double lon;
    private String address;
    private TextView tv_address;
    private TextView tv_time;
    private TextView tv_content;
    /**
     * Used both to parse createTime and to format it back, so the time is shown in this one
     * pattern whenever parsing succeeds.
     */
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String createTime;
    private String noticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView is dereferenced here, so the view lookup in initView has to have run before
        // this point.
        mMapView.onCreate(savedInstanceState);
        String stringExtra = getIntent().getStringExtra(EXTRA_NOTICE_ID);
        if (!TextUtils.isEmpty(stringExtra)) {
            // The listener is registered before the request is sent, so the presenter has
            // somewhere to deliver the answer.
            mPresenter.setGetWristNoticeListener(listener);
            mPresenter.getWristNoticeById(stringExtra);
        } else {
            // Any exception while reading or parsing the location JSON is caught. Fields not set
            // by then keep their defaults (0.0 coordinates, null texts), and the map is still
            // drawn with them.
            try {
                String location = getIntent().getStringExtra("location");
                AddressBean bean = new Gson().fromJson(location, AddressBean.class);
                lat = bean.getLat();
                lon = bean.getLon();
                address = bean.getAddress();
                noticeText = getIntent().getStringExtra("noticeText");
                createTime = getIntent().getStringExtra("createTime");
            } catch (Exception e) {
                e.printStackTrace();
            }
            initAmap();
        }
    }

    @Override
    protected void initView() {
        mMapView = (MapView) findViewById(R.id.amapView);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.call_device).setOnClickListener(this);
        findViewById(R.id.tv_goto).setOnClickListener(this);
    }

    @Override
    protected int getChildResource() {
        return R.layout.activity_alarm_detail;
    }

    @Override
    protected AlarmPresenter createPresenter() {
        return new AlarmPresenter();
    }

    @Override
    protected IPresenter.OnNetResultListener getNetCallBack() {
        // This screen receives its data through the getWristNoticeListener set in onCreate, not
        // through this generic callback.
        return null;
    }

    /**
     * Ignores a null bean or a non-OK result code, leaving the map unset; otherwise it copies the
     * notice fields and then redraws.
     */
    AlarmPresenter.getWristNoticeListener listener = new AlarmPresenter.getWristNoticeListener() {
        @Override
        public void callback(WristNoticeResultBean bean) {
            if (bean != null && AppConstants.CODE_OK.equals(bean.getResultCode())) {
                WristNotice object = bean.getObject();
                // The location field holds JSON that is parsed into the same AddressBean shape
                // used by the intent path.
                AddressBean bean1 = new Gson().fromJson(object.location, AddressBean.class);
                noticeText = object.noticeText;
                createTime = object.createTime;
                address = bean1.getAddress();
                lat = bean1.getLat();
                lon = bean1.getLon();
                // the answer comes on the network thread; the map and texts are views
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAmap();
                    }
                });
            }
        }
    };

    /**
     * Turns off zoom buttons, centres the camera on lat/lon at zoom 15 with no tilt and a
     * 30-degree bearing, adds the marker and fills the three texts.
     */
    private void initAmap() {
        AMap mAmap = mMapView.getMap();
        mAmap.getUiSettings().setZoomControlsEnabled(false);// 地图缩放按钮隐藏
        mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon), 15, 0, 30)));
        drawMarkers(mAmap);
        tv_address.setText(address);
        tv_content.setText(noticeText);
        // When createTime parses, it is shown re-formatted in the same pattern; when it is null or
        // unparseable, the raw string is shown instead.
        Date date = null;
        try {
            if (createTime != null) {
                date = dateFormat1.parse(createTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_time.setText(date != null ? dateFormat1.format(date) : createTime);
    }

    /**
     * Places one draggable marker with the map_icon image at the notice position and opens its
     * info window straight away.
     */
    public void drawMarkers(AMap mAmap) {
        Marker marker2 = mAmap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon))
                .draggable(true));
        //设置Marker可拖动
        marker2.showInfoWindow();
    }

    /**
     * The map view is destroyed before the activity's own teardown, and the other lifecycle
     * methods below forward their matching events so the map follows the activity state.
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
        // Lets the map view store its own state in the same bundle that onCreate later hands back
        // to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_device:
                CallUtils.getInstance(this).startCall(SharedPreferencesTool.getString("health_call_number", ""));
                break;
            case R.id.tv_goto:
                // The dialog returns the choice as values[0]: "0" opens the Amap app and "1" opens
                // Baidu Maps; any other value does nothing.
                final SelectMapDialog selectMapDialog = new SelectMapDialog(this);
                selectMapDialog.setData();
                selectMapDialog.setValueSelectedListener(new IDialogListener() {
                    @Override
                    public void onValues(String... values) {
                        if (values[0].equals("0")) {
                            // Checks for the app's package first; if it is missing, an information
                            // dialog is shown instead of starting an intent that no app would
                            // handle.
                            if (isInstallApk(AlarmDetailActivity.this, "com.autonavi.minimap")) {
                                Uri mUri = Uri.parse("amapuri://route/plan/?" +
                                        "dlat=" + lat + "&dlon=" + lon +
                                        "&dname=" + LocationDetailActivity.encodeName(address) +
                                        "&dev=0&t=0");
                                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                                startActivity(mIntent);
                            } else {
                                showGaodeDialog();
                            }
                        } else if (values[0].equals("1")) {
                            // 百度地图
                            if (isInstallApk(AlarmDetailActivity.this, "com.baidu.BaiduMap")) {
                                StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?")
                                        .append("destination=").append("latlng:")
                                        .append(lat).append(",").append(lon)
                                        .append("|name:").append(LocationDetailActivity.encodeName(address)) //终点
                                        .append("&mode=driving"); //导航路线方式
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString())));
                            } else {
                                showBaiduDialog();
                            }
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                selectMapDialog.showDialog();
                break;
        }
    }

    // 提示未安装百度地图
    private void showBaiduDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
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

    // 提示未安装高德地图
    private void showGaodeDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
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
     * Scans all installed packages (flags 0) and returns true at the first exact package-name
     * match, false if none match.
     */
    public static boolean isInstallApk(Context context, String packagename) {
        List<PackageInfo> packageinfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageinfos.size(); i++) {
            String pn = packageinfos.get(i).packageName;
            if (pn.equals(packagename)) {
                return true;
            }
        }
        return false;
    }


}
