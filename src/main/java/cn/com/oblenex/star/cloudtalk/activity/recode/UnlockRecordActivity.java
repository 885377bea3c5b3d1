/*
 * Shows the details of one unlock record passed in through the intent, then loads its pictures and
 * video from the cloud server. onCreate looks up the views first and then fills them from the
 * RecodeInfo extra. Two getRecordSnapInfo requests for that record's log id then run, one per kind
 * of media. Their callbacks post the results to the main thread, where the picture rows and the
 * video player are shown only when files come back. The video player is released when the screen
 * pauses, and it gets the first chance to handle the back key.
 */
package cn.com.oblenex.star.cloudtalk.activity.recode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.TNinePlaceGridView;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.CloudServerRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.ICloudServerRequestCallBack;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecodeInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecordSnapInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecordSnapRet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

public class UnlockRecordActivity extends AppCompatActivity  implements View.OnClickListener {

    private final  String TAG = UnlockRecordActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Read once from the "record" extra in initData; its unlock log id keys both server requests.
     */
    private RecodeInfo recodeInfo;

    private TextView tv_device;
    private TextView tv_no;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_result;
    private TextView tv_pic;
    private TextView tv_video;
    private JCVideoPlayerStandard jcVideoPlayerStandard;
    private ListView listView;
    private ScrollView scroll_view;



    protected LinearLayout menuBackButton;
    protected LinearLayout menuAddButton;
    protected TextView menuTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_unlock_record);
        // Order matters: initData writes into the views that initView looks up, so swapping these
        // calls would fail on null views.
        initView();
        initData();
    }

    private void initView() {
        menuBackButton = (LinearLayout) findViewById(R.id.menu_back_button);
        menuAddButton = (LinearLayout) findViewById(R.id.menu_add_button);
        menuTitle = (TextView) findViewById(R.id.menu_title);
        menuTitle.setText(R.string.call_bottom_lock_recode);
        // This screen has no add action, so the shared title bar's add button is hidden.
        menuAddButton.setVisibility(View.GONE);
        tv_device = (TextView) findViewById(R.id.tv_device);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_pic = (TextView) findViewById(R.id.tv_pic);
        tv_video = (TextView) findViewById(R.id.tv_video);
        listView = (ListView) findViewById(R.id.listView);
        jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        // Placeholder thumbnail shown in the player until a video URL is set.
        jcVideoPlayerStandard.thumbImageView.setImageResource(R.drawable.video);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        //返回
        menuBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips back handling once the activity is already closing.
                if (!isFinishing()) {
                    onBackPressed();
                }
            }
        });


    }
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing record stops here, before any request, and leaves every field with its layout
        // default.
        recodeInfo = (RecodeInfo) bundle.getSerializable("record");
        if (recodeInfo == null)
            return;

        if (recodeInfo.getDestType() != null && recodeInfo.getDestAddr() != null) {
            // Device text is the type name looked up by destType, a space, then the address, e.g.
            // destType "2" gives device_type[2] + " " + destAddr.
            String[] staff = getResources().getStringArray(R.array.device_type);
            String device_type = "";
            // A type index at or past the array length leaves the prefix empty, so only the
            // address is shown.
            if (Integer.valueOf(recodeInfo.getDestType()) < staff.length) {
                device_type = staff[Integer.valueOf(recodeInfo.getDestType())] + " ";
            }
            String md = device_type + recodeInfo.getDestAddr();
            tv_device.setText(md);
        }

        if (recodeInfo.getUnlockTypeId() != null) {
            String[] staff = getResources().getStringArray(R.array.unlock_type);
            String type = "";
            // Unlock type ids are shifted by 129 to index the unlock_type array, e.g. id "130"
            // gives 130 - 128 - 1 = 1, so unlock_type[1]; ids at or past 129 plus the array length
            // leave the type text empty.
            if (Integer.valueOf(recodeInfo.getUnlockTypeId()) - 128 - 1 < staff.length) {
                type = staff[Integer.valueOf(recodeInfo.getUnlockTypeId()) - 128 - 1];
            }
            tv_type.setText(type);
        }

        tv_time.setText(recodeInfo.getUnlockDt());
        tv_no.setText(recodeInfo.getChannel());
        // The result field is always set to the "yes" string, whatever the record holds.
        tv_result.setText(getResources().getString(R.string.yes));

        // The results of this request are treated as pictures: their file paths are collected in
        // the callback, then handed to initPicList on the main thread through runOnUiThread.
        CloudServerRequest.getRecordSnapInfo(recodeInfo.getUnlock_log_id(), "1", 1, new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean success, BaseRet baseRet) {
                if (success){
                    if (baseRet != null){
                        // The cast relies on getRecordSnapInfo delivering a RecordSnapRet to this
                        // callback.
                        final RecordSnapRet resRet = (RecordSnapRet) baseRet;
                        if( resRet.getListFile() != null){
                            final ArrayList<String> imageUrls = new ArrayList<String>();
                            for ( int i = 0; i < resRet.getListFile().size(); i++) {
                                imageUrls.add(resRet.getListFile().get(i).getFile_path());
                            }
                            UnlockRecordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initPicList(imageUrls);
                                }
                            });
                        }


                    }
                }
            }
        });

        // The results of this request are treated as video; only the first file is played, and the
        // video title and player stay hidden unless the list has at least one entry.
        CloudServerRequest.getRecordSnapInfo(recodeInfo.getUnlock_log_id(), "2", 1, new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean success, BaseRet baseRet) {
                if (success){
                    if (baseRet!= null){
                        final RecordSnapRet resRet = (RecordSnapRet) baseRet;
                        UnlockRecordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(resRet.getListFile() != null){
                                    if (resRet.getListFile().size() > 0 ){
                                        tv_video.setVisibility(View.VISIBLE);
                                        jcVideoPlayerStandard.setVisibility(View.VISIBLE);
                                        setVideo(resRet.getListFile().get(0).getFile_path());
                                    }
                                }
                            }
                        });

                    }
                }
            }
        });



    }


    private void initPicList(List<String> imageUrls){
        // With no URLs the picture title and list stay hidden.
        if( imageUrls.size() == 0){
            return;
        }
        // All URLs go into one inner list, so the adapter gets a single row whose grid shows every
        // image; e.g. three URLs give [[u1, u2, u3]] and getCount returns 1.
        List<List<Object>> imageNames2D = new ArrayList<List<Object>>();

        ArrayList<Object> imageList2D = new ArrayList<>();

        for ( int i = 0; i < imageUrls.size(); i++) {
            Log.d(TAG, "image url:" + imageUrls.get(i));
            imageList2D.add(imageUrls.get(i));
        }
        imageNames2D.add(imageList2D);

        tv_pic.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        ListViewAdapter listViewAdapter = new ListViewAdapter(UnlockRecordActivity.this);
        listViewAdapter.imageNames2D = imageNames2D;
        listView.setAdapter(listViewAdapter);
        // Brings the scroll view back to the top after the picture list becomes visible.
        scroll_view.scrollTo(0, 0);
    }

    private void setVideo(String url) {
        Log.d(TAG, "set video url:" + url);
        // Loads the URL into the player with an empty title; nothing plays until the user starts
        // it.
        jcVideoPlayerStandard.setUp(url, 0, "");

    }


    @Override
    public void onClick(View view) {

    }



    @Override
    public void onBackPressed() {
        // When the player handles back itself (for example while leaving full screen), the
        // activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Feeds rows of image URLs to the list; each row is a grid view filled from one inner list.
     */
    private class ListViewAdapter extends BaseAdapter {

        private Context context;

        public ListViewAdapter(Context context) {
            this.context = context;
        }

        /**
         * Set directly by initPicList before setAdapter; while it is null, getCount returns 0 and
         * no rows are drawn.
         */
        public List<List<Object>> imageNames2D;

        public int getCount() {
            if (imageNames2D != null) {
                return imageNames2D.size();
            } else {
                return 0;
            }
        }

        /**
         * Rows are drawn only through getView by position, so getItem and getItemId return fixed
         * values.
         */
        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int index, View convertView, ViewGroup parent) {

            ViewHelper viewHelper;
            // Inflates and tags a new row only when no recycled view is given; recycled rows reuse
            // the grid stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.timage_listactivity_listview_item, null);
                viewHelper = new ViewHelper();
                viewHelper.ninePlaceGridView = (TNinePlaceGridView) convertView.findViewById(R.id.ninePlaceGridView);
                convertView.setTag(viewHelper);
            } else {
                viewHelper = (ViewHelper) convertView.getTag();
            }
            List<Object> imageNames = imageNames2D.get(index);
            viewHelper.ninePlaceGridView.setImageNames(imageNames);
            return convertView;
        }

        private class ViewHelper {
            TNinePlaceGridView ninePlaceGridView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any video playback when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
}
