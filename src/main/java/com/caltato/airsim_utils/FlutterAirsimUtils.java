/*
 * Connects a Flutter method channel to Android telephony, eUICC, package manager and stored
 * preference services. registerWith creates the channel and installs one handler instance, keeping
 * the host activity in a static field. On API 32 and lower it also asks for storage permissions.
 * onMethodCall dispatches on the method name: eSIM support, per-SIM network data, eSIM profile
 * download, reading, writing and clearing stored registration data, launching another app, and the
 * default language. An eSIM download registers a one-shot broadcast receiver for its PendingIntent
 * callback; a resolvable error goes through PostHandlerstartResolution to startResolution, which
 * shows a dialog, starts the system resolution screen and can repeat itself. The MCC helpers load
 * a JSON asset table into the shared static Mccmap to turn a SIM's MCC into an ISO country code,
 * falling back to the locale.
 */
package com.caltato.airsim_utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.euicc.DownloadableSubscription;
import android.telephony.euicc.EuiccManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caltato.BuildConfig;
import com.caltato.R;

import io.flutter.app.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the channel's call handler and is created through the Activity constructor. The shown
 * code reaches system services, receivers and activity starts only through the stored static
 * activity.
 */
public class FlutterAirsimUtils extends FlutterActivity implements MethodChannel.MethodCallHandler {
    private static final String TAG = "FlutterAirsimUtils";
    /**
     * Must match the channel name used on the Dart side, or calls never reach this handler.
     */
    private static final String CHANNEL = "vsc.com.hk/method";
    /**
     * Static, so each constructor call replaces it for every instance. All handler branches and
     * receivers read it.
     */
    private static Activity activity;
    /**
     * Replaced on each registerWith call, so only the latest channel keeps this handler.
     */
    public static MethodChannel method_channel;

    public static final Boolean DEBUG = true;

    public static final int TYPE_COMPONENT = 0;
    public static final int TYPE_REGISTERED = 1;
    public static final int TYPE_UNREGISTERED = 2;
    public final String LPA_DECLARED_PERMISSION = "com.your.company.lpa.permission.BROADCAST";

    /**
     * Keyed by the upper-cased "mcc" string of each table row, with the whole JSONObject row as
     * the value. It is filled by Get_MCC_From_Json and shared by all callers.
     */
    public static HashMap<String, Object> Mccmap = new HashMap<String, Object>();
    private BroadcastReceiver mBroadcastReceiver = null;

    /**
     * Only stores the activity. The channel and handler are wired in registerWith, not here.
     */
    public FlutterAirsimUtils(Activity activity) {
        FlutterAirsimUtils.activity = activity;
    }

    /**
     * 判断APP是否开启权限，未开启则申请权限
     *
     * @param context，上下文内容
     * @param permission，需要申请的权限   （ 如： 联系人权限：Manifest.permission.WRITE_CONTACTS）
     * @return 返回权限状态 true 代表有权限，false 代表无权限
     */
    private static boolean RequestPermissions(@NonNull Context context, @NonNull String permission) {
        // Returns false right after issuing the request; the user's answer arrives later through
        // the activity's permission callback with request code 100. The context must be an
        // Activity for the cast below.
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            //提示用户缺少权限，同时请求用户开启权限
            Log.i("requestMyPermissions", ": 【 " + permission + " 】没有授权，申请权限");
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 100);
            return false;
        } else {
            Log.i("requestMyPermissions", ": 【 " + permission + " 】有权限");
            return true;
        }
    }


    /**
     * Order matters: the channel must exist before the handler is attached, and the handler
     * instance is what captures the activity.
     */
    public static void registerWith(FlutterEngine flutterEngine, Activity activity) {
        Log.setLogLevel(10, activity);
        method_channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        final FlutterAirsimUtils instance = new FlutterAirsimUtils(activity);
        method_channel.setMethodCallHandler(instance);

        System.out.println("onMethodCall----------method_channel:" + method_channel);
        int android_ver = Build.VERSION.SDK_INT;
        // S_V2 is API 32, so on API 33 and later neither storage permission is requested. The
        // boolean results are ignored here.
        if (android_ver <= Build.VERSION_CODES.S_V2) {
            RequestPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RequestPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        }


    }

    //同步方法 得到json字符串
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        // readLine drops line terminators, so lines are joined with no separator; that is harmless
        // for JSON. On IOException the method returns whatever was read before the failure,
        // possibly nothing.
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns an empty string when the asset cannot be opened.
        return stringBuilder.toString();
    }

    /**
     * Clears the map first, so a reload does not keep rows from an earlier load. An empty or
     * malformed asset makes JSONArray throw, which is caught and leaves the map empty. A row
     * without "mcc" stops the loop there, leaving only the rows before it.
     */
    public static void Get_MCC_From_Json(Context context) {
        try {
            Mccmap.clear();
            String jsonData = getJson("mcc-mnc-table.json", context);
            /**
             * 把JSON数据转换成JSONArray
             */
            JSONArray jsonArray = new JSONArray(jsonData);
            /**
             * 进行for循环 取出里面的数据
             */
            for (int i = 0; i < jsonArray.length(); i++) {
                /**
                 * 把JSONArray中的数据取出来 并且转换jsonObject
                 */
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Example: a row {"mcc":"454",...} is stored under "454". If several rows share an
                // MCC, each put replaces the last, so only the final row for that MCC remains.
                Mccmap.put((jsonObject.getString("mcc")).toUpperCase(), jsonObject);
            }
            Log.d(TAG,"Get_MCC_From_Json mcc-mnc-table.json end");
            Log.d(TAG,"Get_MCC_From_Json mcc-mnc-table.json Mccmap:" + Mccmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }


    /**
     * 根据系统语言设定取得国家代码
     *
     * @param context 上下文
     * @return 国家代码（大写）
     */
    public static String GetSIMMCC(Context context) {
        // The context parameter is not used; only the default locale is read. Example: a locale of
        // zh_HK gives "HK", while a language-only locale such as "en" gives "" and triggers the
        // fallback below.
        String getCountry2 = Locale.getDefault().getCountry();
        Log.d(TAG, "GetSIMMCC  getDefault().getCountry :" + Locale.getDefault().getCountry());
        if (getCountry2 == null || getCountry2.length() == 0) {
            // Takes the first entry of the default LocaleList as the second source for the region.
            android.os.LocaleList LocaleList = android.os.LocaleList.getDefault();
            Locale language_country = LocaleList.get(0);
            getCountry2 = language_country.getCountry().toUpperCase();
            Log.d(TAG, "GetSIMMCC   getDisplayName:" + language_country.getDisplayName(Locale.getDefault()));
            Log.d(TAG, "GetSIMMCC  getDefault:" + Locale.getDefault());
        }
        // Upper-cases both branches so callers always get codes such as "HK".
        getCountry2 = getCountry2.toUpperCase();
        Log.d(TAG, "GetSIMMCC ---  getCountry2 :" + getCountry2);
        return getCountry2;
    }


    /**
     * Precedence, from weakest to strongest: the literal default, the registered network
     * operator's MCC, then an active SIM's MCC. The result is then mapped to an ISO code through
     * Mccmap, with the locale as the last fallback. The configuration country read next is only
     * logged.
     */
    public static String GetSIMMCC2(Context context) {
        String mcc = "hk";
        Configuration config = context.getResources().getConfiguration();
        String getCountry2 = config.locale.getCountry();
        Log.d(TAG, "GetSIMMCC  getConfiguration :" + getCountry2);
        // Reloads the asset table on every call so the lookup below has data.
        Get_MCC_From_Json(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Returns the MCC+MNC (mobile country code + mobile network code) of the registered operator.
            String operator = telephonyManager.getNetworkOperator();
            // The operator string is MCC followed by MNC. Example: "45400" gives "454". A shorter
            // string, such as an empty one when not registered, keeps the earlier value.
            if (operator != null && operator.length() >= 5) {
                mcc = operator.substring(0, 3);
                Log.d(TAG, "GetSIMMCC  for api level <22 telephonyManager  mcc:" + mcc);
            }
        }

        //SIM卡信息
        SubscriptionManager sm = SubscriptionManager.from(context);
        // Can return null or an empty list; both skip the loop and keep the operator-based or
        // default value.
        List<SubscriptionInfo> subscriptions = sm.getActiveSubscriptionInfoList();

        if (subscriptions != null && subscriptions.size() >= 1) {
            Log.d(TAG,"GetSIMMCC getActiveSubscriptionInfoList size:" + subscriptions.size());

            // An active SIM in slot 0 wins; slot 1 is used only if slot 0 has none
            for (int k = 0; k < subscriptions.size(); k++) {
                SubscriptionInfo info = subscriptions.get(k);
                int iSimSlot = info.getSimSlotIndex();

                // Status is read by searching the text form of SubscriptionInfo for
                // "mSubStatus=1". If that text is absent, no SIM qualifies and mcc stays
                // unchanged.
                String b_info = "" + info;
                Log.d(TAG,"GetSIMMCC getActiveSubscriptionInfoList 1 mcc:" + mcc + " simSlotIndex:" + iSimSlot);
                // getMcc returns an int, and the 100..1000 range rejects 0 (unknown). A slot-1
                // match is stored but the loop goes on, while a slot-0 match breaks. Example: the
                // list [slot 1 with 460, slot 0 with 454] first sets "460", then "454" and stops.
                if (info.getMcc() >= 100 && info.getMcc() <= 1000 && (b_info.indexOf("mSubStatus=1") >= 0) && iSimSlot == 0) {
                    mcc = "" + info.getMcc();
                    Log.d(TAG, "GetSIMMCC getActiveSubscriptionInfoList- simSlotIndex=0-------------  mcc:" + "" + info.getMcc());
                    break;
                } else if (info.getMcc() >= 100 && info.getMcc() <= 1000 && (b_info.indexOf("mSubStatus=1") >= 0) && iSimSlot == 1) {
                    mcc = "" + info.getMcc();
                    Log.d(TAG, "GetSIMMCC getActiveSubscriptionInfoList- simSlotIndex simSlotIndex=1-------------  mcc:" + "" + info.getMcc());
                }
            }
        }
        Log.d(TAG, "GetSIMMCC  for api level >=22 telephonyManager  mcc:" + mcc);
        Log.d(TAG, "GetSIMMCC SubscriptionManager  mcc:" + mcc);
        // The key is the current mcc upper-cased. When the table has no row for it, mcc keeps its
        // numeric or default value.
        JSONObject mcc_object = (JSONObject) Mccmap.get(mcc.toUpperCase());
        Log.d(TAG, "GetSIMMCC   object:" + mcc_object);
        // isNull is true both for a missing "iso" key and for a JSON null, and either case keeps
        // the current value.
        if (mcc_object != null && !mcc_object.isNull("iso")) {
            try {
                mcc = mcc_object.getString("iso");
            } catch (JSONException e) {
                // Setting null routes the method into the locale fallback below instead of
                // returning a bad code.
                mcc = null;
                e.printStackTrace();
            }
        }


        // Reached only when the ISO lookup failed or produced an empty string. The logic is the
        // same as in GetSIMMCC.
        if (mcc == null || mcc.length() == 0) {
            Log.d(TAG, "GetSIMMCC  getDefault().getCountry :" + Locale.getDefault().getCountry());
            mcc = Locale.getDefault().getCountry();


            if (mcc == null || mcc.length() == 0) {
                android.os.LocaleList LocaleList = android.os.LocaleList.getDefault();
                Locale language_country = LocaleList.get(0);
                Log.d(TAG, "GetSIMMCC   getDisplayName:" + language_country.getDisplayName(Locale.getDefault()));
                Log.d(TAG, "GetSIMMCC  getDefault:" + Locale.getDefault());
                mcc = language_country.getCountry().toUpperCase();
            }

        }
        // Example: an iso value of "hk" is returned as "HK".
        mcc = mcc.toUpperCase();
        Log.d(TAG, "GetSIMMCC ---  getCountry2 :" + mcc);
        return mcc;
    }

    /**
     * True if at least one of the two fixed packages is installed.
     */
    public boolean isInstallQQWEICHAT(Context context) {
        boolean bret;
        boolean getCheckPackInfo_qq = isAppInstalled(context, "com.tencent.mobileqq");
        boolean getCheckPackInfo_wx = isAppInstalled(context, "com.tencent.mm");
        bret = getCheckPackInfo_qq || getCheckPackInfo_wx;
        return bret;
    }

    /**
     * getPackageInfo throws for a package that cannot be found; the empty catch turns that, and
     * any other exception, into false.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 检查包是否存在
     *
     * @param packageName
     * @return
     */
    public static boolean checkPackInfo(Context context, String packageName) {
        // Scans every installed application with an exact, case-sensitive package name match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // 获取所有已安装程序的包信息
        final List<ApplicationInfo> appInfos = packageManager
                .getInstalledApplications(0);

        if (appInfos != null) {
            for (ApplicationInfo applicationInfo : appInfos) {
                if (applicationInfo.packageName.equals(packageName))
                    return true;
            }
        }

        return false;
    }

    /**
     * Unlike checkPackInfo, this scans installed packages and compares package names without
     * regard to case.
     */
    private boolean isAvilible(Context context, String packageName) {
        Log.d(TAG, "isAvilible ---  packageName :" + packageName);
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every branch except eSIMAddPlan replies before returning. eSIMAddPlan replies later from a
     * broadcast receiver, except when eSIM is unsupported.
     */
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d(TAG, "onMethodCall------------------------*******call:" + call.method);
        // The arguments carry registration data (ICCID, email, contact), so they are logged in
        // debug builds only.
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "onMethodCall------------------------*******arguments:" + call.arguments);
        }
        // This null check only guards the log line; the dispatch below calls equals on call.method
        // directly.
        if (call.method != null) {
            Log.d(TAG, "onMethodCall------------------------*******eSIMAddPlan:" + call.method.trim().equals("eSIMAddPlan"));

        }

        // Replies with the strings "1" or "0", not booleans, so the Dart side must compare
        // strings.
        if (call.method.equals("haseSIM")) {
            Boolean supportESim = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // isEnabled is false when the device has no usable eUICC, which gives "0".
                EuiccManager mgr = (EuiccManager) activity.getSystemService(Context.EUICC_SERVICE);
                supportESim = mgr.isEnabled();
                Log.d(TAG, "onMethodCall--------haseSIM----" + "isEnabled: " + supportESim);
                if (supportESim) {
                    result.success("1");
                } else {
                    result.success("0");
                }
            } else {
                result.success("0");
            }
        } else if (call.method.equals("getNetworkConf")) {
            // 返回 mcc,mnc, countryCode
            Map<String, HashMap<String, String>> build = new HashMap<String, HashMap<String, String>>();
            // Builds a map keyed by list position as a string ("0", "1", ...), each value holding
            // one SIM's fields. With no active subscriptions, an empty map is returned.
            SubscriptionManager sm = SubscriptionManager.from(activity.getApplicationContext());
            List<SubscriptionInfo> subscriptions = sm.getActiveSubscriptionInfoList();
            Log.d(TAG, "onMethodCall-----getNetworkConf-------b:" + subscriptions);
            if (subscriptions != null && subscriptions.size() >= 1) {
                for (int k = 0; k < subscriptions.size(); k++) {
                    SubscriptionInfo info = subscriptions.get(k);
                    Log.i(TAG, " getNetworkConf " + " getCountryIso:" + info.getCountryIso());
                    // The ICCID and the phone number are written to the log only in debug builds.
                    if (BuildConfig.DEBUG) {
                        Log.i(TAG, " getNetworkConf " + " getIccId:" + info.getIccId());
                    }
                    Log.i(TAG, " getNetworkConf " + " getMnc:" + info.getMnc());
                    if (BuildConfig.DEBUG) {
                        Log.i(TAG, " getNetworkConf " + " getNumber:" + info.getNumber());
                    }
                    Log.i(TAG, " getNetworkConf " + " getMcc:" + info.getMcc());
                    Log.i(TAG, " getNetworkConf " + " getCarrierName:" + info.getCarrierName());
                    Log.i(TAG, " getNetworkConf " + " getDisplayName:" + info.getDisplayName());
                    Log.i(TAG, " getNetworkConf " + " getSubscriptionId:" + info.getSubscriptionId());
                    Log.i(TAG, " getNetworkConf " + " getSimSlotIndex:" + info.getSimSlotIndex());
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("carrierName", info.getCarrierName() + "");
                    // The first put turns a null carrier name into the string "null". This check
                    // then replaces an empty or null name with the display name.
                    if (info.getCarrierName() == null || info.getCarrierName().length() == 0) {
                        item.put("carrierName", info.getDisplayName() + "");
                    }
                    // MCC and MNC are ints, so leading zeros are lost. Example: an MNC of 00 is
                    // sent as "0".
                    item.put("mobileCountryCode", info.getMcc() + "");
                    item.put("mobileNetworkCode", info.getMnc() + "");
                    item.put("countryCode", info.getCountryIso());
                    build.put(k + "", item);
                }
            }
            Log.i(TAG, " getNetworkConf " + " buildret:" + build);
            result.success(build);
        } else if (call.method.trim().equals("eSIMAddPlan")) {
            Log.d(TAG, "--------onReceive----" + "eSIMAddPlan " + call.method);
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            int android_ver = Build.VERSION.SDK_INT;
            // The carrier-privilege result is only logged and does not change the flow.
            boolean isCarrier = manager.hasCarrierPrivileges();
            System.out.println("-----eSIMAddPlan- dart------isCarrier :" + isCarrier);
            Log.d(TAG, "-----eSIMAddPlan hasCarrierPrivileges- dart------isCarrier :" + isCarrier);

            // The same action string is used for the receiver's filter and the callback intent;
            // the two must match for the result to arrive.
            final String action = "com.caltato.airsim_utils.download_subscription";
            Log.d(TAG, "--------onReceive----" + "action " + action);

            // One-shot receiver for the download result. It captures result so it can reply to
            // Dart long after onMethodCall has returned.
            BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "-----receiver-- onReceive-----" + "getAction " + intent.getAction());
                    if (!action.equals(intent.getAction())) {
                        result.success("FAILED");
                        if (g_cd != null) {
                            g_cd.dismiss();
                        }
                        return;
                    }
                    // The result code is the one the eUICC service set on the callback broadcast,
                    // not an intent extra.
                    int resultCode = this.getResultCode();
                    int detailedCode = intent.getIntExtra(
                            EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_DETAILED_CODE,
                            0 /* defaultValue */);
                    Log.d(TAG, "-----receiver---onReceive----" + "resultCode " + resultCode);
                    Log.d(TAG, "-----receiver---onReceive----" + "detailedCode " + detailedCode);
                    Log.d(TAG, "-----receiver---onReceive----" + "getExtras " + intent.getExtras());

                    // OK replies SUCCESS and anything unrecognised replies FAILED. A resolvable
                    // error gives no reply here: the reply comes from the resolution receiver set
                    // up by startResolution.
                    if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK) {
                        result.success("SUCCESS");
                        if (g_cd != null) {
                            g_cd.dismiss();
                        }
                    } else if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR) {
                        // The user has to resolve the error (e.g. confirm the download) first.
                        PostHandlerstartResolution(intent, "com.caltato.airsim_utils.resolution", result);
                    } else {
                        result.success("FAILED");
                    }

                    // Unregisters after handling so each registration serves exactly one download
                    // callback. If that fails, the dialog is dismissed and FAILED is sent.
                    try {
                        activity.unregisterReceiver(this);
                    } catch (Exception e) {
                        if (g_cd != null) {
                            g_cd.dismiss();
                        }
                        result.success("FAILED");
                    }
                }
            };
            // Registered before the download starts so a fast callback is not lost.
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within the app and the
            // system.
            ContextCompat.registerReceiver(activity, downloadReceiver, new IntentFilter(action), null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
            EuiccManager mgr = (EuiccManager) activity.getSystemService(Context.EUICC_SERVICE);
            Boolean supportESim = false;
            if (android_ver >= Build.VERSION_CODES.P) {
                supportESim = mgr.isEnabled();
            }
            Log.d(TAG, "--------eSIMAddPlan----" + "isEnabled " + supportESim);
            // Without eSIM support, the receiver registered just above is removed at once and the
            // method returns before reading any arguments.
            if (!supportESim) {
                activity.unregisterReceiver(downloadReceiver);
                if (g_cd != null) {
                    g_cd.dismiss();
                }
                result.success("FAILED Unsupport eSIM");
                return;
            }

            // Builds an activation code of the form "LPA:1$<address>$<matchingId>". Example:
            // address "smdp.example" and matchingId "ABC" give "LPA:1$smdp.example$ABC". Both
            // arguments are required, since toString is called on each.
            String url = "LPA:1$" + call.argument("address").toString() + "$" + call.argument("matchingId").toString();
            Log.d(TAG, "-----eSIMAddPlan-------" + "confirmationCode " + url);

            Log.d(TAG, "-----eSIMAddPlan-------" + "downloadSubscription android.os.Build.VERSION.SDK_INT: " + android_ver);
            Log.d(TAG, "-----eSIMAddPlan-------" + "downloadSubscription VERSION_CODES.P: " + Build.VERSION_CODES.P);


            if (android_ver >= Build.VERSION_CODES.P) {
                Log.d(TAG, "-----eSIMAddPlan-------" + "forActivationCode start " + url);
                DownloadableSubscription sub = DownloadableSubscription.forActivationCode(url);
                Log.d(TAG, "-----eSIMAddPlan-------" + "sub " + sub);
                Intent callbackIntent = new Intent(action)
                        .setPackage(activity.getPackageName());
                // FLAG_MUTABLE lets the system add the result extras to the callback.
                // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code
                // and action.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
                PendingIntent mCallbackIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), REQUEST_CODE_INSTALL,
                        callbackIntent, flags);
                Log.d(TAG, "-----eSIMAddPlan-------" + "downloadSubscription callbackIntent: " + mCallbackIntent);
                // Passing true asks the system to switch to the profile after it downloads.
                mgr.downloadSubscription(sub, true, mCallbackIntent);
                Log.d(TAG, "-----eSIMAddPlan-------" + "downloadSubscription begin action: " + action);
            }


        } else if (call.method.equals("getinitData")) { //  dart get
            // 已登入/登記嘅帳戶/電郵/聯絡資料/設定，回傳給APP
            Map<String, String> build = new HashMap<String, String>();
            PreferencesProviderWrapper wrapper = new PreferencesProviderWrapper(activity);
            String isregister = wrapper.getPreferenceStringValue("isregister", "");
            // registerUser is "1" only when the stored flag equals "1" ignoring case; a missing
            // flag reads as "" and gives "0".
            if (isregister != null && isregister.equalsIgnoreCase("1")) {
                build.put("registerUser", "1");
            } else {
                build.put("registerUser", "0");
            }

            build.put("authToken", wrapper.getPreferenceStringValue("token", ""));
            // Sends an MD5 hash of ANDROID_ID rather than the raw ID.
            build.put("devtoken", MD5.getMD5((Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID))));
            build.put("activationCode", wrapper.getPreferenceStringValue("activecode", ""));
            build.put("iccId", wrapper.getPreferenceStringValue("iccid", ""));
            build.put("account", wrapper.getPreferenceStringValue("account", ""));
            build.put("email", wrapper.getPreferenceStringValue("email", ""));
            build.put("contact", wrapper.getPreferenceStringValue("contact", ""));
            build.put("language", wrapper.getPreferenceStringValue("language", Concast.GetLanAndCurrency()));
            // GetSIMMCC runs even when a stored value exists, because it is the default argument.
            // A stored empty string, as written by removetAirTalkData, triggers a second lookup.
            // Example: stored "" with a zh_HK locale gives "HK".
            String countrycode = wrapper.getPreferenceStringValue("countrycode", GetSIMMCC(activity));
            if (countrycode == null || countrycode.length() == 0) {
                countrycode = GetSIMMCC(activity);
            }
            build.put("countryCode", countrycode);
            System.out.println("onMethodCall----------build:" + build.keySet());
            Log.d(TAG, "onMethodCall-----getinitData-------build " + build.keySet());
            result.success(build);

        } else if (call.method.equals("setAirTalkData")) { //  AirTalk 來Flutter set
            // Marks the user registered before writing the rest. Each named argument must be
            // present, since toString is called on it.
            PreferencesProviderWrapper wrapper = new PreferencesProviderWrapper(activity);
            String esim = call.argument("esim").toString();
            wrapper.setPreferenceStringValue("isregister", "1");
            // The eSIM path writes neither iccid nor activecode; the other path writes both as
            // well as the shared fields.
            if (esim != null && esim.equalsIgnoreCase("1")) {
                wrapper.setPreferenceStringValue("esim", "1");
                wrapper.setPreferenceStringValue("email", call.argument("email").toString());
                wrapper.setPreferenceStringValue("contact", call.argument("contact").toString());
                wrapper.setPreferenceStringValue("countrycode", call.argument("countrycode").toString());
                wrapper.setPreferenceStringValue("account", call.argument("account").toString());

            } else {
                wrapper.setPreferenceStringValue("esim", "0");
                wrapper.setPreferenceStringValue("iccid", call.argument("iccid").toString());
                wrapper.setPreferenceStringValue("email", call.argument("email").toString());
                wrapper.setPreferenceStringValue("contact", call.argument("contact").toString());
                wrapper.setPreferenceStringValue("countrycode", call.argument("countrycode").toString());
                wrapper.setPreferenceStringValue("account", call.argument("account").toString());
                wrapper.setPreferenceStringValue("activecode", call.argument("activationcode").toString());
            }
            result.success("SUCCESS");
        } else if (call.method.equals("removetAirTalkData")) { //  AirTalk 來Flutter remove Data
            // Only these keys are blanked. isregister, token and activecode stay as they were, so
            // getinitData can still report registerUser "1" afterwards.
            PreferencesProviderWrapper wrapper = new PreferencesProviderWrapper(activity);
            wrapper.setPreferenceStringValue("email", "");
            wrapper.setPreferenceStringValue("account", "");
            wrapper.setPreferenceStringValue("countrycode", "");
            wrapper.setPreferenceStringValue("contact", "");
            wrapper.setPreferenceStringValue("esim", "");
            wrapper.setPreferenceStringValue("iccid", "");
            result.success("SUCCESS");
        } else if (call.method.equals("isAirTalkInstall")) { //  AirTalk 來Flutter get
            Log.d(TAG, "onMethodCall-----getinitData-------" + "isAirTalkInstall " + isAvilible(activity, "com.AirTalk"));

            // On API 33 and later, the app is started through an explicit component; older
            // versions use the deep-link URI in openNativeFormNative.
            if (isAvilible(activity, "com.AirTalk")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    ComponentName comp = new ComponentName("com.AirTalk", "com.AirTalk.ui.startup");
                    Intent intent = new Intent();
                    intent.putExtra("airpackagename", "AirTalk");
                    intent.setComponent(comp);
                    try {
                        activity.startActivity(intent);
                        Log.d(TAG, "onMethodCall-----getinitData-------" + "result.success ");
                        result.success(true);
                    } catch (ActivityNotFoundException failed) {
                        result.success(false);
                    }
                } else {
                    // Replies true right after startActivity returns; an exception from it
                    // propagates instead of producing a reply.
                    openNativeFormNative();
                    result.success(true);
                }
            } else {
                result.success(false);
            }
        } else if (call.method.equals("getdefaultLanguage")) {
            String lan = Concast.GetLanAndCurrency();
            result.success(lan);
        } else if (call.method.equals("prepareGoingInBackgroundDart")) {
            // Only acknowledges; no native work is done for this call.
            result.success("SUCCESS");
        } else {
            // Any other method name, including an unmatched eSIMAddPlan spelling, is reported as
            // not implemented.
            result.notImplemented();
        }


    }

    /**
     * Sends an implicit intent carrying only a data URI, so whichever app handles that scheme
     * opens it.
     */
    private void openNativeFormNative() {
        String goto_url = "airtalk://api.esim-provider.example/apps_resultdisplay/android_openapp.html";
        Log.d(TAG, "openNativeFormNative " + "url :" + goto_url);
        Uri uri = Uri.parse(goto_url);
        final Intent intent = new Intent();
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Request code 0 is shared by the download and resolution PendingIntents and by
     * startResolutionActivity. Their callback actions differ, so the system keeps them as separate
     * PendingIntents.
     */
    private int REQUEST_CODE_INSTALL = 0;
    /**
     * The one progress dialog. startResolution dismisses any previous dialog before replacing it,
     * and every final outcome dismisses it.
     */
    public LoginErrorshowDialog g_cd = null;
    /**
     * Bound to the looper of the thread that constructs the instance. That thread needs a looper,
     * or construction fails.
     */
    private Handler mHandler = new Handler();


    /**
     * resultIntent must be the intent delivered with the RESOLVABLE_ERROR result. Its resolution
     * extra is what startResolutionActivity acts on.
     */
    public void startResolution(Intent resultIntent, String action_resolution, MethodChannel.Result result) {

        // Sets up a receiver for the resolution outcome, shows a waiting dialog, then asks the
        // system to show its resolution screen. Below API 28 nothing runs and no reply is sent.
        Log.d(TAG, "-----startResolution------- resultIntent: " + resultIntent);
        Log.d(TAG, "-----startResolution------- action_resolution: " + action_resolution);

        int android_ver = Build.VERSION.SDK_INT;
        if (android_ver >= Build.VERSION_CODES.P) {
            BroadcastReceiver resolutionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "-----receiver2-- onReceive-----" + "getAction " + intent.getAction());
                    // A broadcast with another action ends the flow with FAILED. This receiver
                    // then stays registered.
                    if (!action_resolution.equals(intent.getAction())) {
                        result.success("FAILED");
                        if (g_cd != null) {
                            g_cd.dismiss();
                        }
                        return;
                    }
                    // As in the download receiver, the outcome is the broadcast's result code.
                    int resultCode2 = this.getResultCode();
                    int detailedCode2 = intent.getIntExtra(
                            EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_DETAILED_CODE,
                            0 /* defaultValue */);
                    Log.d(TAG, "-----receiver2-- onReceive-----" + "resultCode " + resultCode2);
                    Log.d(TAG, "-----receiver2---onReceive----" + "detailedCode :" + detailedCode2);
                    Log.d(TAG, "-----receiver2---onReceive----" + "getExtras :" + intent.getExtras());
                    Log.d(TAG, "-----receiver2---onReceive----" + "intent :" + intent);

                    // Reads the system resolution intent from the original resultIntent, not from
                    // the new broadcast, for logging only.
                    Log.d(TAG, "-----receiver2------- callbackIntent3: " + resultIntent.getParcelableExtra("android.telephony.euicc.extra.EMBEDDED_SUBSCRIPTION_RESOLUTION_INTENT"));

                    // Each final outcome dismisses the dialog before replying.
                    if (resultCode2 == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK) {
                        if (g_cd != null) {
                            g_cd.dismiss();
                        }
                        result.success("SUCCESS");
                    } else if (resultCode2 == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR && intent.getExtras() != null) {
                        // Another resolution step is required; start it again.
                        PostHandlerstartResolution(intent, action_resolution, result);
                    } else {
                        if (g_cd != null) {
                            g_cd.dismiss();
                        }
                        result.success("FAILED");
                    }

                    // Unregisters itself so each startResolution call handles one outcome. A
                    // chained resolution registers its own receiver later through the handler.
                    try {
                        activity.unregisterReceiver(this);
                    } catch (Exception e) {
                        if (g_cd != null) {
                            g_cd.dismiss();
                        }
                        result.success("FAILED");
                    }
                }
            };
            // Registered before the resolution screen is started so its callback cannot arrive
            // first.
            ContextCompat.registerReceiver(activity, resolutionReceiver, new IntentFilter(action_resolution), null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
            Intent callbackIntent2 = new Intent(action_resolution)
                    .setPackage(activity.getPackageName());

            // Same request code and FLAG_UPDATE_CURRENT, so repeated resolutions for one action
            // reuse one PendingIntent.
            PendingIntent mCallbackIntent2 = PendingIntent.getBroadcast(activity.getApplicationContext(), REQUEST_CODE_INSTALL,
                    callbackIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            Log.d(TAG, "-----startResolution------- callbackIntent2: " + mCallbackIntent2);
            Log.d(TAG, "-----startResolution--EMBEDDED_SUBSCRIPTION_RESOLUTION_INTENT----- callbackIntent3: " + resultIntent.getParcelableExtra("android.telephony.euicc.extra.EMBEDDED_SUBSCRIPTION_RESOLUTION_INTENT"));


            try {
                // Dismisses an earlier dialog so repeated resolutions never stack dialogs.
                if (g_cd != null) {
                    g_cd.dismiss();
                }
                g_cd = new LoginErrorshowDialog(activity, activity.getResources().getString(R.string.esimnotif), 22);
                // Touching outside cannot close the dialog; only the code paths in this class
                // dismiss it.
                g_cd.setCanceledOnTouchOutside(false);
                g_cd.show();

                // startResolutionActivity
                EuiccManager mgr = (EuiccManager) activity.getSystemService(Context.EUICC_SERVICE);
                // The system takes the resolution extra from resultIntent and later sends the
                // outcome to mCallbackIntent2, which the receiver above handles.
                mgr.startResolutionActivity(activity,
                        REQUEST_CODE_INSTALL, resultIntent, mCallbackIntent2);

                Log.d(TAG, "-----startResolution------- startResolutionActivity mgr: " + mgr);

            } catch (IntentSender.SendIntentException | IllegalArgumentException e) {
                // On failure, the receiver registered for this attempt is removed so it does not
                // linger, and FAILED is sent.
                activity.unregisterReceiver(resolutionReceiver);
                if (g_cd != null) {
                    g_cd.dismiss();
                }
                result.success("FAILED");
                Log.d(TAG, "-----EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR---SendIntentException----" + "e:" + e);
                e.printStackTrace();
            }


        }
    }

    /**
     * Defers startResolution by 100 ms on mHandler. When the broadcast and mHandler share the main
     * looper, the calling receiver finishes, including its own unregister, before the next
     * receiver for the same action is registered.
     */
    public void PostHandlerstartResolution(Intent resultIntent, final String action_resolution, final MethodChannel.Result result) {
        Runnable restartResolution = new Runnable() {
            @Override
            public void run() {
                startResolution(resultIntent, action_resolution, result);
            }
        };
        mHandler.postDelayed(restartResolution, 100);
    }

}
