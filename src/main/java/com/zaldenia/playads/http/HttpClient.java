/*
 * Sends the ad SDK's REST calls: fetching settings and promotions, and posting a confirmation
 * token and installed-app lists. getInstance supplies the app id and secret from in-memory state
 * and the device token from preferences, and may build a registered subclass instead. The
 * constructor copies every Headers value onto the client. Each request URL comes from getUri,
 * which honors a custom base URL, and JSON replies are wrapped in response models.
 */
package com.zaldenia.playads.http;

import android.content.Context;
import android.net.Uri;

import com.zaldenia.playads.api.PlayAdsType;
import com.zaldenia.playads.contract.HttpContract;
import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.model.InstalledApp;
import com.zaldenia.playads.model.http.PromoServerResponse;
import com.zaldenia.playads.model.http.ServerResponse;
import com.zaldenia.playads.model.http.SettingsServerResponse;
import com.zaldenia.playads.persist.InMem;
import com.zaldenia.playads.persist.Prefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.droidparts.net.http.HTTPException;
import org.droidparts.net.http.HTTPResponse;
import org.droidparts.net.http.RESTClient2;
import org.droidparts.net.http.UserAgent;
import org.droidparts.util.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient extends RESTClient2 implements HttpContract {

    /**
     * Creates a new client on each call. A class registered with setInstanceClass needs a public
     * constructor taking Context, int, String and UUID, because getConstructor finds only public
     * ones; any reflection failure is rethrown as a RuntimeException.
     */
    public static HttpClient getInstance(Context ctx) {
        final Prefs prefs = Prefs.getInstance(ctx);
        final UUID deviceToken = prefs.getAppToken();
        if (customClass == null) {
            return new HttpClient(ctx, InMem.appId, InMem.appSecret, deviceToken);
        } else {
            try {
                return customClass.getConstructor(Context.class, int.class, String.class, UUID.class).
                        newInstance(ctx, InMem.appId, InMem.appSecret, deviceToken);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Header values are fixed at construction, so an OEM id set later does not reach this
     * instance. The user agent is the client name and SDK version joined by a slash.
     */
    protected HttpClient(Context ctx, int appId, String secret, UUID deviceToken) {
        super(ctx,
                UserAgent.get(CLIENT + "/" + PlayAdsConstants.VERSION));
        final Map<String, String> headers = Headers.getHeaders(ctx, appId, secret,
                deviceToken);
        for (String key : headers.keySet()) {
            final String val = headers.get(key);
            setHeader(key, val);
        }
    }

    /**
     * Sends the stored etag for a conditional GET, with no modified-since time, plus the local
     * checksum in a header. A 304 reply returns null, meaning the stored settings are current.
     * Otherwise the new ETag and checksum, either possibly null, come back with the parsed body.
     */
    @Override
    public SettingsServerResponse getSettingsResponse(String etag, String checksum) throws HTTPException, JSONException {
        setHeader("X-HitFox-Checksum-Match", checksum);
        final HTTPResponse resp = get(getUri(SETTINGS_PATH, false),
                -1L, etag, true);
        if (resp.code == 304) {
            return null;
        }
        final String _etag = getHeader(resp, "ETag");
        final String _checksum = getHeader(resp, "X-HitFox-Checksum");
        return new SettingsServerResponse(_etag, _checksum, toJson(resp));
    }

    /** Header names are case-insensitive; some HTTP stacks (the JVM's, HTTP/2) hand them over in another case. */
    private static String getHeader(HTTPResponse resp, String name) {
        for (final String key : resp.headers.keySet()) {
            if (name.equalsIgnoreCase(key)) {
                return resp.getHeaderString(key);
            }
        }
        return null;
    }

    /**
     * Posts the token under the key confirmation_token and parses the reply as JSON.
     */
    @Override
    public ServerResponse postConfirmationToken(String token) throws HTTPException, JSONException {
        final Map<String, String> vals = new HashMap<String, String>();
        vals.put("confirmation_token", token);
        final HTTPResponse resp = post(getUri(CONFIRMATION_PATH, false),
                vals);
        return new ServerResponse(toJson(resp));
    }

    @Override
    public ServerResponse postInstalledAppIds(int[] appIds)
            throws HTTPException, JSONException {
        final JSONArray array = new JSONArray();
        for (final int appId : appIds) {
            array.put(appId);
        }
        final JSONObject jsn = new JSONObject();
        jsn.put("game_ids", array);
        final HTTPResponse resp = post(
                getUri(INSTALLED_APP_IDS, false), jsn);
        return new ServerResponse(toJson(resp));

    }

    @Override
    public ServerResponse postInstalledApps(List<InstalledApp> list) throws HTTPException, JSONException {
        final JSONArray jsns = new JSONArray();
        // Each app becomes one object, and integer division truncates the times, so 90500 ms
        // becomes 90.
        for (final InstalledApp app : list) {
            final JSONObject jsn = new JSONObject();
            jsn.put("app_id", app.packageName);
            jsn.put("app_version", app.versionName);
            // times are sent in seconds
            jsn.put("installed_at", app.firstInstallTime / 1000);
            jsn.put("last_updated_at", app.lastUpdateTime / 1000);
            jsns.put(jsn);
        }
        final JSONObject jsn = new JSONObject();
        jsn.put("apps", jsns);
        final HTTPResponse resp = post(getUri(INSTALLED_APPS_PATH, false),
                jsn);
        return new ServerResponse(toJson(resp));
    }

    /**
     * Appends the promotion parameters to the URL as a query. For example, VIDEO with confirm
     * false gives the video format value and preload=1.
     */
    @Override
    public PromoServerResponse getPromos(PlayAdsType adType, boolean confirm) throws HTTPException, JSONException {
        final Uri.Builder builder = Uri.parse(getUri(PROMOTIONS_PATH, false))
                .buildUpon();
        final Map<String, String> params = getPromotionsParams(adType, confirm);
        for (final String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }

        final HTTPResponse resp = get(builder.build().toString());

        return new PromoServerResponse(toJson(resp));
    }

    /**
     * Maps each supported ad type to its format value; any other type throws
     * IllegalArgumentException. preload is 0 when confirm is true and 1 otherwise.
     */
    private static Map<String, String> getPromotionsParams(PlayAdsType adType, boolean confirm) {
        String adTypeString = null;
        switch (adType) {
            case GAME_LIST:
                adTypeString = Format.Ad.GAMES_LIST;
                break;
            case INTERSTITIAL:
                adTypeString = Format.Ad.LIGHT_WEIGHT;
                break;
            case MEMORY_GAME:
                adTypeString = Format.Ad.MEMORY;
                break;
            case SCRATCH_SCREEN:
                adTypeString = Format.Ad.DIRECT_SCRATCH;
                break;
            case SLOT_MACHINE:
                adTypeString = Format.Ad.SLOT_MACHINE;
                break;
            case COVER_FLOW:
                adTypeString = Format.Ad.COVER_FLOW;
                break;
            case VIDEO:
                adTypeString = Format.Ad.VIDEO;
                break;
            default:
                throw new IllegalArgumentException("wtf?!");
        }

        final Map<String, String> params = new HashMap<String, String>();
        params.put(Format.AD, adTypeString);
        params.put("preload", confirm ? "0" : "1");
        return params;
    }

    /**
     * The whole body must be a JSON object; an array or a non-JSON body throws JSONException.
     */
    private static JSONObject toJson(HTTPResponse resp) throws JSONException {
        return new JSONObject(resp.body);
    }

    private static String getUri(String path, boolean https) {
        String scheme = "http://";
        final String baseUrl = Strings.isNotEmpty(customBaseUrl) ? customBaseUrl
                : "https://api.adserver.example";
        String uri = baseUrl + path;
        if (https) {
            uri = uri.replaceFirst(scheme, "https://");
        }
        return uri;
    }

    /**
     * Read on every request, so it also changes the URLs of clients already built; null or empty
     * restores the default base.
     */
    public static void setCustomBaseUrl(String url) {
        customBaseUrl = url;
    }

    private static String customBaseUrl;

    /**
     * Takes effect for clients created by later getInstance calls; null returns to the plain
     * HttpClient.
     */
    public static void setInstanceClass(
            Class<? extends HttpClient> customClass) {
        HttpClient.customClass = customClass;
    }

    private static Class<? extends HttpClient> customClass;

}
