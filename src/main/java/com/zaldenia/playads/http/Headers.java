/*
 * Builds the request headers describing the app, device and client, which the HTTP client attaches
 * to its requests. Values that do not change while the process runs are read once through lazy
 * getters and kept in static fields, so later calls reuse them. These include locale, timezone,
 * package, version and the device identifiers. The OEM id is the only value set from outside, and
 * it appears in the headers only if setOEMId is called before getHeaders.
 */
package com.zaldenia.playads.http;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.zaldenia.playads.contract.HttpContract;
import com.zaldenia.playads.contract.PlayAdsConstants;
import com.zaldenia.playads.util.IdUtil;
import com.zaldenia.playads.util.ScreenUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.droidparts.util.Strings;

public class Headers {

    /**
     * deviceToken must not be null, since toString is called on it. Screen size and density are
     * read fresh on every call, unlike the cached values further down.
     */
    public static Map<String, String> getHeaders(Context ctx, int appId,
                                                 String secret, UUID deviceToken) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-HitFox-App-Id", String.valueOf(appId));
        headers.put("X-HitFox-Application-Secret", secret);
        headers.put("X-HitFox-Device-UUID", deviceToken.toString());
        headers.put("X-HitFox-Device-Os", "Android");
        headers.put("X-HitFox-Device-Os-Version", Build.VERSION.RELEASE);
        headers.put("X-HitFox-Device-Platform", Build.MODEL);
        headers.put("X-HitFox-Device-Resolution", getResolution(ctx));
        headers.put("X-HitFox-Device-Density", String.valueOf(ScreenUtil.getScreenDensityDpi(ctx)));
        headers.put("X-HitFox-Api-Client", HttpContract.CLIENT);
        headers.put("X-HitFox-Api-Client-Version", PlayAdsConstants.VERSION);
        headers.put("X-HitFox-Api-Version", HttpContract.API_VERSION);
        headers.put("X-HitFox-Locale", getLocale());
        headers.put("X-HitFox-Timezone-Offset", getTimezone());
        headers.put("Accept-Language", getLanguage());

        headers.put("X-HitFox-Application-Version", getVersionName(ctx));
        headers.put("X-HitFox-Application-Id", getPackageName(ctx));
        headers.put("X-HitFox-Mac-Address", getMacAddress(ctx));
        headers.put("X-HitFox-Unique-Device-Id", getIMEI(ctx));
        headers.put("X-HitFox-Android-Advertising-Id", getAdvertisingId(ctx));

        // The OEM header is added only when an id has been set and is not empty; otherwise the key
        // is left out of the map entirely.
        if (Strings.isNotEmpty(oemId)) {
            headers.put("X-HitFox-Application-Oem", oemId);
        }

        return headers;
    }

    /**
     * Joins the real screen width and height with a comma, for example 1080,1920.
     */
    private static String getResolution(Context ctx) {
        final Point p = ScreenUtil.getRealScreenSize(ctx);
        return p.x + "," + p.y;
    }

    /**
     * Static caches filled on first use and never cleared; a lookup that yields null leaves its
     * field null, so it is repeated on the next call.
     */
    private static String timezone;
    private static String locale;
    private static String language;
    private static String versionName;
    private static String packageName;
    private static String imei;
    private static String macAddress;
    private static String advertisingId;
    private static String oemId;

    public static void setOEMId(String oemId) {
        Headers.oemId = oemId;
    }

    /**
     * Uses the short English name of the default zone's standard time, whether or not daylight
     * time is in effect; once set, it does not follow later zone changes.
     */
    @SuppressWarnings("deprecation")
    private static String getTimezone() {
        if (timezone == null) {
            timezone = TimeZone.getDefault().getDisplayName(false,
                    TimeZone.SHORT, Locale.ENGLISH);
        }
        return timezone;
    }

    /**
     * Takes the first two characters of the locale string, for example en from en_US.
     */
    private static String getLanguage() {
        if (language == null) {
            language = getLocale().substring(0, 2);
        }
        return language;
    }

    private static String getLocale() {
        if (locale == null) {
            locale = Locale.getDefault().toString();
        }
        return locale;
    }

    private static String getPackageName(Context ctx) {
        if (packageName == null) {
            packageName = IdUtil.getPackageName(ctx);
        }
        return packageName;
    }

    private static String getVersionName(Context ctx) {
        if (versionName == null) {
            versionName = IdUtil.getVersionName(ctx);
        }
        return versionName;
    }

    private static String getIMEI(Context ctx) {
        if (imei == null) {
            imei = IdUtil.getIMEI(ctx);
        }
        return imei;
    }

    private static String getMacAddress(Context ctx) {
        if (macAddress == null) {
            macAddress = IdUtil.getMacAddress(ctx);
        }
        return macAddress;
    }

    private static String getAdvertisingId(Context ctx) {
        if (advertisingId == null) {
            advertisingId = IdUtil.getAdvertisingId(ctx);
        }
        return advertisingId;
    }

    private Headers() {

    }

}
