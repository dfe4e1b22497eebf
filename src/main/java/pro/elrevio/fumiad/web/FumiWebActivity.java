/*
 * Opens the URL passed as the "url" extra in a full-screen WebView; start puts that extra and
 * onCreate reads it back.
 */
package pro.elrevio.fumiad.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The ad's landing page, in a web view of its own. */
public class FumiWebActivity extends Activity {
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, FumiWebActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
