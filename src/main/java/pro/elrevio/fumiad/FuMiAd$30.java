package pro.elrevio.fumiad;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class FuMiAd$30 implements Runnable {
    public final String val$jsonBefore;
    public final String val$url;

    public  FuMiAd$30(String val$jsonBefore, String val$url){
        this.val$jsonBefore = val$jsonBefore;
        this.val$url = val$url;
    }

    @Override
    public void run() {
        try {
            String json = URLEncoder.encode(val$jsonBefore, "utf-8");
            String target = URLEncoder.encode(val$url, "utf-8");
            URL url = new URL(FuMiAd.sServerUrl + "reward?url=" + target + "&json=" + json);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            if (conn.getResponseCode() == 200) {
                // Request success
                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                result.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
