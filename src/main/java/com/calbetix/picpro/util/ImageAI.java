/*
 * Sends a picture to a remote image-processing service in two asynchronous steps. token() posts
 * the key pair to the oauth endpoint, and its callback runs call() with the returned access token
 * against the operation's endpoint. dePic picks the operation by mode and sends the image as a
 * form field, while dexiuFuPic sends it with rectangles as JSON to inpainting. Answers, including
 * network and parse errors, are posted to the OnListener on the main looper; success carries the
 * result image as base64 text.
 */
package com.calbetix.picpro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.calbetix.picpro.callback.OnListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the cloud image-processing service: an access token from its oauth call, then the
 * operation for the mode with the picture as base64. Answers come on the main thread.
 */
public class ImageAI {
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final String DEFAULT_URL = "https://aip.baidubce.com";
    // Index = ZFParm.ZPOS.
    private static final String[] OPS = {"image_quality_enhance", "colourize", "stretch_restore",
            "dehaze", "color_enhance", "image_definition_enhance"};
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * Null until setBaseUrl is called; it is read on every request, so a change applies from the
     * next call.
     */
    private static String baseUrl;
    /**
     * One client is shared by all requests: connecting times out after 30 s, reading and writing
     * after 60 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /** The service's address; null goes back to system property "picpro.imageai.url" or the real service. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    private static String getBaseUrl() {
        String url = baseUrl != null ? baseUrl : System.getProperty("picpro.imageai.url", DEFAULT_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static void dePic(int zpos, byte[] jpeg, final OnListener listener) {
        // Only modes 0 to 5 have an operation. Mode 9 (library preview) and any other value are
        // reported as unsupported without a network call.
        if (zpos < 0 || zpos >= OPS.length) {
            fail(listener, "不支持的处理类型");
            return;
        }
        final String op = OPS[zpos];
        final String image = Base64.encode(jpeg);
        token(listener, new TokenCallback() {
            @Override
            public void onToken(String token) {
                // FormBody URL-encodes the field, so the '+' and '/' of the base64 text reach the
                // service unchanged.
                RequestBody body = new FormBody.Builder().add("image", image).build();
                call(op, token, body, listener);
            }
        });
    }

    /** Each inner list is [left/top point, width/height point] in picture pixels: one rectangle. */
    public static void dexiuFuPic(byte[] jpeg, List<List<PointF>> rects, final OnListener listener) {
        final JSONObject json = new JSONObject();
        try {
            json.put("image", Base64.encode(jpeg));
            JSONArray array = new JSONArray();
            // Points (10.4, 20.6) and (100.5, 50.2) give left 10, top 21, width 101, height 50.
            // Each inner list needs at least two points, or get(1) throws.
            for (List<PointF> points : rects) {
                JSONObject rect = new JSONObject();
                rect.put("left", Math.round(points.get(0).x));
                rect.put("top", Math.round(points.get(0).y));
                rect.put("width", Math.round(points.get(1).x));
                rect.put("height", Math.round(points.get(1).y));
                array.put(rect);
            }
            json.put("rectangle", array);
        } catch (JSONException e) {
            fail(listener, "参数错误");
            return;
        }
        token(listener, new TokenCallback() {
            @Override
            public void onToken(String token) {
                // The prebuilt JSON text is sent with the application/json type, not as a form.
                call("inpainting", token, RequestBody.create(JSON, json.toString()), listener);
            }
        });
    }

    public static Bitmap Bytes2Bimap(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        // decodeByteArray returns null for bytes that are not a decodable image, so callers get
        // null for both empty and unreadable input.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /** Writes the bitmap as JPEG; the int the callers pass is not a quality, so 100 is used. */
    public static void save(Bitmap bitmap, String path, int size) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created first so the stream can open; an IOException is
        // printed and not rethrown.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private interface TokenCallback {
        void onToken(String token);
    }

    private static void token(final OnListener listener, final TokenCallback callback) {
        HttpUrl url = HttpUrl.parse(getBaseUrl() + "/oauth/2.0/token");
        if (url == null) {
            fail(listener, "服务地址错误");
            return;
        }
        url = url.newBuilder()
                .addQueryParameter("grant_type", "client_credentials")
                .addQueryParameter("client_id", API_KEY)
                .addQueryParameter("client_secret", SECRET_KEY)
                .build();
        // The credentials travel as query parameters, and the POST body is empty.
        Request request = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An empty or missing access_token counts as failure, reported with the
                    // service's error_description when it has one.
                    JSONObject json = new JSONObject(response.body().string());
                    String token = json.optString("access_token", "");
                    if (token.length() > 0) {
                        // onToken runs on OkHttp's callback thread, so the operation request is
                        // queued from there, not from the main thread.
                        callback.onToken(token);
                    } else {
                        fail(listener, json.optString("error_description", "获取授权失败"));
                    }
                } catch (JSONException | IOException e) {
                    fail(listener, "获取授权失败");
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void call(String op, String token, RequestBody body, final OnListener listener) {
        HttpUrl url = HttpUrl.parse(getBaseUrl() + "/rest/2.0/image-process/v1/" + op).newBuilder()
                .addQueryParameter("access_token", token)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // A response that carries "image" is a success. Otherwise the service's
                    // error_msg, if present, becomes the failure text.
                    if (json.has("image")) {
                        final String image = json.getString("image");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(image);
                            }
                        });
                    } else {
                        fail(listener, json.optString("error_msg", "图片处理失败"));
                    }
                } catch (JSONException | IOException e) {
                    fail(listener, "图片处理失败");
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final OnListener listener, final String msg) {
        // Posting to the main looper lets listeners update views directly, whatever thread the
        // failure came from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(msg);
            }
        });
    }
}
