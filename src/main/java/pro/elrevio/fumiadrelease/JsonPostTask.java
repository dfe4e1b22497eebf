/*
 * Does one blocking POST on whatever thread runs it, then posts the outcome to
 * reporter.mainHandler so the callback runs on that handler's looper. Only HTTP 200 counts as
 * success and yields the joined body. Any other code gives a failure text that carries the code,
 * and an exception gives FuMiAd.exceptionToString's text.
 */
package pro.elrevio.fumiadrelease;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pro.elrevio.fumiad.FuMiAd;

/**
 * POSTs a JSON body and hands the answer (or the HTTP code or exception text) to the callback on
 * the reporter's handler.
 */
public class JsonPostTask implements Runnable {
    public final StatisticsReporter reporter;
    public final String url;
    public final String json;
    public final StatisticsReporter.ResultCallback callback;

    public JsonPostTask(StatisticsReporter reporter, String url, String json, StatisticsReporter.ResultCallback callback) {
        this.reporter = reporter;
        this.url = url;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result;
        // Starts false, so an exception thrown before the response code is read goes to onFailed.
        boolean ok = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            // The body must be written and closed before getResponseCode, which sends the request
            // and waits for the answer.
            out.close();
            int code = connection.getResponseCode();
            ok = code == HttpURLConnection.HTTP_OK;
            StringBuilder body = new StringBuilder();
            if (ok) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                // readLine drops line breaks, so a multi-line body arrives as one line.
                for (String line; (line = reader.readLine()) != null; ) {
                    body.append(line);
                }
                reader.close();
            }
            result = ok ? body.toString() : "网络失败错误码：" + code;
        } catch (Exception e) {
            result = FuMiAd.exceptionToString(e);
        }
        // Final copies are needed because the anonymous Runnable can only capture effectively
        // final locals.
        final String answer = result;
        final boolean success = ok;
        reporter.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailed(answer);
                }
            }
        });
    }
}
