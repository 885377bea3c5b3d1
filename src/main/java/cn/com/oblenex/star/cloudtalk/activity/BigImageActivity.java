/*
 * Shows one image full screen and closes when the image is tapped. The int extra "type" picks the
 * source. With 1, the "imageUri" content URI is opened through the ContentResolver and decoded
 * into a bitmap. With 2, the "imageUrl" address is loaded with Glide.
 */
package cn.com.oblenex.star.cloudtalk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.base.BaseActivity;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;

import com.bumptech.glide.Glide;

public class BigImageActivity extends BaseActivity {

    @BindView(R.id.iv_big_image)
    ImageView ivBigImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra gives 0, which matches neither branch, so the view stays empty.
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            try {
                Uri uri = Uri.parse(intent.getStringExtra("imageUri"));
                // The try-with-resources closes the stream even when decoding throws, and the
                // outer catch only logs failures.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    Bitmap bit = BitmapFactory.decodeStream(in);
                    ivBigImage.setImageBitmap(bit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            String imageUrl = intent.getStringExtra("imageUrl");
            // Anything not starting with "http" (this also keeps "https") is treated as relative
            // to the file server. For example, "/img/a.jpg" gets the current server's file URL
            // placed in front of it.
            if (!imageUrl.startsWith("http")) {
                imageUrl = ConfigManage.getInstance().getCurrentServerConfig().getFileUrl() + imageUrl;
            }
            // If the load fails, the photoalbum drawable is shown instead.
            Glide.with(context).load(imageUrl).error(R.drawable.photoalbum).into(ivBigImage);
        }
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.iv_big_image)
    public void onViewClicked() {
        finish();
    }
}
