/*
 * Lists the entries of a log directory and opens LogDetailActivity for the tapped entry. The
 * directory starts as the package's log folder on external storage. A "filePath" intent extra
 * replaces it, and so does text typed in the EditText once the button is pressed. Each of these
 * leads to setData, which reloads the list from the current filePath.
 */
package com.rensanex.health.utils.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.oblenex.star.cloudtalk.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogDirActivity extends Activity {
    private LocalLogAdapter adapter;
    private String filePath;
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_log);

        // Same directory that CustomLogConfigurator writes to when external storage is mounted.
        filePath = Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + "log";

        // This local variable shadows the field, hence the this.filePath assignments below.
        String filePath = getIntent().getStringExtra("filePath");
        if (!TextUtils.isEmpty(filePath)) {
            this.filePath = filePath;
        }
        et = (EditText) findViewById(R.id.et);
        // The hint shows the directory currently in use.
        et.setHint(this.filePath);
        Button bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filePath = et.getText().toString();
                // Empty input is ignored, keeping the current directory and list.
                if (!TextUtils.isEmpty(filePath)) {
                    LogDirActivity.this.filePath = filePath;
                    setData();
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new LocalLogAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the File list that setData handed to the adapter.
                File file = (File) adapter.getData().get(position);
                // The "path" key is the extra LogDetailActivity reads.
                startActivity(new Intent(LogDirActivity.this, LogDetailActivity.class).putExtra("path", file.getPath()));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setData();
    }

    private void setData() {
        File file = new File(filePath);
        List<File> data = new ArrayList<>();
        if (file.exists()) {
            // listFiles() is null when the path is not a directory
            File[] files = file.listFiles();
            if (files != null) {
                // Entries keep whatever order listFiles returns.
                data = Arrays.asList(files);
            }
        }
        // An empty, missing or non-directory path leaves the previous list on screen rather than
        // clearing it.
        if (data.size() > 0) {
            adapter.setNewData(data);
        }
    }

    class LocalLogAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

        LocalLogAdapter() {
            // Each row uses item_local_log, whose name and path views are filled in convert.
            super(R.layout.item_local_log);
        }

        @Override
        protected void convert(BaseViewHolder helper, File item) {
            helper.setText(R.id.name, item.getName())
                    .setText(R.id.path, item.getPath());
            //非目录，设置点击事件
            if (!item.isDirectory()) {
                helper.addOnClickListener();
            }
        }
    }
}
