/*
 * Static helpers for the quick-login screens: sizing a dialog from the activity's display,
 * finding, unpacking and deleting local agreement HTML files, clearing WebView data and starting a
 * terms request. The HTML helpers share one path rule: directory string plus name plus ".html",
 * joined with no separator added, so the directory must already end with one. unzipHtmlFile writes
 * that file, and getLocalHtmlFileName checks for it through findHtmlFileName. No state is kept
 * between calls.
 */
package com.huawei.hwid.openapi.quicklogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.huawei.hwid.openapi.quicklogin.request.TermsRequest;
import com.huawei.hwid.openapi.quicklogin.request.task.RequestExecutor;
import com.huawei.hwid.openapi.quicklogin.request.core.callback.LoginCallback;
import com.huawei.hwid.openapi.quicklogin.util.log.Logger;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;
import com.huawei.hwid.openapi.quicklogin.util.StorageUtils;
import com.huawei.hwid.openapi.quicklogin.util.AgreementLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class QuickLoginUtils {
    /**
     * Fills a fresh DisplayMetrics from the default display on every call, so each caller reads
     * the current size rather than a cached one.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Type "2" selects AgreementLoader's true variant and any other value, null included, the
     * false one. The result is the bare file name, such as "terms.html" for name "terms", and only
     * when that file exists and its name matches ignoring case; otherwise null.
     */
    public static String getLocalHtmlFileName(Context context, String agreementType) {
        String htmlDir = StorageUtils.getHtmlDirectory(context);
        String htmlName;
        if ("2".equals(agreementType)) {
            htmlName = AgreementLoader.getHtmlName(context, true);
        } else {
            htmlName = AgreementLoader.getHtmlName(context, false);
        }
        String expectedFileName = new StringBuilder(htmlName).append(".html").toString();
        String fileName = findHtmlFileName(htmlDir, htmlName);
        if (fileName == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (fileName.equalsIgnoreCase(expectedFileName)) {
            return fileName;
        }
        return null;
    }

    /**
     * Returns only the name, not the full path. A missing file gives null, and so does a null dir,
     * because the StringBuilder constructor throws and the catch swallows it.
     */
    public static String findHtmlFileName(String dir, String name) {
        String fileName = null;
        try {
            File file = new File(new StringBuilder(dir).append(name).append(".html").toString());
            if (file.exists()) {
                Logger.info("HwID_OpenSDK_LOG[1006/1007]", "html file name is :" + file.getName());
                fileName = file.getName();
            }
        } catch (Exception e) {
            Logger.error("HwID_OpenSDK_LOG[1006/1007]", "Exception / " + e.toString(), e);
        }
        return fileName;
    }

    /**
     * Taller-than-wide screens get 80% height and 95% width, and others, squares included, get 90%
     * height and 77% width. For example, 1080x2340 portrait gives 1026 wide by 1872 high, and
     * 2340x1080 landscape gives 1801 wide by 972 high after the int cast truncates. A null dialog
     * is left alone.
     */
    public static void resizeDialog(Activity activity, Dialog dialog) {
        if (dialog != null) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            if (getDisplayMetrics(activity).heightPixels > getDisplayMetrics(activity).widthPixels) {
                attributes.height = (int) (getDisplayMetrics(activity).heightPixels * 0.8d);
                attributes.width = (int) (getDisplayMetrics(activity).widthPixels * 0.95d);
            } else {
                attributes.height = (int) (getDisplayMetrics(activity).heightPixels * 0.9d);
                attributes.width = (int) (getDisplayMetrics(activity).widthPixels * 0.77d);
            }
            dialog.getWindow().setAttributes(attributes);
        }
    }

    /**
     * The two named databases are deleted even when webView is null. Any exception is logged with
     * its text masked and not rethrown.
     */
    public static void clearWebViewData(Context context, WebView webView) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            if (webView != null) {
                webView.stopLoading();
                webView.freeMemory();
            }
        } catch (Exception e) {
            Logger.warn("HwID_OpenSDK_LOG[1006/1007]", StringMasker.maskFirstThird("call clearWebviewData err:" + e.toString()));
        }
    }

    /**
     * The value travels in the Bundle under key "termsOrPolicy". RequestExecutor runs the
     * TermsRequest and reports through loginCallback, so this returns before any result.
     */
    public static void openTermsOrPolicy(Context context, String termsOrPolicy, LoginCallback loginCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("termsOrPolicy", termsOrPolicy);
        RequestExecutor.execute(context, new TermsRequest(context, bundle), loginCallback);
    }

    /**
     * A null path returns false without calling AgreementLoader.
     */
    public static boolean deleteHtmlFile(String path) {
        return path == null ? false : AgreementLoader.deleteFile(new File(path));
    }

    // Every entry of the archive is written to the same <destDir><fileName>.html file
    public static boolean unzipHtmlFile(String zipPath, String destDir, String fileName) {
        FileOutputStream fileOutputStream = null;
        ZipInputStream zipInputStream = null;
        FileInputStream fileInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(zipPath);
            if (!file.exists() && !new File(file.getParent()).mkdirs()) {
                return false;
            }
            fileInputStream = new FileInputStream(zipPath);
            zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                Logger.info("Unzip: ", "=" + nextEntry);
                byte[] buffer = new byte[4096];
                // The same target file is reopened for each entry, so each entry overwrites the
                // last and only the final entry's bytes remain.
                File htmlFile = new File(new StringBuilder(destDir).append(fileName).append(".html").toString());
                File parentDir = new File(htmlFile.getParent());
                if (!parentDir.exists() && !parentDir.mkdirs()) {
                    return false;
                }
                fileOutputStream = new FileOutputStream(htmlFile);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 4096);
                // read returns -1 at the end of the current entry, not the whole archive, so each
                // entry is copied in 4096-byte chunks until then.
                while (true) {
                    int read = zipInputStream.read(buffer, 0, 4096);
                    if (read == -1) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, read);
                }
                // The output streams are flushed and closed here so the next entry can open its
                // own stream on the same file.
                bufferedOutputStream.flush();
                fileOutputStream.close();
                bufferedOutputStream.close();
            }
            fileInputStream.close();
            zipInputStream.close();
            return true;
        } catch (Exception e) {
            // Any failure, such as an unreadable zip or an unwritable target, ends the call with
            // false after a masked log.
            Logger.error("HwID_OpenSDK_LOG[1006/1007]", "Exception / " + StringMasker.maskFirstThird(e.toString()), e);
            return false;
        } finally {
            // Runs on every exit path. An IOException while closing is only logged and does not
            // change the return value.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Logger.error("HwID_OpenSDK_LOG[1006/1007]", "IOException / " + StringMasker.maskFirstThird(e.toString()), e);
            }
        }
    }
}
