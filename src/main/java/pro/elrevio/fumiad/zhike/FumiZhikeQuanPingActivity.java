/*
 * Plays one direct-sold video ad in its own screen, with state split between statics and the
 * instance. preload must run first: it stores the MediaPlayer in a static that start reads to fill
 * remainingSeconds. onDestroy releases that player and clears the static, so each show needs a
 * fresh preload. start launches the screen with the bean, and onCreate wires the skip, close and
 * open buttons and the video surface to listener objects that receive this activity.
 */
package pro.elrevio.fumiad.zhike;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;

import pro.elrevio.fumiad.FumiFullScreenVideoAdListener;
import pro.elrevio.fumiad.FumiLoger;
import pro.elrevio.fumiad.R;
import pro.elrevio.fumiadrelease.CloseActivityClickListener;
import pro.elrevio.fumiadrelease.CountdownSurfaceCallback;
import pro.elrevio.fumiadrelease.FumiZhikeKaiPingBean;
import pro.elrevio.fumiadrelease.SkipVideoClickListener;
import pro.elrevio.fumiadrelease.WebOpenClickListener;

/**
 * A direct-sold ("zhike") full-screen video ad: the video plays with a countdown of its seconds;
 * at its end (or on skip) the landing page shows, with a way to open it and to close the ad.
 */
public class FumiZhikeQuanPingActivity extends AppCompatActivity {
    /**
     * Both are told back to back from preload's prepared callback, onPrepare first; neither is
     * told if preparing fails.
     */
    public interface PrepareListener {
        void onCached();

        void onPrepare();
    }

    /** Told of the show, the video's end, the skip and the close. */
    public static FumiFullScreenVideoAdListener listener;
    /** The video, prepared by preload and played by the next ad shown. */
    public static MediaPlayer mediaPlayer;
    /**
     * Whole seconds of the video, set by start from the player.
     */
    public static int remainingSeconds;

    public FumiZhikeKaiPingBean zhikeBean;
    public boolean firstShow = true;
    public Timer countdownTimer;
    public Handler handler = new Handler();
    public int elapsedSeconds;
    public View closeView;
    public View endView;
    public View videoView;
    public View skipButton;
    public TextView countdownText;
    public WebView webView;
    public String landingUrl;

    /** Prepares the ad's video; a null bean throws. */
    public static void preload(FumiZhikeKaiPingBean bean, final PrepareListener prepareListener) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(bean.shiPin);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepareListener.onPrepare();
                prepareListener.onCached();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                FumiLoger.e("fumiad", "zhike video failed: " + what + "/" + extra);
                // Returning true marks the error handled, so MediaPlayer does not go on to its
                // completion listener, and the PrepareListener is never told.
                return true;
            }
        });
        // Set before prepareAsync, so the static holds this player from the moment preparing
        // starts.
        mediaPlayer = player;
        player.prepareAsync();
    }

    public static void start(Activity activity, FumiZhikeKaiPingBean bean, FumiFullScreenVideoAdListener adListener) {
        listener = adListener;
        // getDuration is in milliseconds and integer division truncates: 15700 ms gives 15, and
        // the tests' 1000 ms video gives 1. Throws if mediaPlayer is null, as before preload or
        // after a shown ad's onDestroy.
        remainingSeconds = mediaPlayer.getDuration() / 1000;
        activity.startActivity(new Intent(activity, FumiZhikeQuanPingActivity.class).putExtra("bean", bean));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.fumi_activity_zhike);
        // Needs the "bean" extra that start puts; without it the next line throws.
        zhikeBean = (FumiZhikeKaiPingBean) getIntent().getSerializableExtra("bean");
        landingUrl = zhikeBean.h5;
        videoView = findViewById(R.id.fumi_video);
        endView = findViewById(R.id.fumi_end);
        webView = findViewById(R.id.fumi_web);
        countdownText = findViewById(R.id.fumi_countdown);
        skipButton = findViewById(R.id.fumi_skip);
        skipButton.setOnClickListener(new SkipVideoClickListener(this));
        closeView = findViewById(R.id.fumi_close);
        closeView.setOnClickListener(new CloseActivityClickListener(this));
        findViewById(R.id.fumi_end_close).setOnClickListener(new CloseActivityClickListener(this));
        findViewById(R.id.fumi_more).setOnClickListener(new WebOpenClickListener(this));
        ((SurfaceView) videoView).getHolder().addCallback(new CountdownSurfaceCallback(this));
    }

    @Override
    protected void onDestroy() {
        // countdownTimer stays null until something assigns it, so closing before that is covered.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Releasing the shared static player and nulling it means the next ad must preload again;
        // calling start before that would throw.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
