/*
 * Checks QR-code web login from end to end: a web-page bridge call opens the scanner, a scanned
 * code opens the confirmation screen, and the choice made there updates the server's record for
 * that statcode. Each test starts on the main page, logged in as one saved student, and reads back
 * the code's Status and MobilePhone.
 */
package com.mt.classonline.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mt.classonline.App;
import com.mt.classonline.StandInTest;
import com.mt.classonline.b.chat.UserInfoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** QR-code web login: the main page's scanner, then the confirmation of the login it read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeLoginTest extends StandInTest {
    /**
     * Template for a scanned login code; its statcode selects the matching record in the server's
     * qrCodes.
     */
    private static final String CODE = "https://portal.example/app/qrlogin/?statcode=%s&scope=login&website=portal.example";

    @Before
    public void setUp() throws Exception {
        consented();
        // The userID pref and the user-info row are both written before launch so the app starts
        // logged in.
        App.getPrefs().putString("userID", "13800000002");
        new UserInfoDao(App.getAppContext()).saveUserInfo("lixuesheng", "study123", 2, "", 0, 0, "", "", "", "", "", "13800000002");
        phone.launch();
    }

    private JsonObject qrCode(String statcode) {
        return server.state.qrCodes.get(statcode);
    }

    @Test
    public void aScannedLoginCodeIsConfirmedAsTheUser() throws Exception {
        phone.step("js:toQRScan");
        phone.step("allow");
        // An extra redirect_url parameter follows the code. Confirming sets that code's Status to
        // 2 and records the confirming phone number.
        phone.step("scan:" + String.format(CODE, "8f3a21") + "&redirect_url=https%3A%2F%2Fportal.example%2F");
        assertEquals("QRCodeLoginActivity", shown());
        phone.step("tap:loginButton");
        assertEquals("登录成功", toast());
        assertEquals("MainActivity", shown());
        assertEquals("2", qrCode("8f3a21").get("Status").getAsString());
        assertEquals("13800000002", qrCode("8f3a21").get("MobilePhone").getAsString());

        // Rescanning a statcode that was already confirmed fails: the screen stays open and shows
        // 登录失败. No allow step is needed here, since permission was granted earlier.
        phone.step("js:toQRScan");
        phone.step("scan:" + String.format(CODE, "8f3a21"));
        phone.step("tap:loginButton");
        assertEquals("QRCodeLoginActivity", shown());
        assertTrue(phone.texts().contains("登录失败"));
    }

    @Test
    public void noPermissionNoCodeOrACancelLogsNobodyIn() throws Exception {
        phone.step("js:toQRScan");
        // Denying permission only shows a toast. After allowing, an empty scan result returns
        // straight to the main page.
        phone.step("deny");
        assertEquals("扫描二维码功能需要存储以及相机权限，需要到设置页面手动授权", toast());
        phone.step("js:toQRScan");
        phone.step("allow");
        phone.step("scan:");
        assertEquals("MainActivity", shown());

        phone.step("js:toQRScan");
        phone.step("scan:" + String.format(CODE, "77c0de"));
        // Cancelling leaves the user on the main page and sets the code's Status to -2.
        phone.step("pick:取消登录");
        assertEquals("MainActivity", shown());
        assertEquals("-2", qrCode("77c0de").get("Status").getAsString());
    }
}
