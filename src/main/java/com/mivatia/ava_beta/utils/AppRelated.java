/*
 * Gathers the app's static helpers: device and locale lookups, date formatting, conversation-mode
 * codes, permission prompts and screen navigation, microphone and audio-source settings,
 * identifier generation, root detection, form URLs and Cognito credential providers. The class
 * keeps no fields besides request-code constants. Shared state lives in InternalDBHandler keys and
 * the AvaApplication instance; most helpers read it, and some, such as getMapMetrics,
 * askGrantPermission and getTypeFormUrl, change it. Conversation modes travel as the codes 0
 * group, 1 public, 2 private and 3 public muted, and are converted to and from their localized
 * labels and the host's current mode. The root check chains RootBeer's tests with local getprop,
 * which su and build-tag checks, and stops at the first positive.
 */
package com.mivatia.ava_beta.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.BranchIOHandler;
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.handlers.UUIDHandler;
import com.mivatia.ava_beta.views.AuthenticationActivity;
import com.mivatia.ava_beta.views.PlanIntroActivity;
import com.mivatia.ava_beta.views.QRCodeActivity;
import com.mivatia.ava_beta.views.SettingsActivity;
import com.mivatia.ava_beta.views.WebViewActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.intercom.android.sdk.Intercom;

import org.json.JSONArray;
import org.json.JSONObject;

import com.amulyakhare.textdrawable.TextDrawable;
import androidx.core.content.ContextCompat;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;

import com.scottyab.rootbeer.RootBeer;
import com.scottyab.rootbeer.util.QLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;

/**
 * Holds only static helpers and constants, so everything persistent is read from or written to
 * InternalDBHandler keys or the AvaApplication instance.
 */
public class AppRelated {
    /**
     * Request codes handed to ActivityCompat.requestPermissions or startActivityForResult.
     * getReasonPerPermission switches on the first five, so a new permission code needs a case
     * there or its denied dialog gets an empty reason.
     */
    public static final int RECORD_AUDIO_REQUEST_CODE = 110;
    public static final int READ_CONTACTS_REQUEST_CODE = 111;
    public static final int CAMERA_SCAN_QRCODE_REQUEST_CODE = 113;
    public static final int CAMERA_TAKE_PHOTO_REQUEST_CODE = 114;
    public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 115;
    public static final int ACCESS_LOCATION_REQUEST_CODE = 116;
    public static final int POST_NOTIFICATIONS_REQUEST_CODE = 117;
    /**
     * Request code under which goSystemSettings opens the app-details settings screen.
     */
    public static final int REQUEST_APP_SETTINGS = 168;


    /**
     * Resolves a lowercase two-letter country code in falling priority: SIM country, then the CDMA
     * home operator or the network country, then the first configured locale, and finally "us".
     * Each source is accepted only when it yields exactly two characters, so an empty ISO string
     * falls through to the next step. The result is never null, which isScribeServiceAvailable
     * relies on when it upper-cases it.
     */
    public static String getDeviceCountryCode(Context context) {
        String countryCode;

        // Try to get country code from TelephonyManager service
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Query first getSimCountryIso()
            countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase();

            // getCDMACountryIso returns upper case or null; the length check below lowercases the
            // first and rejects the second.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // Special case for CDMA Devices
                countryCode = getCDMACountryIso();
            } else {
                // For devices with a SIM query getNetworkCountryIso()
                countryCode = tm.getNetworkCountryIso();
            }

            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase();
        }

        // If network country not available, get country code from the current locale
        countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        // getCountry() is empty for a locale without a region, such as a bare "en" locale, which
        // fails this check and reaches the "us" fallback.
        if (countryCode.length() == 2)
            return countryCode.toLowerCase();

        // General fallback to "us"
        return "us";
    }

    /**
     * Reads the hidden android.os.SystemProperties through reflection and maps the first three
     * digits of the CDMA home operator number, the mobile country code, to an uppercase country
     * code. A missing property gives an empty string, so substring(0, 3) throws and the catch
     * returns null; a code the switch does not list also ends in null.
     */
    private static String getCDMACountryIso() {
        try {
            final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getMethod("get", String.class);

            // get is static, so the receiver passed to invoke is ignored.
            final String homeOperator = (String) get.invoke(systemProperties, "ro.cdma.home.operator.numeric");

            // Only the first three digits are used; a shorter value throws
            // StringIndexOutOfBoundsException and a non-numeric one NumberFormatException, both
            // caught below.
            final int mcc = Integer.parseInt(homeOperator.substring(0, 3));
            switch (mcc) {
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 330:
                    return "PR";
                case 414:
                    return "MM";
                case 619:
                    return "SL";
                case 450:
                    return "KR";
                case 634:
                    return "SD";
                case 434:
                    return "UZ";
                case 232:
                    return "AT";
                case 204:
                    return "NL";
                case 262:
                    return "DE";
                case 247:
                    return "LV";
                case 255:
                    return "UA";
                case 283:
                    return "AM";
                case 460:
                    return "CN";
                case 455:
                    return "MO";
            }

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException
                 | StringIndexOutOfBoundsException | NumberFormatException ignored) {
        }

        return null;
    }

    /**
     * Formats now as year-month-day and 24-hour time in the device's default time zone, unlike
     * getDateTimeString, which formats in UTC.
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat df;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return df.format(date);
    }

    /**
     * Returns the first configured locale with underscores turned into hyphens, so en_US becomes
     * en-US; setDefaultSpeechLang compares this form against the speechLanguageCodes array.
     */
    public static String getCurrentLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString().replace("_", "-");
    }

    /**
     * A stored translationLanguage always wins. Only when it is empty is the speech language
     * reduced to a translation code, which is null for speech languages the mapping does not know.
     */
    public static String getCurrentLanguageCode(Context context) {
        String translationLangCode = InternalDBHandler.getString(context, "translationLanguage");
        String speechLangCode = InternalDBHandler.getString(context, "speechLanguage");
        if (!translationLangCode.isEmpty()) {
            return translationLangCode;
        } else {
            return getTranslationLangCodeBySpeechLangCode(speechLangCode);
        }
    }

    /**
     * Formats the epoch-millisecond timestamp in UTC, so a moment just before midnight UTC keeps
     * its UTC date even on a device in another zone.
     */
    public static String getDateString(long timestamp) {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  dateFormat.format(new Date(timestamp));
    }

    public static String getDateTimeString(long timestamp) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  dateFormat.format(new Date(timestamp));
    }

    /**
     * Formats now in local time as month-day-year with hyphens, a comma and 24-hour time;
     * getDateForSaveTranscriptHeader gives the same date with slashes and no time.
     */
    public static String getDateTimeForSaveTranscript() {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy, HH:mm", Locale.US);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return df.format(date);
    }

    public static String getDateForSaveTranscriptHeader() {
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return df.format(date);
    }

    /**
     * Defaults to the form without the year.
     */
    public static String getExpireDateFormat(long timestamp) {
        return getExpireDateFormat(timestamp, false);
    }

    /**
     * Formats in the device's current time zone with an English abbreviated month and a two-digit
     * day, and adds a four-digit year only when hasYear is true.
     */
    public static String getExpireDateFormat(long timestamp, boolean hasYear) {
        DateFormat dateFormat;
        if (hasYear) {
            dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        } else {
            dateFormat = new SimpleDateFormat("MMM dd", Locale.US);
        }
        dateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
        return  dateFormat.format(new Date(timestamp));
    }

    /**
     * The Z pattern writes the default-zone offset as a sign and four digits without a colon, for
     * example +0200 for two hours east of UTC.
     */
    public static String getISO8601Date() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        return dateFormat.format(new Date());
    }

    /**
     * Splits on any run of hyphens or underscores and keeps the first part: en_US gives en and
     * zh-TW gives zh. An empty locale string yields an empty language.
     */
    public static String getLang(Locale locale) {
        return locale.toString().split("[-_]+")[0];
    }

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Builds a round letter avatar in the app's blue. A name starting with + is shown whole after
     * trimming; any other name shows only its first character after trimming. Null or blank names
     * show ?.
     */
    public static Drawable getLetterDrawable(String name) {
        if (name == null || name.trim().length() <= 0) {
            name = "?";
        }
        return TextDrawable.builder().buildRound(name.startsWith("+") ? name.trim() : name.trim().substring(0, 1), ContextCompat.getColor(AvaApplication.getInstance(), R.color.ava_blue_color));
    }

    /**
     * Splits a URL query on & and decodes each key and value as UTF-8, keeping insertion order.
     * Only the first = separates key from value, so a=b=c gives a -> b=c. A parameter without = is
     * dropped, and a repeated key keeps its first position but takes the last value. Any failure,
     * including a null query or a malformed % escape, returns an empty map instead of a partial
     * one.
     */
    public static Map<String, String> getHashMapFromQuery(String query) {
        Map<String, String> hashMap = new LinkedHashMap<>();
        try {
            for (String param : query.split("&")) {
                if (param.contains("=")) {
                    int index = param.indexOf("=");
                    String key = URLDecoder.decode(param.substring(0, index), "UTF-8");
                    String value = URLDecoder.decode(param.substring(index + 1), "UTF-8");
                    hashMap.put(key, value);
                }
            }
        } catch (Exception e) {
            return new LinkedHashMap<>();
        }
        return hashMap;
    }

    /**
     * Maps a speech language code to a translation code by its two-letter prefix, so en-US and
     * en-GB both give en. Chinese variants are matched exactly, with zh and yue-Hant-HK both
     * giving zh-CN. Anything else, zh-HK included, gives null, and a null input throws.
     */
    public static String getTranslationLangCodeBySpeechLangCode(String speechLangCode) {
        if (speechLangCode.startsWith("en")) {
            return "en";
        } else if (speechLangCode.startsWith("es")) {
            return "es";
        } else if (speechLangCode.startsWith("fr")) {
            return "fr";
        } else if (speechLangCode.startsWith("de")) {
            return "de";
        } else if (speechLangCode.startsWith("it")) {
            return "it";
        } else if (speechLangCode.startsWith("nl")) {
            return "nl";
        } else if (speechLangCode.startsWith("uk")) {
            return "uk";
        } else if (speechLangCode.startsWith("pt")) {
            return "pt";
        } else if (speechLangCode.startsWith("ru")) {
            return "ru";
        } else if (speechLangCode.startsWith("ar")) {
            return "ar";
        } else if (speechLangCode.startsWith("hi")) {
            return "hi";
        } else if (speechLangCode.startsWith("sw")) {
            return "sw";
        } else if (speechLangCode.startsWith("no")) {
            return "no";
        } else if (speechLangCode.equals("zh-TW")) {
            return "zh-TW";
        } else if (speechLangCode.equals("zh")) {
            return "zh-CN";
        } else if (speechLangCode.equals("yue-Hant-HK")) {
            return "zh-CN";
        } else {
            return null;
        }
    }

    /**
     * Formats the package's first install time in the default time zone. It returns null only if
     * the package manager cannot find this app's own package.
     */
    public static String getInstallDateTime(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return dateFormat.format(new Date(packageInfo.firstInstallTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The null receiver makes registerReceiver return the last sticky battery broadcast without
     * registering anything. The percentage is level over scale: level 3 on a scale of 4 gives 0.75
     * and then 75. The float cast avoids integer division, which would give 0.
     */
    public static int getCurrentBatteryLevel(Context context) {
        // define a filter for the incoming broadcast from IntentFilter class.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // pass a null receiver to retrieve the current sticky broadcast.
        Intent intent = context.registerReceiver(null, filter);

        // extract the battery level from the intent and the scale.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // calculate and return the battery percentage value.
        return (int) ((level / (float) scale) * 100);
    }

    /**
     * Setting the calendar's zone does not change the instant, so this returns the same
     * milliseconds as date.getTime(); the zone matters only for field arithmetic such as the month
     * step below.
     */
    public static long getUTCTimestamp(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    /**
     * Adds one calendar month in UTC. A day that does not exist in the next month is clamped, so
     * the 31st becomes that month's last day.
     */
    public static long getNextMonthUTCTimestamp(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(date);
        cal.add(Calendar.MONTH, 1);
        return cal.getTimeInMillis();
    }

    /**
     * Same month step, but in the device's zone and starting from now.
     */
    public static long getNextMonthLocalTimestamp() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        return cal.getTimeInMillis();
    }

    /**
     * Builds a per-build id. The string "35" followed by seven digits, each the length modulo 10
     * of a Build string, is hashed into the UUID's high bits, and the serial's hash goes into the
     * low bits. SERIAL is read by reflection, and any failure uses the literal "serial", so builds
     * whose strings match in length modulo 10 then get the same id.
     */
    public static String generateUniqueDeviceId() {
        String devIDShort = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;
        String serial;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            serial = "serial";
        }
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Reads the last saved mode label and decodes it with the overload below; a label that matches
     * no mode gives -1.
     */
    public static int getConvoMode(Context context) {
        return getConvoMode(context, InternalDBHandler.getString(context, "latestConvoMode"));
    }

    /**
     * Decodes a localized mode label back to its code by comparing it against the string
     * resources: group 0, public 1, private 2, public muted 3, and -1 for null or any other text.
     * Because the stored value is a display string, changing a translation makes older saved
     * values decode to -1.
     */
    public static int getConvoMode(Context context, String str) {
        int result = -1;
        if (str == null) {
            return result;
        }
        if (str.equals(context.getString(R.string.convo_mode_group))) {
            result = 0;
        } else if (str.equals(context.getString(R.string.convo_mode_public))) {
            result = 1;
        } else if (str.equals(context.getString(R.string.convo_mode_private))) {
            result = 2;
        } else if (str.equals(context.getString(R.string.convo_mode_public_muted))) {
            result = 3;
        }

        return result;
    }

    /**
     * Collapses the host's current mode for joining: public and public muted (1 and 3) both become
     * 1, private stays 2, and group or any unknown code becomes 0. The muted part is reported
     * separately by getRequiredMuteForConnect.
     */
    public static int getConvoModeForConnect(Context context) {
        int currentConvoMode = ((AvaApplication) context.getApplicationContext()).getCurrentHostConvoMode();
        switch (currentConvoMode) {
            case 1:
            case 3:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }

    }

    /**
     * Public muted counts as public.
     */
    public static boolean isConvoModePublic(int convoMode) {
        return convoMode == 1 || convoMode == 3;
    }

    public static boolean isConvoModePrivate(int convoMode) {
        return convoMode == 2;
    }

    /**
     * Builds a mode code from the speech level and the mute flag. Level 1 gives 3 when muted and 1
     * otherwise, level 2 gives 2, and every other level gives 0 whatever the flag, so muting
     * affects only level 1.
     */
    public static int getConvoMode(int speechLevel, boolean isMuted) {
        if (speechLevel != 1) {
            if (speechLevel == 2) {
                return 2;
            }
            return 0;
        }
        if (isMuted) {
            return 3;
        }
        return 1;
    }

    /**
     * Inverse of the label decoder above. Unknown codes, including -1, fall back to the group
     * label, so a round trip of an invalid code yields 0.
     */
    public static String getConvoModeString(Context context, int convoMode) {
        switch (convoMode) {
            case 0:
                return context.getString(R.string.convo_mode_group);
            case 1:
                return context.getString(R.string.convo_mode_public);
            case 2:
                return context.getString(R.string.convo_mode_private);
            case 3:
                return context.getString(R.string.convo_mode_public_muted);
            default:
                return context.getString(R.string.convo_mode_group);
        }
    }

    /**
     * Label for the host's current mode, taken from the application instance.
     */
    public static String getConvoModeName(Context context) {
        return getConvoModeString(context, ((AvaApplication) context.getApplicationContext()).getCurrentHostConvoMode());
    }

    /**
     * A stored country wins. Otherwise it returns the locale's region as a display name in the
     * device language, which is a country name rather than the two-letter code
     * getDeviceCountryCode returns, and is empty for a locale without a region.
     */
    public static String getCountry(Context context) {
        return InternalDBHandler.isKeyExisted(context, "country") ?
                InternalDBHandler.getString(context, "country") :
                context.getResources().getConfiguration().locale.getDisplayCountry();
    }

    /**
     * Empty when no city was stored.
     */
    public static String getCity(Context context) {
        return InternalDBHandler.isKeyExisted(context, "city") ?
                InternalDBHandler.getString(context, "city") : "";
    }

    /**
     * Returns a file URI's own string unchanged, prefix included; other URIs are resolved through
     * the media DATA column. A null cursor, an empty result (moveToFirst fails and getString
     * throws CursorIndexOutOfBoundsException) or a null pointer gives an empty string. The cursor
     * is closed in finally on every path.
     */
    public static String getPath(Uri uri, AppCompatActivity appCompatActivity) {
        if (uri.toString().startsWith("file")) {
            return uri.toString();
        }
        Cursor cursor = null;
        String result;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = appCompatActivity.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return "";
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (NullPointerException | CursorIndexOutOfBoundsException e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Decodes the whole image at full resolution from a read-only descriptor, which is closed
     * after decoding. A null descriptor surfaces as an exception, and an undecodable image as a
     * null bitmap.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws Exception {
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
        parcelFileDescriptor.close();
        return bitmap;
    }

    /**
     * Reads three counters from the application, returns only the positive ones under their metric
     * names, and returns null when none is positive. Both resets run on every call, so each call
     * consumes the counts: a second call right after returns null unless new events arrived.
     */
    public static HashMap<String, Integer> getMapMetrics(Context context) {
        HashMap<String, Integer> metrics = null;
        int numEditedWords = ((AvaApplication) context.getApplicationContext()).getNumEditedWords();
        int numEditedBlocks = ((AvaApplication) context.getApplicationContext()).getNumEditedBlocks();
        int hitAnnoyingPopupsCount = ((AvaApplication) context.getApplicationContext()).getHitAnnoyingPopupsCount();

        // The map is created only when at least one counter is positive.
        if (numEditedWords > 0 || numEditedBlocks > 0 || hitAnnoyingPopupsCount > 0) {
            metrics = new HashMap<>();
            if (numEditedWords > 0) {
                metrics.put("NB_EDITED_WORDS", numEditedWords);
            }
            if (numEditedBlocks > 0) {
                metrics.put("NB_EDITED_BLOCKS", numEditedBlocks);
            }
            if (hitAnnoyingPopupsCount > 0) {
                metrics.put("Hit_Popwall", hitAnnoyingPopupsCount);
            }
        }

        ((AvaApplication) context.getApplicationContext()).resetNumEditedWordsBlocks();
        ((AvaApplication) context.getApplicationContext()).resetHitAnnoyingPopupsCount();
        return metrics;
    }

    /**
     * Names the microphone in the saved setting. The built-in and wired ids map to their labels.
     * Any other id is answered with the first connected Bluetooth headset's name, or with an empty
     * string when none is connected.
     */
    public static String getMicrophoneName(Context context) {
        AvaApplication application = (AvaApplication) context.getApplicationContext();
        String microphoneId = InternalDBHandler.getString(context, "latestMicrophoneIdentifier");
        if (microphoneId.equals(context.getString(R.string.microphone_uuid_builtin))) {
            return context.getString(R.string.settings_speech_category_set_microphone_built_in_microphone);
        }
        if (microphoneId.equals(context.getString(R.string.microphone_uuid_wired_headset))) {
            return context.getString(R.string.settings_speech_category_set_microphone_headset);
        }
        if (application.getBluetoothHeadsetInstance() != null
                && application.getBluetoothHeadsetInstance().getConnectedDevices().size() > 0) {
            return application.getBluetoothHeadsetInstance().getConnectedDevices().get(0).getName();
        }
        return "";
    }

    /**
     * Builds parallel id and name lists in a fixed order: built-in always first, then the wired
     * headset when plugged in, then the first connected Bluetooth headset keyed by its hardware
     * address. The name at position i belongs to the id at the same position in the other list.
     */
    public static SparseArray<ArrayList<String>> getMicrophonesIdNameList(Context context) {
        AvaApplication application = (AvaApplication) context.getApplicationContext();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ids.add(context.getString(R.string.microphone_uuid_builtin));
        names.add(context.getString(R.string.settings_speech_category_set_microphone_built_in_microphone));
        if (application.isWiredHeadsetConnected()) {
            ids.add(context.getString(R.string.microphone_uuid_wired_headset));
            names.add(context.getString(R.string.settings_speech_category_set_microphone_headset));
        }
        if (application.getBluetoothHeadsetInstance() != null
                && application.getBluetoothHeadsetInstance().getConnectedDevices().size() > 0) {
            BluetoothDevice device = application.getBluetoothHeadsetInstance().getConnectedDevices().get(0);
            ids.add(device.getAddress());
            names.add(device.getName());
        }
        // Index 0 holds the ids, index 1 the matching names
        SparseArray<ArrayList<String>> microphones = new SparseArray<>();
        microphones.put(0, ids);
        microphones.put(1, names);
        return microphones;
    }

    /**
     * Exact float conversion from dp to pixels through the display metrics; convertDipToPixels
     * gives a rounded int instead.
     */
    public static float getPixelsFromDPs(Context activity, int dps) {
        Resources r = activity.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, metrics);
    }

    /**
     * Treats null, finishing and destroyed activities alike as gone, so callers can skip UI work
     * with one check. Non-activity contexts, such as the application, are never considered
     * destroyed.
     */
    public static boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        } else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
            return ((Activity) context).isDestroyed();
        }

        return false;
    }

    /**
     * Combines library checks with the local ones below using short-circuit OR, so the first
     * positive check stops the rest. The getprop and which su processes launched in this class run
     * only when every earlier check found nothing. Any single positive marks the device as rooted.
     */
    public static boolean isDeviceRooted(Context context) {
        RootBeer rootBeer = new RootBeer(context);
        return rootBeer.detectRootManagementApps()
                || rootBeer.detectPotentiallyDangerousApps()
                || rootBeer.checkForBinary("su")
                || checkForDangerousProps()
                || rootBeer.checkForRWPaths()
                || detectTestKeys()
                || checkSuExists()
                || rootBeer.checkForRootNative()
                || rootBeer.checkForBinary("magisk");
    }

    /**
     * True only when the fragment is attached to an activity, still added, not being removed or
     * detached, and has a created view.
     */
    public static boolean isSafeFragment(Fragment fragment) {
        return !fragment.isRemoving() && fragment.getActivity() != null && !fragment.isDetached() && fragment.isAdded() && fragment.getView() != null;
    }

    /**
     * A number counts as fake when it equals one of the listed entries or fits the B2B pattern
     * below. The comparison is exact, so spacing or a missing + changes the answer.
     */
    public static boolean isFakePhoneNumber(String phoneNumber) {
        final List<String> fakePhoneNumbers = Arrays.asList(
                "+16505557777",
                "+16505557489",
                "+16505556666",
                "+16505557776"
        );

        return (fakePhoneNumbers.contains(phoneNumber) || isPhoneNumberForB2B(phoneNumber));
    }

    /**
     * Requires the +1999000 prefix plus exactly four more characters, 12 in all: +19990001234
     * matches, +199900012345 does not.
     */
    private static boolean isPhoneNumberForB2B(String phoneNumber) {
        return phoneNumber.startsWith("+1999000") && phoneNumber.length() == 12;
    }

    /**
     * Matches rooms that generateRoomId builds for anonymous users, whose suffix is this fixed
     * UUID.
     */
    public static boolean isFakeRoom(String room) {
        return room.endsWith("_00000000-0000-0000-0000-000000000000");
    }

    /**
     * A room belongs to this user when its id starts with the stored avaCode, which is the prefix
     * generateRoomId writes.
     */
    public static boolean isHost(Context context, String room) {
        return room.startsWith(InternalDBHandler.getString(context, "avaCode"));
    }

    /**
     * Everyone who has not completed sign-up counts as a guest, whatever their sign-in state.
     */
    public static boolean isGuest(Context context) {
        return !InternalDBHandler.getBoolean(context, "hasSignedUp");
    }

    /**
     * Combines role 1 from the application with guest status.
     */
    public static boolean isGuestSolo(Context context) {
        AvaApplication application = (AvaApplication) context.getApplicationContext();
        return application.getCurrentUserRole() == 1 && isGuest(context);
    }

    public static boolean isGuestHasName(Context context) {
        return isGuest(context) && InternalDBHandler.getBoolean(context, "temporaryUserHasName");
    }

    /**
     * Uses an exact, case-sensitive match on the stored subscription name.
     */
    public static boolean isFreeOrGuest(Context context) {
        return isGuest(context) || InternalDBHandler.getString(context, "ongoingSubscription").equals("Free");
    }

    /**
     * Requires both flags, so a signed-up user who signed out is neither a guest nor signed in.
     */
    public static boolean isUserSignedIn(Context context) {
        return InternalDBHandler.getBoolean(context, "hasSignedUp") && InternalDBHandler.getBoolean(context, "hasSignedIn");
    }

    /**
     * Only the media stream's volume is checked, so a silent ringer with the media volume up
     * counts as not muted.
     */
    public static boolean isMuted(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    /**
     * Reason text for the permanently-denied dialog. The location and notification codes, and any
     * other value, give an empty string.
     */
    public static String getReasonPerPermission(Context context, int requestCode) {
        switch (requestCode) {
            case RECORD_AUDIO_REQUEST_CODE:
                return context.getString(R.string.permission_denied_message_record_audio_mic);
            case READ_CONTACTS_REQUEST_CODE:
                return context.getString(R.string.permission_denied_message_read_contacts_import_contacts);
            case CAMERA_SCAN_QRCODE_REQUEST_CODE:
                return context.getString(R.string.permission_denied_message_camera_scan_qrcode);
            case CAMERA_TAKE_PHOTO_REQUEST_CODE:
                return context.getString(R.string.permission_denied_message_camera_take_photo);
            case READ_EXTERNAL_STORAGE_REQUEST_CODE:
                return context.getString(R.string.permission_denied_message_read_external_storage_access_photos);
        }
        return "";
    }

    /**
     * Tells the three permission states apart with a stored flag keyed by the permission name.
     * When the system would show a rationale, the user denied once and can be asked again. When it
     * would not, this is either the first request or a permanent denial. If an earlier request
     * here set the flag, the user chose never to be asked again and gets a dialog leading to
     * system settings; otherwise the permission is requested and the flag is set.
     */
    public static void askGrantPermission(Context context, AppCompatActivity activity, String permission, int requestCode) {
        boolean isDeniedAlready = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (isDeniedAlready) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else { // First request or denied permanently
            // The flag is written only after a request, so this branch is reached only from the
            // second call on.
            if (InternalDBHandler.getBoolean(context, permission)) { // Denied permanently case
                String reason = getReasonPerPermission(context, requestCode);
                AlertDialogHandler.askGrantPermissionDeniedNeverAsk(
                        activity,
                        context,
                        reason,
                        () -> goSystemSettings(context, activity),
                        () -> {
                        });
            } else {
                // Recording the flag after this first request is what later separates a permanent
                // denial from a first request; without it, every call would land here and the
                // system would return a denial without showing anything.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                InternalDBHandler.putBoolean(context, permission, true);
            }
        }
    }

    /**
     * Opens the in-app web view on the help center, with the default locale's language code as the
     * lang query value.
     */
    public static void goHelpCenter(Context context, AppCompatActivity activity) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "https://www.helpcenter.example/intercom-help?lang=" + Locale.getDefault().getLanguage());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * Puts the package under the two older extra names and under
     * android.provider.extra.APP_PACKAGE, so whichever name the settings screen reads, it finds
     * this app.
     */
    public static void goNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * The result comes back under request code 104.
     */
    public static void goQRCodeView(Context context, AppCompatActivity activity) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        activity.startActivityForResult(intent, 104);
        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    public static void goSettings(Context context, AppCompatActivity activity) {
        Intent intent = new Intent(context, SettingsActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
    }


    /**
     * Solo guests are sent to sign-up instead of getting a share link.
     */
    public static void goShare(Context context, AppCompatActivity activity) {
        if (!InternalDBHandler.getBoolean(context, "hasSignedUp") && isGuestSolo(context)) {
            AppRelated.goSignUp(context, activity);
        } else {
            BranchIOHandler.shareLink(context, null, "Share");
        }
    }

    public static void goSignUp(Context context, Activity activity) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra("callFinish", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * Opens this app's system details page, started for a result under REQUEST_APP_SETTINGS.
     */
    public static void goSystemSettings(Context context, AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appCompatActivity.startActivityForResult(intent, REQUEST_APP_SETTINGS);
    }

    public static void goSupport() {
        Intercom.client().displayMessenger();
    }

    /**
     * Passes redirect false and starts the screen without waiting for a result.
     */
    public static void goWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class).putExtra("url", url).putExtra("redirect", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    public static void goWebViewWithRedirect(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WebViewActivity.class).putExtra("url", url).putExtra("redirect", true), requestCode);
        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * Tries the launcher entry of the default email app. When none exists, it falls back to a bare
     * mailto compose intent, which does nothing if no app can handle it either.
     */
    public static void openDefaultEmailApp(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_EMAIL);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No default email app
            AppRelated.composeEmail(context, null, null, null, null);
        }
    }

    /**
     * Returns true only for US, FR, CA, NL and DE. getDeviceCountryCode never returns null and
     * falls back to us, so a device with no country information counts as available.
     */
    public static boolean isScribeServiceAvailable(Context context) {
        String country = getDeviceCountryCode(context).toUpperCase();
        return country.equals("US") || country.equals("FR") || country.equals("CA") || country.equals("NL") || country.equals("DE");
    }

    /**
     * Empty or null input gives false before the pattern runs.
     */
    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Each extra is added only when its argument is non-null, so passing all nulls opens an empty
     * draft. The intent is started only if some activity resolves it, so with no email app the
     * call does nothing.
     */
    public static void composeEmail(Context context, String[] addresses, String subject, String extraText, String[] extraBCCAddresses) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        if (addresses != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (extraText != null) {
            intent.putExtra(Intent.EXTRA_TEXT, extraText);
        }
        if (extraBCCAddresses != null) {
            intent.putExtra(Intent.EXTRA_BCC, extraBCCAddresses);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * True only for public muted, the detail getConvoModeForConnect drops when it maps 3 to 1.
     */
    public static boolean getRequiredMuteForConnect(Context context) {
        return ((AvaApplication) context.getApplicationContext()).getCurrentHostConvoMode() == 3;
    }

    /**
     * Adds 0.5 before truncating, to round to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * and 27.5 plus 0.5 gives 28.
     */
    public static int convertDipToPixels(Context context, float dips) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True only when the stored speech language is listed in the speechLanguageCodes array.
     */
    public static boolean checkSpeechLangCodeValidation(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.speechLanguageCodes)).contains(InternalDBHandler.getString(context, "speechLanguage"));
    }

    /**
     * Uses the device locale in hyphen form, such as en-US, when the array lists it; otherwise it
     * uses the speech_language_en_US resource.
     */
    public static void setDefaultSpeechLang(Context context) {
        InternalDBHandler.putString(context, "speechLanguage",
                Arrays.asList(context.getResources().getStringArray(R.array.speechLanguageCodes)).contains(getCurrentLanguage(context)) ?
                        getCurrentLanguage(context) : context.getString(R.string.speech_language_en_US));
    }

    /**
     * Copies each top-level entry without conversion, so nested objects and arrays stay JSONObject
     * and JSONArray. A key that fails to read is skipped, and the rest still copy.
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject data) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator keys = data.keys();
        while (keys.hasNext()) {
            try {
                String key = (String) keys.next();
                Object value = data.get(key);
                map.put(key, value);
            } catch (JSONException ignored) {
            }
        }
        return map;
    }

    /**
     * Stores every value with getString, so numbers, booleans and nested objects become their text
     * form. Any JSONException discards the partial bundle and returns null after logging.
     */
    public static Bundle jsonToBundle(JSONObject data) {
        try {
            Bundle bundle = new Bundle();
            Iterator iterData = data.keys();
            while (iterData.hasNext()) {
                String key = (String) iterData.next();
                bundle.putString(key, data.getString(key));
            }
            return bundle;
        } catch (JSONException e) {
            Log.e("JsonAndBundle", e.getMessage());
        }

        return null;
    }

    /**
     * Debug text such as { a => 1; b => x; }, built from each key and its value's toString. An
     * empty bundle gives { } and a null bundle gives null.
     */
    public static String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String string = "{";
        for (String key : bundle.keySet()) {
            string = string + " " + key + " => " + bundle.get(key) + ";";
        }
        return string + " }";
    }

    /**
     * Debug text: the action in brackets, then each extra as [key=value], for example [ACTION
     * =null][id=5] for an intent with no action and one extra.
     */
    public static String dumpIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder builder = new StringBuilder("[ACTION =");
        builder.append(intent.getAction());
        builder.append("]");
        if (extras != null) {
            for (String key : extras.keySet()) {
                builder.append("[");
                builder.append(key);
                builder.append("=");
                builder.append(extras.get(key));
                builder.append("]");
            }
        }
        return builder.toString();
    }

    /**
     * Scores 0 to 3. Each character sets at most one flag, checked in the order special, digit,
     * then case, and a flag that is already set stops matching its branch. Fewer than 6 characters
     * scores 0; otherwise a missing lowercase letter or digit scores 1; exactly 6 characters
     * scores 2 and longer ones 3. So abc123 gives 2, abcd1234 gives 3 and ABCD1234 gives 1.
     */
    public static int calculatePasswordStrength(String password) {
        boolean hasSpecialChar = false;
        boolean hasDigit = false;
        boolean hasUpperCase = false;
        boolean hasLowerCase = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (!hasSpecialChar && !Character.isLetterOrDigit(c)) {
                hasSpecialChar = true;
            } else if (!hasDigit && Character.isDigit(c)) {
                hasDigit = true;
            } else if (!hasUpperCase || !hasLowerCase) {
                if (Character.isUpperCase(c)) {
                    hasUpperCase = true;
                } else if (Character.isLowerCase(c)) {
                    hasLowerCase = true;
                }
            }
        }
        if (password.length() < 6) {
            return 0;
        }
        if (!hasLowerCase || !hasDigit) {
            return 1;
        }
        return password.length() > 6 ? 3 : 2;
    }

    /**
     * True when the text parses as a signed decimal long: -42 passes, while 4.2, an empty string,
     * null and values beyond Long.MAX_VALUE fail.
     */
    public static boolean convertedLong(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A room id is the user's avaCode, an underscore and a fresh UUID; anonymous Firebase users
     * get the fixed suffix that isFakeRoom recognises instead.
     */
    public static String generateRoomId(Context context) {
        return InternalDBHandler.getString(context, "avaCode") + "_"
                + (!FirebaseAuthHandler.isAnonymous() ? UUIDHandler.generateUUID() : "00000000-0000-0000-0000-000000000000");
    }

    /**
     * 32 random bytes in Base64 without padding or line breaks give a 43-character id, which can
     * contain + and /.
     */
    public static String generateDistinctId() {
        Random random = new Random();
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Joins the party name, the voice id and the device's Android id with underscores. Underscores
     * inside the voice id become hyphens so it stays one field: party p and voice a_b give p_a-b_
     * followed by the Android id. A null voice id throws inside replace, and the method returns an
     * empty string.
     */
    public static String getUniqueIDForVoiceID(Context context, String partyName, String voiceId) {
        try {
            return partyName + "_" + voiceId.replace("_", "-") + "_"
                    + Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * Replaces the primary clip with the link as plain text under an empty label.
     */
    public static void copyLink(Context context, String link) {
        ClipboardManager _clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData _clipData = ClipData.newPlainText("", link);
        _clipboardManager.setPrimaryClip(_clipData);
    }

    /**
     * The plan intro returns its result under READ_CONTACTS_REQUEST_CODE, so the caller's
     * onActivityResult sees 111 for it.
     */
    public static void showPlanIntro(Context context, AppCompatActivity activity) {
        Intent intent = new Intent(context, PlanIntroActivity.class);
        intent.putExtra("planIntroType", 0);
        activity.startActivityForResult(intent, AppRelated.READ_CONTACTS_REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
    }

    /**
     * Pattern entries alternate off and on, in milliseconds: start at once, vibrate 100, pause
     * 1000, vibrate 300. A repeat index of -1 plays it once.
     */
    public static void makeVibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v == null) {
            return;
        }

        long[] pattern = {0, 100, 1000, 300};

        v.vibrate(VibrationEffect.createWaveform(pattern, -1));
    }

    /**
     * Euclidean distance between two pixel points, converted to dp: points 30 and 40 pixels apart
     * are 50 px apart, which is 25 at density 2.
     */
    public static float distance(Context context, float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;

        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return distanceInPx / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Views whose layout params carry no margins are left unchanged; requestLayout makes the new
     * margins take effect.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * True only when a denial flag was recorded and it is false; with no record yet, this answers
     * false.
     */
    public static boolean hasGrantAccessContacts(Context context) {
        return InternalDBHandler.isKeyExisted(context, "hasDeniedReadContactPermission")
                && !InternalDBHandler.getBoolean(context, "hasDeniedReadContactPermission");
    }

    /**
     * Reads a raw resource as UTF-8 in chunks of up to 1024 characters and parses it. A read
     * failure is reported to Crashlytics and yields an empty object, but malformed JSON still
     * throws JSONException to the caller. The try-with-resources closes the input stream.
     */
    public static JSONObject convertResourceToJSONObject(Context context, int id) throws JSONException {
        Resources resources = context.getResources();
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            try (InputStream inputStream1 = resources.openRawResource(id)) {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream1, StandardCharsets.UTF_8));
                int n;
                // read returns -1 only at the end of the stream; n can be less than 1024, so only
                // the first n characters are written.
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return new JSONObject();
        }
        return new JSONObject(writer.toString());
    }

    /**
     * Same reading as the object version, parsed as an array; a read failure yields an empty
     * array.
     */
    public static JSONArray convertResourceToJSONArray(Context context, int id) throws JSONException {
        Resources resources = context.getResources();
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            try (InputStream inputStream1 = resources.openRawResource(id)) {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream1, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return new JSONArray();
        }
        return new JSONArray(writer.toString());
    }

    /**
     * The saved choice wins over the application default. Codes 1 and 3 both give stereo, 2 gives
     * the left channel, and 0 or any other value gives mono.
     */
    public static int convertUserConfigAudioChannel(Context context) {
        int audioChannel;
        if (InternalDBHandler.isKeyExisted(context, "lastChosenAudioChannel")) {
            audioChannel = InternalDBHandler.getInt(context, "lastChosenAudioChannel");
        } else {
            audioChannel = AvaApplication.getInstance().getAudioChannel();
        }
        switch (audioChannel) {
            case 1:
                return android.media.AudioFormat.CHANNEL_IN_STEREO;
            case 2:
                return android.media.AudioFormat.CHANNEL_IN_LEFT;
            case 3:
                return android.media.AudioFormat.CHANNEL_IN_STEREO;
            default:
                return android.media.AudioFormat.CHANNEL_IN_MONO;
        }
    }

    /**
     * Builds the form link, using the other form id on a French-language device. Before building,
     * it writes channel, source, market, plan and organization into the application's shared
     * typeform object, so this call has that side effect even if the URL is never opened. The
     * parameters sit in a HashMap, so their order in the query is not fixed.
     */
    public static String getTypeFormUrl(Context context, String planType, String source, Boolean isExistingOrganization)
            throws UnsupportedEncodingException {
        String baseUrl = Locale.getDefault().getLanguage().startsWith("fr") ? "https://forms.example/to/R8L5rC"
                : "https://forms.example/to/q2n11h";
        AvaApplication.getInstance().getTypeform().setChannel("inb");
        AvaApplication.getInstance().getTypeform().setSource(source);
        AvaApplication.getInstance().getTypeform().setMarket(InternalDBHandler.getString(context, "Market"));
        AvaApplication.getInstance().getTypeform().setPlan(InternalDBHandler.getString(context, "ongoingSubscription"));
        AvaApplication.getInstance().getTypeform()
                .setOrganizationName(InternalDBHandler.getString(context, "organizationName"));
        HashMap<String, String> params = new HashMap<>();
        params.put("name", InternalDBHandler.getString(context, "userName"));
        params.put("userid", InternalDBHandler.getString(context, "avaCode"));
        params.put("avaid", InternalDBHandler.getString(context, "avaId"));
        params.put("ctry", getCountry(context));
        params.put("city", getCity(context));
        params.put("hp", Integer.toString(InternalDBHandler.getInt(context, "hearingProfile")));
        params.put("phone", InternalDBHandler.getString(context, "phoneNumber"));
        params.put("email", InternalDBHandler.getString(context, "emailAddress"));
        params.put("plan", InternalDBHandler.getString(context, "ongoingSubscription"));
        params.put("role", InternalDBHandler.getString(context, "role"));
        params.put("orgname", InternalDBHandler.getString(context, "organizationName"));
        params.put("lang", Locale.getDefault().getDisplayLanguage());
        params.put("mkt", SubscriptionHandler.getMarketPerPlanType(planType));
        params.put("med", "app");
        params.put("src", source);
        params.put("chn", "inb");
        params.put("intercomid", "xxxxx");
        params.put("instantinvoice", "xxxxx");
        // A null flag counts as no.
        params.put("existing-org", isExistingOrganization != null && isExistingOrganization ? "yes" : "no");
        // The stored campaign values are passed through under their own names.
        String[] utmKeys = {"utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content"};
        for (String utmKey : utmKeys) {
            params.put(utmKey, InternalDBHandler.getString(context, utmKey));
        }
        // Joins entries with & only between pairs, so the query never starts or ends with one.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() != 0) {
                query.append('&');
            }
            // UTF-8 is always available in Java, so the declared UnsupportedEncodingException does
            // not occur here in practice; spaces encode as +.
            String key = URLEncoder.encode(entry.getKey(), "UTF-8");
            String value = URLEncoder.encode(entry.getValue(), "UTF-8");
            query.append(key);
            query.append('=');
            query.append(value);
        }
        return baseUrl + "?" + query;
    }

    /**
     * Same query as getTypeFormUrl without the intercomid, instantinvoice, existing-org and utm
     * parameters. It goes to a different pair of forms and leaves the application's typeform
     * object untouched.
     */
    public static String getTypeFormUrlForTrialDown(Context context, String planType, String source)
            throws UnsupportedEncodingException {
        String baseUrl = Locale.getDefault().getLanguage().startsWith("fr") ? "https://forms.example/to/r93HRx"
                : "https://forms.example/to/XM4hzr";
        HashMap<String, String> params = new HashMap<>();
        params.put("name", InternalDBHandler.getString(context, "userName"));
        params.put("userid", InternalDBHandler.getString(context, "avaCode"));
        params.put("avaid", InternalDBHandler.getString(context, "avaId"));
        params.put("ctry", getCountry(context));
        params.put("city", getCity(context));
        params.put("hp", Integer.toString(InternalDBHandler.getInt(context, "hearingProfile")));
        params.put("phone", InternalDBHandler.getString(context, "phoneNumber"));
        params.put("email", InternalDBHandler.getString(context, "emailAddress"));
        params.put("plan", InternalDBHandler.getString(context, "ongoingSubscription"));
        params.put("role", InternalDBHandler.getString(context, "role"));
        params.put("orgname", InternalDBHandler.getString(context, "organizationName"));
        params.put("lang", Locale.getDefault().getDisplayLanguage());
        params.put("mkt", SubscriptionHandler.getMarketPerPlanType(planType));
        params.put("med", "app");
        params.put("src", source);
        params.put("chn", "inb");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() != 0) {
                query.append('&');
            }
            String key = URLEncoder.encode(entry.getKey(), "UTF-8");
            String value = URLEncoder.encode(entry.getValue(), "UTF-8");
            query.append(key);
            query.append('=');
            query.append(value);
        }
        return baseUrl + "?" + query;
    }

    ///// Detections
    private static String[] getProps() {
        // Runs getprop and splits its whole output into lines; the \A delimiter makes next()
        // return everything at once. A failed exec or empty output (NoSuchElementException) gives
        // null, which checkForDangerousProps treats as no finding.
        Process process = null;
        String[] proper = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream propsIs = null;
        if (process != null) {
            propsIs = process.getInputStream();
        }

        try {
            if (propsIs != null) {
                // Closing the scanner also closes the process output stream.
                try (Scanner scanner = new Scanner(propsIs)) {
                    proper = scanner.useDelimiter("\\A").next().split("\n");
                }
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed once its output has been read or the read has failed.
            if (process != null) process.destroy();
        }

        return proper;
    }

    /**
     * Flags a debuggable or insecure build from getprop lines of the form [key]: [value]. A line
     * counts when it contains the key and the bracketed value, as in [ro.secure]: [0]. Every line
     * is scanned, and each hit is logged, even after the first.
     */
    private static boolean checkForDangerousProps() {
        final Map<String, String> dangerousProps = new HashMap<>();
        dangerousProps.put("ro.debuggable", "1");
        dangerousProps.put("ro.secure", "0");

        String[] propLines = getProps();
        boolean result = false;

        if (propLines == null) {
            return result;
        }
        // Each line is tested against both keys.
        for (String line : propLines) {
            for (String key : dangerousProps.keySet()) {
                if (line.contains(key)) {
                    String badValue = dangerousProps.get(key);
                    badValue = "[" + badValue + "]";
                    if (line.contains(badValue)) {
                        result = true;
                        QLog.v(key + " = " + badValue + " detected!");
                    }
                }
            }
        }
        return result;
    }

    private static String[] getMountLines() {
        Process process = null;
        String[] proper = null;
        try {
            process = Runtime.getRuntime().exec("mount");
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream propsIs = null;
        if (process != null) {
            propsIs = process.getInputStream();
        }

        try {
            if (propsIs != null) {
                proper = new Scanner(propsIs).useDelimiter("\\A").next().split("\n");
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }

        return proper;
    }

    /**
     * which su prints the path of an su binary found on the PATH, so any first output line means
     * it exists. Any failure, including a missing which command, counts as not found.
     */
    private static boolean checkSuExists() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * True when the build tags mention test-keys; null tags give false.
     */
    private static boolean detectTestKeys() {
        String buildTags = Build.TAGS;

        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Turns the saved or default audio source code into its reporting name. The codes follow
     * MediaRecorder.AudioSource numbering, so 1 and any unknown code give android_mic. This
     * mapping must stay in step with convertUserConfigAudioSource below.
     */
    public static String convertUserConfigAudioSourceString(Context context) {
        int audioSource;
        if (InternalDBHandler.isKeyExisted(context, "lastChosenAudioSource")) {
            audioSource = InternalDBHandler.getInt(context, "lastChosenAudioSource");
        } else {
            audioSource = AvaApplication.getInstance().getAudioSource();
        }
        String audioSourceString;

        switch (audioSource) {
            case 0:
                audioSourceString = "android_default";
                break;
            case 2:
                audioSourceString = "android_voice_uplink";
                break;
            case 3:
                audioSourceString = "android_voice_downlink";
                break;
            case 4:
                audioSourceString = "android_voice_call";
                break;
            case 5:
                audioSourceString = "android_camcorder";
                break;
            case 6:
                audioSourceString = "android_voice_recognition";
                break;
            case 7:
                audioSourceString = "android_voice_communication";
                break;
            case 8:
                audioSourceString = "android_remote_submix";
                break;
            case 9:
                audioSourceString = "android_unprocessed";
                break;
            default:
                audioSourceString = "android_mic";
                break;
        }
        return audioSourceString;
    }

    /**
     * Same lookup as the string version, returning the MediaRecorder constant. The codes follow
     * that class's own numbering, so 1 or any unknown code gives MIC.
     */
    public static int convertUserConfigAudioSource(Context context) {
        int audioSource;
        if (InternalDBHandler.isKeyExisted(context, "lastChosenAudioSource")) {
            audioSource = InternalDBHandler.getInt(context, "lastChosenAudioSource");
        } else {
            audioSource = AvaApplication.getInstance().getAudioSource();
        }
        switch (audioSource) {
            case 2:
                return MediaRecorder.AudioSource.VOICE_UPLINK;
            case 7:
                return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            case 4:
                return MediaRecorder.AudioSource.VOICE_CALL;
            case 3:
                return MediaRecorder.AudioSource.VOICE_DOWNLINK;
            case 9:
                return MediaRecorder.AudioSource.UNPROCESSED;
            case 5:
                return MediaRecorder.AudioSource.CAMCORDER;
            case 8:
                return MediaRecorder.AudioSource.REMOTE_SUBMIX;
            case 6:
                return MediaRecorder.AudioSource.VOICE_RECOGNITION;
            case 0:
                return MediaRecorder.AudioSource.DEFAULT;
            default:
                return MediaRecorder.AudioSource.MIC;
        }
    }

    /**
     * Opens the web view for a result under the caller's request code; the caller's
     * onActivityResult goes on once the form is left, as with goWebViewWithRedirect.
     */
    public static void goWebView(Activity activity, String url, int requestCode) {
        goWebViewWithRedirect(activity, url, requestCode);
    }

    /**
     * The plan type the subscription server takes for a lowercase org type, as onboarding maps it:
     * "campus" gives "Campus", "welcome" gives "Welcome", anything else (null too) "Pro".
     */
    public static String normalizePlanType(String orgType) {
        // Calling equals on the literal keeps a null orgType from throwing.
        if ("campus".equals(orgType)) {
            return "Campus";
        }
        if ("welcome".equals(orgType)) {
            return "Welcome";
        }
        return "Pro";
    }

    /**
     * The Cognito credentials the AWS clients (Polly, S3) sign with. When the system property
     * "hosts.aws" names a stand-in endpoint, the identity requests go there instead of to Amazon.
     */
    public static CognitoCachingCredentialsProvider getCognitoCredentialsProvider(Context context, String identityPoolId, Regions region) {
        // The property is read on every call, so setting it later affects only providers created
        // afterwards.
        String awsHost = System.getProperty("hosts.aws");
        if (awsHost == null) {
            return new CognitoCachingCredentialsProvider(context, identityPoolId, region);
        }
        // With the property set, this builds an identity client with anonymous credentials, the
        // requested region and the property's endpoint, and hands it to the provider so its
        // identity calls go through that client.
        AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        identityClient.setRegion(Region.getRegion(region));
        identityClient.setEndpoint(awsHost);
        return new CognitoCachingCredentialsProvider(context, null, identityPoolId, null, null, identityClient, null);
    }

    /**
     * Same, for the identity pool named in res/raw/awsconfiguration.json (a us-east-1 pool).
     */
    public static CognitoCachingCredentialsProvider getCognitoCredentialsProvider(Context context, AWSConfiguration configuration) {
        // The configuration-based provider is always built first, because it is the only source of
        // the pool id. When the property is set, that provider is discarded and rebuilt through
        // the overload above, with the region fixed to US_EAST_1.
        CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(context, configuration);
        return System.getProperty("hosts.aws") == null ? provider : getCognitoCredentialsProvider(context, provider.getIdentityPoolId(), Regions.US_EAST_1);
    }
}
