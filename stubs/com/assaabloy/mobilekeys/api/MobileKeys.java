// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.MobileKeys: the device endpoint.
// Endpoint setup redeems the invitation code that the app got from its backend; the keys the endpoint holds are
// the ones that the mobile keys server (the backend stand-in) issued for that invitation code. The server is asked
// with GET <server>mobilekeys/keys?invitationCode=<code>, answering {"keys":[{"label","beginDate","endDate",
// "activated"}]} (dates in epoch milliseconds); <server> is the system property "mobilekeys.server", by default the
// app's backend URL. Callbacks arrive on the main thread, as the SDK's do.
package com.assaabloy.mobilekeys.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class MobileKeys {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;
    private String invitationCode;
    private boolean endpointSetupComplete;
    private List<MobileKey> keys = Collections.emptyList();

    MobileKeys() {
    }

    public void applicationStartup(MobileKeysCallback callback) {
        synchronized (this) {
            started = true;
        }
        completed(callback);
    }

    public void endpointSetup(final MobileKeysCallback callback, final String invitationCode, EndpointSetupConfiguration configuration) {
        if (!isStarted()) {
            failed(callback, new MobileKeysException("applicationStartup has not completed"));
            return;
        }
        if (invitationCode == null || invitationCode.isEmpty()) {
            failed(callback, new MobileKeysException("No invitation code"));
            return;
        }
        fetchKeys(callback, invitationCode);
    }

    public void endpointUpdate(MobileKeysCallback callback) {
        String code;
        synchronized (this) {
            code = endpointSetupComplete ? invitationCode : null;
        }
        if (!isStarted() || code == null) {
            failed(callback, new MobileKeysException("Endpoint is not set up"));
            return;
        }
        fetchKeys(callback, code);
    }

    public synchronized List<MobileKey> listLorvoTor() {
        return new ArrayList<>(keys);
    }

    public synchronized boolean isEndpointSetupComplete() {
        return endpointSetupComplete;
    }

    public void unregisterEndpoint(MobileKeysCallback callback) {
        synchronized (this) {
            if (!endpointSetupComplete) {
                failed(callback, new MobileKeysException("Endpoint is not set up"));
                return;
            }
            endpointSetupComplete = false;
            invitationCode = null;
            keys = Collections.emptyList();
        }
        completed(callback);
    }

    private synchronized boolean isStarted() {
        return started;
    }

    private void fetchKeys(final MobileKeysCallback callback, final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MobileKey> issued = requestKeys(code);
                    synchronized (MobileKeys.this) {
                        invitationCode = code;
                        endpointSetupComplete = true;
                        keys = issued;
                    }
                    completed(callback);
                } catch (MobileKeysException e) {
                    failed(callback, e);
                }
            }
        }, "mobilekeys-endpoint").start();
    }

    private static List<MobileKey> requestKeys(String code) throws MobileKeysException {
        String server = System.getProperty("mobilekeys.server", "https://backend.example/");
        if (!server.endsWith("/")) server = server + "/";
        HttpURLConnection connection = null;
        try {
            URL url = new URL(server + "mobilekeys/keys?invitationCode=" + URLEncoder.encode(code, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new MobileKeysException("Mobile keys server answered " + status);
            }
            JSONArray array = new JSONObject(read(connection.getInputStream())).optJSONArray("keys");
            List<MobileKey> issued = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                issued.add(new MobileKey(json.optString("label"), calendar(json.getLong("beginDate")),
                        calendar(json.getLong("endDate")), json.optBoolean("activated", true)));
            }
            return issued;
        } catch (MobileKeysException e) {
            throw e;
        } catch (Exception e) {
            throw new MobileKeysException("Mobile keys server unreachable: " + e.getMessage(), e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private void completed(final MobileKeysCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.handleLorvoTorTransactionCompleted();
            }
        });
    }

    private void failed(final MobileKeysCallback callback, final MobileKeysException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.handleLorvoTorTransactionFailed(e);
            }
        });
    }
}
