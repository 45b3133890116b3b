/*
 * Robolectric tests of small quick-login helpers. They cover StringMasker's masking rules,
 * LoginInfo's masked toString, and Parcel round trips of HwAccount and DeviceInfo. They also cover
 * QuickLoginConfig's toString, QuickLoginUtils' dialog sizing in portrait and landscape, and the
 * unzip, lookup and delete of html files in the folder from StorageUtils.getResourceDir.
 */
package com.huawei.hwid.openapi.quicklogin.datatype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.hwid.openapi.quicklogin.helper.QuickLoginUtils;
import com.huawei.hwid.openapi.quicklogin.util.StorageUtils;
import com.huawei.hwid.openapi.quicklogin.util.log.StringMasker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void maskers() {
        // maskFirstThird on 10 characters masks the first 3, so "0123456789" becomes "***3456789";
        // a single character is still masked, and null gives "".
        assertEquals("***3456789", StringMasker.maskFirstThird("0123456789"));
        assertEquals("*", StringMasker.maskFirstThird("a"));
        assertEquals("", StringMasker.maskFirstThird(null));
        // maskObject(null) yields "**ll", the text "null" with its first two characters hidden.
        assertEquals("**ll", StringMasker.maskObject(null));
        // maskSpecial with true masks "a" and "b" but keeps "="; with false on "abc" only the
        // first character is hidden, and an empty string stays empty.
        assertEquals("*=*", StringMasker.maskSpecial("a=b", true));
        assertEquals("", StringMasker.maskSpecial("", true));
        assertEquals("*bc", StringMasker.maskSpecial("abc", false));
        // maskAfterEquals keeps the key and masks every other value character, starting with the
        // first, so "value" becomes "*a*u*". Text with nothing before "=", or with no "=", comes
        // back unchanged.
        assertEquals("key=*a*u*", StringMasker.maskAfterEquals("key=value"));
        assertEquals("=value", StringMasker.maskAfterEquals("=value"));
        assertEquals("plain", StringMasker.maskAfterEquals("plain"));
    }

    /**
     * Sets the private phoneNumber field by reflection and returns the sixth "|" field of
     * toString; limit -1 keeps trailing empty fields that split would otherwise drop.
     */
    private static String withPhone(LoginInfo info, String phone) throws Exception {
        Field field = LoginInfo.class.getDeclaredField("phoneNumber");
        field.setAccessible(true);
        field.set(info, phone);
        String[] parts = info.toString().split("\\|", -1);
        return parts[5];
    }

    @Test
    public void loginInfoMasksOnlyThePhone() throws Exception {
        LoginInfo info = new LoginInfo(RuntimeEnvironment.getApplication(), "10086");
        String text = info.toString();
        // A fresh LoginInfo prints 11 fields, starting with the client id and ending "|0|" with an
        // empty last field.
        assertTrue(text, text.startsWith("10086|") && text.endsWith("|0|"));
        assertEquals(11, text.split("\\|", -1).length);
        // An 11-character phone shows its first six characters, so "13812345678" gives
        // "138123*****", while "abc" keeps only its ends and "x" is masked whole.
        assertEquals("138123*****", withPhone(info, "13812345678"));
        assertEquals("a*c", withPhone(info, "abc"));
        assertEquals("*", withPhone(info, "x"));
        assertEquals("", withPhone(info, null));
    }

    @Test
    public void accountAndDeviceSurviveAParcel() {
        HwAccount account = new HwAccount();
        account.setAccountName("13812345678");
        account.setUserId("42");
        account.deviceId = "860000000000001";
        account.deviceType = "0";
        account.setSiteId(7);
        account.setServiceToken("st");
        account.appId = "app";
        account.accountType = "1";
        Parcel parcel = Parcel.obtain();
        account.writeToParcel(parcel, 0);
        // setDataPosition(0) rewinds the parcel so CREATOR reads from where writeToParcel began.
        parcel.setDataPosition(0);
        HwAccount read = (HwAccount) HwAccount.CREATOR.createFromParcel(parcel);
        // All eight HwAccount fields must come back in order; the joined string shows any field
        // lost or swapped.
        assertEquals("13812345678|42|860000000000001|0|7|st|app|1", read.accountName + "|" + read.userId + "|"
                + read.deviceId + "|" + read.deviceType + "|" + read.siteId + "|" + read.serviceToken + "|"
                + read.appId + "|" + read.accountType);

        DeviceInfo device = new DeviceInfo();
        device.deviceType = "0";
        device.deviceAliasName = "phone";
        device.deviceId = "860000000000001";
        device.terminalType = "t";
        parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DeviceInfo back = (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(parcel);
        assertEquals("0|phone|860000000000001|t",
                back.deviceType + "|" + back.deviceAliasName + "|" + back.deviceId + "|" + back.terminalType);
    }

    @Test
    public void configPrintsEveryField() {
        QuickLoginConfig config = new QuickLoginConfig();
        config.setAppId("app");
        // Unset fields print as null or false; the expected text fixes the field order and the "
        // ;" separators.
        config.setReqClientType("7");
        assertEquals("mAppID:app ;mReqClientType:7 ;mDefaultChannel:null ;popLogin:false ;chooseAccount:false",
                config.toString());
    }

    @Test
    public void dialogTakesMostOfThePortraitOrLandscapeScreen() {
        RuntimeEnvironment.setQualifiers("w400dp-h800dp");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        QuickLoginUtils.resizeDialog(activity, dialog);
        // A null dialog is passed to show that resizeDialog returns without throwing.
        QuickLoginUtils.resizeDialog(activity, null);
        DisplayMetrics metrics = QuickLoginUtils.getDisplayMetrics(activity);
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        // In portrait the dialog gets 80 percent of the height and 95 percent of the width,
        // truncated to int; a height of 800 px would give 640.
        assertEquals((int) (metrics.heightPixels * 0.8), size.height);
        assertEquals((int) (metrics.widthPixels * 0.95), size.width);

        RuntimeEnvironment.setQualifiers("w800dp-h400dp");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new Dialog(activity);
        QuickLoginUtils.resizeDialog(activity, dialog);
        metrics = QuickLoginUtils.getDisplayMetrics(activity);
        // In landscape the shares become 90 percent of the height and 77 percent of the width.
        assertEquals((int) (metrics.heightPixels * 0.9), dialog.getWindow().getAttributes().height);
        assertEquals((int) (metrics.widthPixels * 0.77), dialog.getWindow().getAttributes().width);
    }

    /**
     * Writes one entry per string, named entry0.html, entry1.html and so on; with no strings the
     * archive has no entries.
     */
    private static void zip(File file, String... contents) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < contents.length; i++) {
            out.putNextEntry(new ZipEntry("entry" + i + ".html"));
            out.write(contents[i].getBytes("UTF-8"));
        }
        out.close();
    }

    @Test
    public void localHtmlFilesAreFoundUnzippedAndDeleted() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String dir = StorageUtils.getResourceDir(context);
        // Before any archive is unpacked no local html exists, and a missing archive makes
        // unzipHtmlFile return false.
        assertNull(QuickLoginUtils.getLocalHtmlFileName(context, "2"));
        assertFalse(QuickLoginUtils.unzipHtmlFile(dir + "missing.zip", dir, "ql_privacy_policy"));

        zip(new File(dir + "policy.zip"), "first", "second");
        // Both entries end up in the one ql_privacy_policy.html, which holds "second", the last
        // entry written.
        assertTrue(QuickLoginUtils.unzipHtmlFile(dir + "policy.zip", dir, "ql_privacy_policy"));
        assertEquals("second", new String(Files.readAllBytes(new File(dir + "ql_privacy_policy.html").toPath()), "UTF-8"));
        // After unpacking, type "2" finds ql_privacy_policy.html, while type "1" and a lookup of
        // ql_user_terms stay null.
        assertEquals("ql_privacy_policy.html", QuickLoginUtils.getLocalHtmlFileName(context, "2"));
        assertNull(QuickLoginUtils.getLocalHtmlFileName(context, "1"));
        assertNull(QuickLoginUtils.findHtmlFileName(dir, "ql_user_terms"));

        zip(new File(dir + "empty.zip"));
        // An archive with no entries still returns true but leaves no file, so type "1" stays
        // null.
        assertTrue(QuickLoginUtils.unzipHtmlFile(dir + "empty.zip", dir, "ql_user_terms"));
        assertNull(QuickLoginUtils.getLocalHtmlFileName(context, "1"));

        // deleteHtmlFile returns false for null and for a file already gone, and true when it
        // removed the file.
        assertFalse(QuickLoginUtils.deleteHtmlFile(null));
        assertTrue(QuickLoginUtils.deleteHtmlFile(dir + "ql_privacy_policy.html"));
        assertFalse(QuickLoginUtils.deleteHtmlFile(dir + "ql_privacy_policy.html"));
    }
}
