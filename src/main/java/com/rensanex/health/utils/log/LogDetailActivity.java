/*
 * Displays a text file whose path arrives as the "path" intent extra; when the extra is missing or
 * empty, the TextView keeps its layout content. readTxtFile reads the file line by line, shows a
 * toast for a directory, a missing file or a read error, and returns whatever lines it read.
 */
package com.rensanex.health.utils.log;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.oblenex.star.cloudtalk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_detail);
        TextView tv = (TextView) findViewById(R.id.tv);
        String filePath = getIntent().getStringExtra("path");

        if (!TextUtils.isEmpty(filePath)) {
            tv.setText(readTxtFile(filePath));
        }
    }

    /**
     * Returns List.toString of the lines, so lines "a" and "b" give "[a\n\n, b\n\n]", and a failed
     * read gives "[]".
     */
    public String readTxtFile(String strFilePath) {
        List<String> content = new ArrayList<String>(); //文件内容字符串
        //打开文件
        File file = new File(strFilePath);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory()) {
            Toast.makeText(this,"文件不存在",Toast.LENGTH_SHORT).show();
        } else {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // Decodes with the platform's default charset.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                //分行读取
                while ((line = reader.readLine()) != null) {
                    // Each line is followed by a blank line to space the lines out on screen.
                    content.add(line + "\n\n");
                }
                inputStream.close();
            } catch (FileNotFoundException e) {
                Toast.makeText(this,"文件不存在",Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                // Closes the stream here too when reading stopped with an exception before the
                // close inside the try.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        }
        return content.toString();
    }
}
