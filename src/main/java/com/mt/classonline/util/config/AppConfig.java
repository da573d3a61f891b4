package com.mt.classonline.util.config;

import android.os.Environment;

import java.io.File;

/**
 * The app's one set of addresses and keys. Hosts are those of the app's servers; the
 * "classonline.server" setting of HttpClient sends the HTTP calls elsewhere.
 */
public class AppConfig {
    /** Site flavour: picks the holiday splash logo. */
    public static String appType = "chem17";
    /** Site name: picks QQ or the chat app to contact a teacher. */
    public static String siteName = "classonline";
    /** Site code written at the head of an uploaded video's description. */
    public static String siteCode = "classonline";

    public static String baseUrl = "https://portal.example/";
    /** Image files are served from http://<file domain>.<imageDomain>/<file>. */
    public static String imageDomain = "img.portal.example";
    /** Multipart upload of pictures (field "uploadfile"). */
    public static String uploadUrl = "https://portal.example/VideoManage/ajax/UploadFile.ashx";
    /**
     * A server method name is appended after "_method=" to form a call url.
     */
    public static String API_BASE_URL = "https://portal.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=";
    /** WebView cookie urls that get the session cookies. */
    public static String cookieUrl = "https://portal.example/";
    public static String secondCookieUrl = "https://course.example/";
    /**
     * This is worked out once, when the class loads, under the external storage root.
     */
    public static String IMAGE_DIR = Environment.getExternalStorageDirectory() + File.separator + "classOnline" + File.separator + "image";
    public static String WX_APP_ID = "wx0000000000000000";
    public static String chatAppDownloadUrl = "https://portal.example/download/chat.apk";

    public static class ServerConfig {
        /** Course page: the course id follows. */
        public static String courseDetailUrl = "https://portal.example/course/";
        /** Course player page base: the course id and ".html" follow. */
        public static String playPageBaseUrl = "https://portal.example/play/";
        /**
         * Unlike baseUrl, this has no trailing slash, so an appended path needs its own leading
         * "/".
         */
        public static String WEB_BASE_URL = "https://portal.example";
        public static String WEB_SHOW_URL = "https://portal.example/app/search/";
        /** My collection. */
        public static String myCollectionUrl = "https://portal.example/VideoManage/?MyCollection";
        public static String reportUrl = "https://portal.example/report/";
        public static String EXCLUDED_URL = "https://portal.example/notice/";
        public static String PRIVACY_URL = "https://portal.example/privacy.html";
        public static String TERMS_URL = "https://portal.example/terms.html";
        public static String loginPageUrl = "https://portal.example/app/login/";
    }

    /**
     * RECHARGE_ORDER is API_BASE_URL followed by "AddRechargeOrderForApp", written out in full.
     * Changing API_BASE_URL does not change it, so keep the two in step.
     */
    public static class Api {
        public static String RECHARGE_ORDER = "https://portal.example/VideoManage/ajax/VideoManage.CommonFunc,VideoManage.ashx?_session=rw&_method=AddRechargeOrderForApp";
    }
}
