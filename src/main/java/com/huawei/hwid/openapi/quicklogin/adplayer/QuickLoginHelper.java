/*
 * Chooses and starts a login path for a client id. resolveLoginType checks for an activity that
 * handles the SMS quick-login action, a network connection, SIM state and the operator prefix,
 * then checks HwID app support, whether an account exists and whether the HwID app has that
 * activity. For the SMS paths, login registers a TokenReceiver wrapping the matching AuthFlow
 * before starting the SMS activity in this app or in com.huawei.hwid, so the result broadcast
 * already has a listener. In every other case it falls back to OpenHwID.authorize.
 */
package com.huawei.hwid.openapi.quicklogin.adplayer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.common.HwidVersionChecker;
import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.adplayer.token.CloudTokenFlow;
import com.huawei.hwid.openapi.quicklogin.adplayer.token.ServiceTokenFlow;
import com.huawei.hwid.openapi.quicklogin.adplayer.receiver.TokenReceiver;
import com.huawei.hwid.openapi.quicklogin.util.DeviceUtil;
import com.huawei.hwid.openapi.quicklogin.util.SimStateChecker;
import com.huawei.hwid.openapi.quicklogin.util.net.ConnectionUtils;

import java.util.Iterator;
import java.util.List;

public class QuickLoginHelper {
    public QuickLoginHelper() {
    }

    // 0: SMS login page of this app, 1: SMS login page of the HwID app, 2: regular authorization.
    private static int resolveLoginType(Context quickLoginContext) {
        // Regular authorization stays the result unless every outer check passes.
        int quickLoginType = 2;
        // The checks run left to right and stop at the first false one. An operator string that
        // does not start with "460" keeps type 2.
        if (hasIntentHandler(quickLoginContext, "com.huawei.hwid.opensdk.ACTION_QUICKLOGIN_SMS") && ConnectionUtils.isNetworkConnected(quickLoginContext) && SimStateChecker.isSimReady(quickLoginContext, -999) && DeviceUtil.getSimOperator(quickLoginContext, -999).startsWith("460")) {
            // Worked cases: a supported HwID app with no account and its own handler gives 1. A
            // supported app with an account gives 2. An unsupported app, or a supported one with
            // no account and no handler, gives 0.
            if (HwidVersionChecker.isSupported(quickLoginContext) && !hasHwidAccount(quickLoginContext) && hasHwidActivity(quickLoginContext, "com.huawei.hwid.opensdk.ACTION_QUICKLOGIN_SMS")) {
                quickLoginType = 1;
            } else if (!HwidVersionChecker.isSupported(quickLoginContext) || !hasHwidAccount(quickLoginContext)) {
                quickLoginType = 0;
            }
        }
        return quickLoginType;
    }

    public static void login(Activity activity, String clientID, ResReqHandler resHandler, Bundle bundle) {
        Context appContext = activity.getApplicationContext();
        int quickLoginFlag = resolveLoginType(appContext);
        if (quickLoginFlag == 0) {
            // The receiver is registered before startActivity so the result broadcast cannot
            // arrive first. register also drops any receiver left from an earlier login.
            TokenReceiver.register(appContext, new TokenReceiver(activity, new ServiceTokenFlow(clientID, resHandler)),
                    Context.RECEIVER_NOT_EXPORTED);
            Intent intent = new Intent();
            intent.setAction("com.huawei.hwid.opensdk.ACTION_QUICKLOGIN_SMS");
            // Limiting the intent to this package means only this app's activity handles the
            // action, even if com.huawei.hwid also declares it.
            intent.setPackage(appContext.getPackageName());
            // The extras are passed under these exact keys, "clentId" and "packname".
            intent.putExtra("clentId", clientID);
            intent.putExtra("packname", appContext.getPackageName());
            activity.startActivity(intent);
        } else if (quickLoginFlag == 1) {
            // This path wraps CloudTokenFlow, which rewrites the service token before the
            // exchange.
            TokenReceiver.register(appContext, new TokenReceiver(activity, new CloudTokenFlow(clientID, resHandler)),
                    Context.RECEIVER_EXPORTED);
            Intent quickLoginIntent = new Intent();
            quickLoginIntent.setAction("com.huawei.hwid.opensdk.ACTION_QUICKLOGIN_SMS");
            quickLoginIntent.setPackage("com.huawei.hwid");
            quickLoginIntent.putExtra("clentId", clientID);
            quickLoginIntent.putExtra("packname", appContext.getPackageName());
            activity.startActivity(quickLoginIntent);
        } else {
            OpenHwID.authorize(activity, "https://www.huawei.com/auth/account", resHandler, clientID, null);
        }

    }

    /**
     * Like hasIntentHandler, but true only when a matching activity belongs to com.huawei.hwid,
     * with the name compared ignoring case. Entries without activityInfo are skipped, and the loop
     * stops at the first match.
     */
    private static boolean hasHwidActivity(Context quickLoginContext, String action) {
        List activities = quickLoginContext.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY);
        boolean hasHwidActivity = false;

        if (activities.size() > 0) {
            Iterator iterator = activities.iterator();

            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.huawei.hwid")) {
                    hasHwidActivity = true;
                    break;
                }
            }
        }

        return hasHwidActivity;
    }

    private static boolean hasHwidAccount(Context accountContext) {
        AccountManager accountManager = AccountManager.get(accountContext);
        Account[] accounts = accountManager.getAccountsByType("com.huawei.hwid");
        // A null array is treated the same as an empty one: no HwID account.
        return accounts != null && accounts.length > 0;
    }

    /**
     * True when any package has an activity that resolves the action under MATCH_DEFAULT_ONLY,
     * meaning it accepts the default category.
     */
    private static boolean hasIntentHandler(Context quickLoginContext, String action) {
        return quickLoginContext.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
