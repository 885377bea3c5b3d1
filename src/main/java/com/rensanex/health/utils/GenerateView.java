/*
 * Desktop main method that reads the first line of a layout XML file at a fixed path and writes
 * one @BindView field declaration for it to a Java file at another fixed path. It returns without
 * writing when the input is missing, empty or yields no tag or id.
 */
package com.rensanex.health.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class GenerateView {
    public static void main(String[] ags) {
        try {
            File files = new File("F:\\project\\yt\\projectSVN\\talk2_l\\app\\src\\main\\res\\layout\\activity_health_detail.xml");
            if(!files.exists())return;
            File f = new File("F:\\activity_health_detail.java");
            if (!f.exists()) {
                f.createNewFile();
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(f));
            BufferedReader bf = new BufferedReader(new FileReader(files));

            String str = bf.readLine();
            String subStr = null;
            String startTag = null;
            if (str == null || TextUtils.isEmpty(str)) return;
            if (str.startsWith("<\\s")) {
                startTag = str.substring(str.indexOf("<") + 1);
            }
            // The id is cut from the first "=1" onward, quotes are removed, and then it is cut
            // again from the first "/"; the leading slash stays in subStr.
            if (str.contains("android:id")) {
                str = str.substring(str.indexOf("=1"));
                str = str.replaceAll("\"", "");
                str = str.substring(str.indexOf("/"));
                subStr = str;
            }
            // Nothing is written unless both a tag and an id were found on that first line.
            if (startTag == null || subStr == null) return;
            StringBuilder sb = new StringBuilder();
            sb.append("@BindView(R.id.").append(subStr).append(")\n");
            sb.append(startTag).append("  ").append(subStr).append("\n");
            bw.write(sb.toString());
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
