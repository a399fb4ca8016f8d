package com.allefen.infit;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

/**
 * The backend stand-in, started once on 127.0.0.1 at a free port, with the app's host setting
 * pointed at it before the app's HTTP layer is built.
 */
public class TestBackend {

    private static BackendServer sServer;
    private static int sPhone = 0;

    public static synchronized BackendServer get() {
        if (sServer == null) {
            try {
                sServer = new BackendServer(0, "1.0");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("infit.host", sServer.getUrl());
        }
        return sServer;
    }

    /** a phone number no test has used yet */
    public static synchronized String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++sPhone) % 100000000);
    }

    /** the last verify code the backend logged for this phone and use */
    public static String code(String phone, String use) {
        Matcher m = Pattern.compile("verify code " + phone + " " + use + " (\\d+)").matcher(get().getLog());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }
}
