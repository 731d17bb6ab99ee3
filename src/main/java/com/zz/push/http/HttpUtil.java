/*
 * Static helpers that perform one HTTP request and report it as a map instead of throwing.
 * "statusCode" holds the Integer status, "results" holds the body string only on 200, and
 * "exception" appears when anything threw. postForm sends a URL-encoded UTF-8 form through the
 * client from HttpClientProvider. doGet uses HttpURLConnection with fixed timeouts.
 * HttpRequestThread reads these keys to choose between success and failure.
 */
package com.zz.push.http;

import com.zz.push.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {
    public static Map<String, Object> postForm(String url, HashMap<String, String> postData) {
        Map<String, Object> re = new HashMap<String, Object>();
        try {
            HttpClient c = HttpClientProvider.getHttpClient();
            HttpPost p = new HttpPost(url);
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            if (postData != null) {
                // Each map entry becomes one form field. String.valueOf turns a null value into
                // the text "null".
                for (Map.Entry<String, String> entry : postData.entrySet()) {
                    String key = entry.getKey();
                    postParameters.add(new BasicNameValuePair(key, String.valueOf(postData.get(key))));
                }
            }
            p.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
            HttpResponse res = c.execute(p);
            re.put("statusCode", res.getStatusLine().getStatusCode());
            // The body is read only for 200. Any other status returns just the code.
            if (res.getStatusLine().getStatusCode() == 200) {
                InputStream in = res.getEntity().getContent();
                re.put("results", StreamUtil.readString(in));// 将流转换成字符串
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a network error, adds this key. statusCode
            // is present only if execute returned before the failure.
            re.put("exception", "exception");
            e.printStackTrace();
        }
        return re;
    }

    public static Map<String, Object> doGet(String path){
        HttpURLConnection connection = null;
        Map<String, Object> re = new HashMap<String, Object>();
        try {
            //使用GET请求
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Timeouts are in milliseconds: 5 s to read and 10 s to connect.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(10000);
            //调用getResponseCode()得到服务器的响应码
            int code = connection.getResponseCode();
            re.put("statusCode", code);
            if(code == 200){
                //只有响应码为200才调用getInputStream(), 得到服务端返回的内容
                InputStream is = connection.getInputStream();
                re.put("results", readStream(is));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The stored message may be null. HttpRequestThread only checks that the key exists,
            // so the failure is still reported.
            re.put("exception", e.getMessage());
        } finally {
            if(connection != null){
                //关闭连接
                connection.disconnect();
            }
        }
        return re;
    }

    /**
     * 读取服务端返回的流
     * 利用ByteArrayOutputStream
     */
    private static String readStream(InputStream is) throws IOException{
        // Copies the stream in 1 KB chunks until read returns -1. toString then decodes the bytes
        // with the platform default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while((len = is.read(buffer)) != -1){
            baos.write(buffer, 0, len);
        }
        // If read throws, this close is skipped, but doGet's finally block still disconnects.
        is.close();
        String result = baos.toString();
        baos.close();

        return result;
    }
}
