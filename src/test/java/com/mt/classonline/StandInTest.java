package com.mt.classonline;

import android.content.Context;

import com.mt.classonline.util.http.HttpClient;
import com.mt.classonline.util.http.cookie.CookieStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * What the app's tests share: a fresh stand-in server for each test, the app pointed at it, the phone
 * the app runs on (reading the SMS codes the server sends), and what the phone shows.
 */
public abstract class StandInTest {
    protected StandInServer server;
    protected final Phone phone = new Phone();

    @Before
    public void startServer() throws Exception {
        // A fresh server from the seed for each test, so one test's changes to server.state never
        // reach the next.
        server = new StandInServer("stubs/server/seed.json");
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        // Cookies from an earlier test would carry its session into this one.
        CookieStore.cookies.clear();
        // The same smsCodes object the server keeps, so codes it sends later are seen by the
        // phone.
        phone.sms = server.state.smsCodes;
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that nothing later points at the stopped server.
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    /** The privacy notice was accepted at an earlier launch. */
    protected static void consented() {
        // commit writes synchronously, so the consent is stored before the app is launched.
        App.getAppContext().getSharedPreferences("Privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy", true).commit();
    }

    protected String shown() {
        return phone.top().getClass().getSimpleName();
    }

    protected boolean shows(String text) {
        return phone.texts().contains(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
