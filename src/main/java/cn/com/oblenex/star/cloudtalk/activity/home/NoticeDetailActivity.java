/*
 * Shows one notice from the intent extras: title, text, a reformatted creation time and an
 * optional image loaded with Glide. initView sets the title bar and the click handlers. initData
 * fills the views and resolves the image URL into the url field, which the image click handler
 * later passes to BigImageActivity.
 */
package cn.com.oblenex.star.cloudtalk.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.activity.BigImageActivity;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeDetailActivity extends BaseActivity {

    LinearLayout menu_back_button;
    TextView menu_title;
    TextView tv_title;
    TextView tv_content;
    ImageView iv_img;
    TextView tv_time;
    private WeakReference<TextView> weakCOntent;
    private WeakReference<TextView> weakTitle;
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm:ss");
    private WeakReference<TextView> weakTime;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initData() {
        try {
            Intent intent = getIntent();
            String noticeTitle = intent.getStringExtra("noticeTitle");
            String noticeText = intent.getStringExtra("noticeText");
            String createTime = intent.getStringExtra("createTime");
            url = intent.getStringExtra("url");
            // The time is shown only when the extra is present. The date and time parts are
            // separated by three spaces.
            if (createTime != null) {
                // If this parse fails, the catch below skips everything after it, so the image,
                // title and text stay unset too.
                Date date = formatter.parse(createTime);
                String data = formatter2.format(date);
                String time = formatter3.format(date);
                tv_time.setText(data + "   " + time);
                tv_time.setVisibility(View.VISIBLE);
            }
            if (url != null) {
                // A relative path gets the configured file-server base URL in front of it.
                // Anything starting with "http", https included, is used as it is.
                if (!url.startsWith("http")) {
                    url= ConfigManage.getInstance().getCurrentServerConfig().getFileUrl()+url;
                }
                // Glide first shows a version at one tenth of the size, then replaces it with the
                // full image.
                Glide.with(this).load(url).thumbnail(0.1f).into(iv_img);
            }
            tv_title.setText(noticeTitle);
            tv_content.setText(noticeText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        menu_title.setText(getResources().getString(R.string.details));
        menu_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the URL resolved in initData. With no image extra, a tap does nothing.
                if(url!=null) {
                    Intent intent = new Intent(NoticeDetailActivity.this, BigImageActivity.class);
                    intent.putExtra("type",2);
                    intent.putExtra("imageUrl", url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
