/*
 * Sends HTTP requests through one shared OkHttp client and hands every response to a
 * NetCall.Callback. Each method builds a request with a different body form: JSON from a map or
 * from a ready string, form-encoded fields, or multipart with a file. It then calls enqueue, so
 * the method returns at once and the callback runs later on an OkHttp worker thread, not on the
 * Android main thread.
 */
package com.rensanex.health.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Package-private, so only classes in com.rensanex.health.network can create or call it.
 */
class NetWorkUtils {
    private OkHttpClient client;

    /**
     * Connect and read timeouts are 3000 ms each and retry on connection failure is off. A slow or
     * refused connection therefore reaches the callback's onFailure after about three seconds
     * instead of being retried.
     */
    NetWorkUtils() {
        client = new OkHttpClient();
        client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(3000, TimeUnit.MILLISECONDS);
        client.setRetryOnConnectionFailure(false);
    }

    public void doGet(String url, NetCall.Callback callback) {
    }

    /**
     * Logs the URL and every parameter, then sends the map as a JSON body rather than form fields;
     * params must not be null.
     */
    public void doPost(String url, Map<String, String> params, NetCall.Callback callback) {
        Log.e("网络请求发送 ：", "doPost: " + url);
        for (String key : params.keySet()) {
            Log.e("参数 ：", key + " , 值 ： " + params.get(key));
        }
        postBody(url, params, callback);
    }

    /**
     * Sends the parameters as a form-encoded body on an HTTP DELETE; params must not be null.
     */
    public void deoDelete(String url, Map<String, String> params, NetCall.Callback callback) {
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        for (String key : params.keySet()) {
            formEncodingBuilder = formEncodingBuilder.add(key, params.get(key));
        }
        Request request = new Request.Builder().url(url).delete(formEncodingBuilder.build()).build();
        client.newCall(request).enqueue(callback);
    }

    private void postBody(String url, Map<String, String> params, NetCall.Callback callback) {
        // fastjson turns the map into one JSON object of string values, for example
        // {"userId":"7","deviceId":"12"}.
        String json = JSON.toJSONString(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The caller supplies JSON that is already serialized, and the string is sent unchanged.
     */
    public void doPostJson(String url, String params, NetCall.Callback callback) {
        Log.e("网络请求发送 ：", "doPost: " + url);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Builds a multipart form with two parts: "file", named after the file and typed
     * application/octet-stream, and a plain "fileType" text field.
     */
    public void postMultyBody(String url, File file, String fileType, NetCall.Callback callback) {
        Log.e("网络请求发送 ：", "postMultyBody: " + url);
        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        multipartBuilder.addFormDataPart("file", file.getName(), requestBody);
        multipartBuilder.addFormDataPart("fileType", fileType);
        Request request = new Request.Builder().post(multipartBuilder.build()).url(url).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The caller must set the multipart type and add every part before passing the builder in;
     * this method only builds and sends it.
     */
    public void postMultyBody(String url, MultipartBuilder multipartBuilder, NetCall.Callback callback) {
        Request request = new Request.Builder().post(multipartBuilder.build()).url(url).build();
        client.newCall(request).enqueue(callback);
    }

    private void post(String url, Map<String, String> params, NetCall.Callback callback) {
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        for (String key : params.keySet()) {
            formEncodingBuilder = formEncodingBuilder.add(key, params.get(key));
        }
        RequestBody requestBody = formEncodingBuilder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }
}
