/*
 * Resolves an offer's click URL to a final store or download address in the background, and caches
 * the result per campaign id in a static in-memory map and as JSON in a preferences file. start
 * checks the cache through getCachedOffer and shouldRefresh. It only runs a task when the entry is
 * missing, expired, or forced with an empty final URL; otherwise it passes the cached offer
 * straight to the callback. In the task, resolveOffer repeats that check under a lock and then
 * calls resolveRedirects. That method follows HTTP redirects and in-page location or refresh hints
 * recursively until it reaches a market link, a Play Store host or an .apk path, after which
 * onPostExecute reports the offer to the callback.
 */
package com.ixvoro.cash.wall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvoro.cash.util.AppUtils;
import com.ixvoro.cash.util.DeviceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ClickUrlResolver extends BackgroundTask<String> {
    /**
     * Shared by every instance and by the static helpers. It is filled from preferences on a cache
     * miss and written after each successful resolution, keyed by campaign id.
     */
    private static final Map<String, OfferInfo> resolvedCache = new ConcurrentHashMap<>();
    private static boolean busy = false;
    private ResolveCallback callback;
    private boolean forceRefresh;
    private OfferInfo offer;
    private StatusHolder status;
    private Context mContext;
    private static final String LOG_TAG = ClickUrlResolver.class.getName();
    private boolean resolved = false;

    public interface ResolveCallback {
        void onResolved(OfferInfo offerInfo);
    }

    /**
     * The string returned here is what onPostExecute receives.
     */
    @Override
    protected String doInBackground() {
        return resolveOffer();
    }

    public ClickUrlResolver(Context context, OfferInfo offer, ResolveCallback callback, boolean forceRefresh) {
        this.offer = offer;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
        this.mContext = context;
    }

    /**
     * The cache is checked again inside the lock because another task for the same campaign may
     * have finished after start made its own check. Up to two attempts are made, and any throwable
     * inside an attempt is swallowed so the loop tries again. If both attempts throw before
     * resolveRedirects returns, url stays null.
     */
    protected String resolveOffer() {
        String url = null;
        String marketUrl;
        synchronized (this.offer.getCampId()) {
            OfferInfo curOffer = getCachedOffer(this.mContext, this.offer.getCampId(), this.offer.getExpiredTime());
            marketUrl = this.offer.getClick_url();
            String userAgent = DeviceUtil.getUserAgent(this.mContext);
            if (shouldRefresh(curOffer, this.forceRefresh)) {
                for (int i = 0; i < 2; i++) {
                    try {
                        url = resolveRedirects(marketUrl, userAgent);
                        this.offer.setFinalUrl(url);
                        // The offer's expiry is treated as a duration and turned into an absolute
                        // time by adding the current clock, so 3600000 becomes now plus one hour.
                        // Only a positive result is cached, and the cached object is this same
                        // offer.
                        this.offer.setExpiredTime(this.offer.getExpiredTime() + System.currentTimeMillis());
                        if (this.offer.getExpiredTime() > 0) {
                            resolvedCache.put(this.offer.getCampId(), this.offer);
                            SharedPreferences.Editor editor = PrefsHelper.getMarketUrlPrefs(this.mContext).edit();
                            editor.putString(this.offer.getCampId(), this.offer.toJson());
                            editor.apply();
                        }
                        break;
                    } catch (Throwable ignored) {
                    }
                }
                // Set whenever the network path ran, whether or not a URL came back; onPostExecute
                // checks it.
                this.resolved = true;
                marketUrl = url;
            } else {
                // On a cache hit, the cached final URL is copied onto the caller's offer so the
                // callback sees it.
                this.offer.setFinalUrl(curOffer.getFinalUrl());
                marketUrl = url;
            }
        }
        return marketUrl;
    }

    /**
     * HttpGet rejects strings that are not valid URIs, such as ones with spaces or braces in the
     * query, so the retry uses a rebuilt, encoded query.
     */
    private HttpGet buildGet(String url) throws UnsupportedEncodingException, URISyntaxException {
        HttpGet httpGet;
        try {
            httpGet = new HttpGet(url);
        } catch (Exception e) {
            httpGet = new HttpGet(encodeQueryParams(url));
        }
        return httpGet;
    }

    private String encodeQueryParams(String url) throws URISyntaxException, UnsupportedEncodingException {
        String newUrl = url;
        int startIndex = newUrl.indexOf("?");
        // With no '?', or with '?' as the first character, the URL is returned unchanged.
        if (startIndex > 0) {
            String queryPart = newUrl.substring(startIndex + 1);
            String[] params = queryPart.split("&");
            if (params != null && params.length != 0) {
                Uri.Builder retBuilder = Uri.parse(newUrl.substring(0, startIndex)).buildUpon();
                for (String p : params) {
                    int eqIndex = p.indexOf("=");
                    if (eqIndex > 0) {
                        String key = p.substring(0, eqIndex);
                        String paramValue = p.substring(eqIndex + 1);
                        try {
                            paramValue = URLDecoder.decode(paramValue, "UTF-8");
                        } catch (Exception e) {
                        }
                        retBuilder.appendQueryParameter(key, paramValue);
                    }
                }
                newUrl = retBuilder.toString().replaceAll("\\{[^\\}]+\\}", "");
            }
        }
        return newUrl;
    }

    private boolean isMarketUrl(String url) {
        int startIndex = url.indexOf("market://");
        return (startIndex > -1) && (startIndex < 3);
    }

    /**
     * 逐级跟随跳转解析地址：3xx 响应取 Location 继续跳转；200 响应从页面内容中提取下一个地址继续解析，
     * 直到得到 market 地址、Google Play 地址或 .apk 地址。
     *
     * @param shortUrl  apk 跳转地址
     * @param userAgent 请求时使用的 userAgent
     * @return 解析出的地址，无法解析时为 null
     */
    public String resolveRedirects(String shortUrl, String userAgent) throws URISyntaxException, ClientProtocolException, IOException {
        String redirectUrl = null;
        if (isMarketUrl(shortUrl)) {
            // Drops any prefix so the returned link starts with the market scheme.
            shortUrl = shortUrl.substring(shortUrl.indexOf("market://"));
            redirectUrl = shortUrl;
        } else {
            // java.net.URL throws for schemes it cannot handle, and that exception propagates to
            // resolveOffer's retry loop.
            URL url = new URL(shortUrl);
            // Play Store hosts and paths ending in .apk are final results and need no request.
            if (url.getHost().contains("play.google.com") || url.getPath().endsWith(".apk")) {
                redirectUrl = shortUrl;
            } else {
                BasicHttpParams httpParameters = new BasicHttpParams();
                // Both the connect and socket timeouts are 600000 ms, ten minutes each.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 600000);
                HttpConnectionParams.setSoTimeout(httpParameters, 600000);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                // Automatic redirects are off so that each hop's Location header is handled here.
                httpClient.getParams().setParameter("http.protocol.handle-redirects", Boolean.valueOf(false));
                HttpGet httpGet = buildGet(shortUrl);
                if ((userAgent != null) && (userAgent.length() > 0)) {
                    httpGet.setHeader("User-Agent", userAgent);
                }
                HttpResponse response = httpClient.execute(httpGet);
                int responseCode = response.getStatusLine().getStatusCode();
                // Only status codes 301 to 399 are followed, and the first Location header decides
                // the result returned from the recursion. A 3xx response without Location, or any
                // status other than 200, falls through and returns null.
                if ((300 < responseCode) && (responseCode < 400)) {
                    for (Header header : response.getAllHeaders()) {
                        if (!header.getName().equalsIgnoreCase("Location")) {
                            continue;
                        }
                        String location = header.getValue();
                        if (isMarketUrl(location)) {
                            return resolveRedirects(location, userAgent);
                        }
                        if (!location.startsWith("http")) {
                            int port = -1;
                            if (url.getPort() > 0) {
                                port = url.getPort();
                            }
                            if (port > 0) {
                                location = url.getProtocol() + "://" + url.getHost() + ":" + port + location;
                            } else {
                                location = url.getProtocol() + "://" + url.getHost() + location;
                            }
                        }
                        return resolveRedirects(location, userAgent);
                    }
                } else if (responseCode == 200) {
                    // The body is searched with four patterns in order: a location assignment with
                    // an http link, then with a market link, then a meta refresh with an http
                    // link, then with a market link. The first match is followed. Because ".+" is
                    // greedy, the last link on the matching line is captured. If nothing matches,
                    // the result is null.
                    String entity = EntityUtils.toString(response.getEntity(), "utf-8");
                    Pattern pattern = Pattern.compile("location.+[^'\"]?(http[^'\"\\s]+)", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(entity);
                    if (matcher.find()) {
                        return resolveRedirects(matcher.group(1), userAgent);
                    }
                    pattern = Pattern.compile("location.+[^'\"]?(market[^'\"\\s]+)", Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(entity);
                    if (matcher.find()) {
                        return resolveRedirects(matcher.group(1), userAgent);
                    }
                    pattern = Pattern.compile("http-equiv=['|\"]?refresh['|\"]?.+(http[^'\"\\s]+)", Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(entity);
                    if (matcher.find()) {
                        return resolveRedirects(matcher.group(1), userAgent);
                    }
                    pattern = Pattern.compile("http-equiv=['|\"]?refresh['|\"]?.+(market[^'\"\\s]+)", Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(entity);
                    if (matcher.find()) {
                        return resolveRedirects(matcher.group(1), userAgent);
                    }
                }
            }
        }
        return redirectUrl;
    }

    /**
     * The callback is skipped only when a status holder exists and reports 0; while status is null
     * it runs.
     */
    protected void onPostExecute(String result) {
        if ((this.status == null) || (this.status.getStatus() != 0)) {
            if (this.callback != null) {
                this.callback.onResolved(this.offer);
            }
            if ((this.resolved) && (this.offer != null)) {
            }
        }
    }

    /**
     * With a null offer or context, or no network, the callback still fires with the offer
     * unchanged.
     */
    public static void start(Context context, OfferInfo offer, ResolveCallback callback, boolean forceRefresh) {
        if ((offer == null) || (context == null) || (!AppUtils.isNetworkAvailable(context))) {
            if (callback != null) {
                callback.onResolved(offer);
            }
            return;
        }
        OfferInfo cachedOffer = getCachedOffer(context, offer.getCampId(), offer.getExpiredTime());
        if (shouldRefresh(cachedOffer, forceRefresh)) {
            new ClickUrlResolver(context, offer, callback, forceRefresh).execute();
        } else if (callback != null) {
            callback.onResolved(cachedOffer);
        }
    }

    /**
     * Memory is tried first, then preferences. A preferences hit is parsed and stored in the map
     * under the campaign id read from the JSON, and null is returned when neither source has the
     * entry.
     */
    public static OfferInfo getCachedOffer(Context context, String campId, long expired_time) {
        OfferInfo offer = resolvedCache.get(campId);
        if (offer == null) {
            String jsonString = PrefsHelper.getMarketUrlPrefs(context).getString(campId, null);
            if (!TextUtils.isEmpty(jsonString)) {
                offer = new OfferInfo(jsonString);
                resolvedCache.put(offer.getCampId(), offer);
            }
        }
        return offer;
    }

    /**
     * A forced call whose cached entry already has a final URL still uses the cache.
     */
    public static boolean shouldRefresh(OfferInfo offer, boolean forceRefresh) {
        return (offer == null) || (offer.isExpired()) || ((forceRefresh) && (TextUtils.isEmpty(offer.getFinalUrl())));
    }
}
