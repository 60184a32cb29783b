package com.valterel.online.Util;

import android.content.Context;

import com.valterel.online.Constans.URLS;
import com.valterel.online.Interface.HttpService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network and asset helpers: the Retrofit service on the server in URLS.HOST, a synchronous JSON
 * POST, and reading a text file from the assets.
 */
public class JsonUtil {

    /**
     * Content type for getPostJson; the update check builds its own body type.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built lazily in getClient under the class lock and then kept for the app's lifetime.
     */
    private static OkHttpClient client;
    private static HttpService httpService;
    private static String serviceHost;

    /** The one HTTP client of the app (also used by UpdateUtils for the update download). */
    static synchronized OkHttpClient getClient() {
        // One shared client means one connection pool and one thread pool for Retrofit and the
        // direct calls.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * The service is built once per server address: when URLS.HOST changes, the next call builds
     * a new one on the new address.
     */
    public static synchronized HttpService getRetrofit() {
        // HOST is read once, so the check and baseUrl use the same value even if it changes
        // meanwhile; it must not be null.
        String host = URLS.HOST;
        // Retrofit rejects a base URL that does not end in "/", so a changed HOST must keep that
        // form.
        if (httpService == null || !host.equals(serviceHost)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            httpService = retrofit.create(HttpService.class);
            // The host is recorded only after a successful build, so a failed build is retried on
            // the next call.
            serviceHost = host;
        }
        return httpService;
    }

    /**
     * 读取assets下的文本文件，读取失败时返回已读到的内容（可能为空字符串）
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with no separator, which JSON
                // tolerates.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // A read error returns whatever was read before it.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Sends body as JSON to url and blocks until the answer is read, so it must run off the main
     * thread. A failed connection, an HTTP error or an answer that is not a JSON object throws.
     */
    public JSONObject getPostJson(String url, JSONObject body) throws Exception {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        // Closing the response returns the connection to the pool, also when parsing throws.
        try (Response response = getClient().newCall(request).execute()) {
            // Any status outside 200-299 throws, even if the body holds JSON.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            // The whole body is read into memory; an answer that is not a JSON object throws
            // JSONException.
            return new JSONObject(response.body().string());
        }
    }
}
