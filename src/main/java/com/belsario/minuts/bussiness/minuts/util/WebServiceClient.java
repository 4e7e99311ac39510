package com.belsario.minuts.bussiness.minuts.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.belsario.minuts.bussiness.minuts.bean.Label;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Calls an operation of the memo web service: posts a SOAP 1.1 envelope with the operation's
 * string parameters off the main thread, and hands the returned string (JSON) to the callback on
 * the main thread. A reply {"success":"false","message":...}, a SOAP fault or no answer reaches
 * onFailure.
 */
public class WebServiceClient {
    public static final String NAMESPACE = "urn:minuts";
    static final int TIMEOUT = 15000;

    public interface Callback {
        void onReply(String reply) throws JSONException;

        void onFailure(String message);
    }

    /**
     * Starts the call; params are name and value in turn.
     */
    public static void call(final String url, final String operation, final Callback callback,
                            final String... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                String failure;
                try {
                    reply = post(url, operation, params);
                    failure = failureOf(reply);
                } catch (Exception e) {
                    failure = "网络请求失败：" + e.getMessage();
                }
                final String result = reply, message = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            callback.onFailure(message);
                            return;
                        }
                        try {
                            callback.onReply(result);
                        } catch (JSONException e) {
                            callback.onFailure("数据格式错误：" + e.getMessage());
                        }
                    }
                });
            }
        }).start();
    }

    static String post(String url, String operation, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                .append("<soap:Body><m:").append(operation).append(" xmlns:m=\"").append(NAMESPACE)
                .append("\">");
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append('<').append(params[i]).append('>').append(escape(params[i + 1]))
                    .append("</").append(params[i]).append('>');
        }
        body.append("</m:").append(operation).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + "#" + operation + "\"");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals("return")) {
                    return parser.nextText();
                }
                if (parser.getName().equals("faultstring")) {
                    throw new IOException(parser.nextText());
                }
            }
        }
        throw new IOException("HTTP " + connection.getResponseCode());
    }

    /**
     * The message of an error reply, or null when the reply is no error.
     */
    static String failureOf(String reply) {
        try {
            Object value = new org.json.JSONTokener(reply).nextValue();
            if (value instanceof JSONObject && !"true".equals(((JSONObject) value).optString("success"))) {
                return ((JSONObject) value).optString("message", "请求失败");
            }
            return null;
        } catch (JSONException e) {
            return "数据格式错误：" + e.getMessage();
        }
    }

    /**
     * Labels as the service lists them.
     */
    public static ArrayList<Label> labels(String reply) throws JSONException {
        JSONArray array = new JSONArray(reply);
        ArrayList<Label> labels = new ArrayList<Label>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Label label = new Label();
            label.id = item.getString("id");
            label.name = item.getString("name");
            label.color = item.getString("color");
            labels.add(label);
        }
        return labels;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static String escape(String value) {
        if (value == null) return "";
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
