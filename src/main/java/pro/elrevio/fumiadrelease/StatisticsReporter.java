/*
 * Sends usage statistics to FuMiAd.sServerUrl whenever the config exists and has statistics
 * enabled. reportZhike builds a GET query string and sends it through the shared instance's
 * httpGet. reportStatus builds a small JSON body and starts a JsonPostTask thread with it. Both
 * use callbacks that ignore the result, and both catch their own exceptions so that reporting
 * never throws into the ad code. httpGet does the network work on a new thread and posts its
 * result back through mainHandler.
 */
package pro.elrevio.fumiadrelease;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import pro.elrevio.fumiad.FuMiAd;

public class StatisticsReporter {

    /**
     * Lazily created by getInstance and shared by both static report methods.
     */
    public static StatisticsReporter instance;

    /**
     * Example: with zhikeId "12", beizhu "x", type 2 and status 3, the request goes to sServerUrl
     * + "zhikeTongji?zhikeId=12&beizhu=x&type=2&state=3".
     */
    public static void reportZhike(String zhikeId, String zhikeBeiZhu, int type, int status) {
        try {
            if (FuMiAd.sConfig != null && FuMiAd.sConfig.isStatistic()) {
                String url = FuMiAd.sServerUrl + "zhikeTongji?" +
                        "zhikeId=" + zhikeId + "&" +
                        "beizhu=" + zhikeBeiZhu + "&" +
                        "type=" + type + "&" +
                        "state=" + status;
                StatisticsReporter.getInstance().httpGet(url, new StatisticsReporter.ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailed(String error) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two try blocks keep preparation failures separate from thread-start failures. Either kind is
     * caught and logged, and nothing is thrown to the caller.
     */
    public static void reportStatus(int type, int status) {
        //status:1展示 2点击
        String params;
        StatisticsReporter reporter;
        StatisticsReporter.ResultCallback callback;
        try {
            // A null config or disabled statistics means nothing is sent.
            if (FuMiAd.sConfig == null || !FuMiAd.sConfig.isStatistic()) return;
            // Every value is sent as a JSON string. Example: type 6 and status 1 give
            // {"fumiId":"<sFumiId>","type":"6","status":"1"}.
            params = "{" +
                    "\"fumiId\":\"" + FuMiAd.sFumiId + "\"," +
                    "\"type\":\"" + type + "\"," +
                    "\"status\":\"" + status + "\"" +
                    "}";
            reporter = StatisticsReporter.getInstance();
            callback = new StatisticsReporter.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailed(String error) {
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // The POST runs on its own thread, so the caller, often an SDK callback on the UI
            // thread, does not wait on the network.
            new Thread(new JsonPostTask(reporter, FuMiAd.sServerUrl + "system/data/statistics/add", params, callback)).start();
        } catch (Exception e) {
            try {
                e.printStackTrace();
                FuMiAd.exceptionToString(e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the instance,
     * so httpGet callbacks run on that thread.
     */
    public Handler mainHandler = new Handler();

    /**
     * Network work runs on a new thread, and every outcome is posted through mainHandler: success,
     * non-200 response, or exception.
     */
    public void httpGet(final String url, final ResultCallback callback) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final StringBuilder sb = new StringBuilder();
                        URL mURL = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        connection.connect();
                        final int responseCode = connection.getResponseCode();
                        // The body is read only for HTTP 200. Any other code goes to onFailed with
                        // a message that includes the code.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                // readLine drops line breaks, so a body with the lines "a" and "b"
                                // arrives in onSuccess as "ab".
                                sb.append(line);
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(sb.toString());
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailed("网络失败错误码：" + responseCode);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(FuMiAd.exceptionToString(e));
                            }
                        });
                    }
                }
            }).start();
        } catch (final Exception e) {
            e.printStackTrace();
            // If the worker thread cannot be started, the failure is still delivered through
            // onFailed on the handler's thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(FuMiAd.exceptionToString(e));
                }
            });
        }
    }

    public interface ResultCallback {
        void onFailed(String error);

        void onSuccess(String result);
    }
}
