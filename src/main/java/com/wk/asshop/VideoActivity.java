/*
 * Plays an ad video taken from the "videoUrl" extra on a SurfaceView, then reports the watch to
 * the server. The report goes out when playback completes, when it errors, when the source cannot
 * be set, when the close button is tapped, or when the 8-second start timer finds no duration yet.
 * The MediaPlayer is created in surfaceCreated. It is torn down in surfaceDestroyed, onDestroy, on
 * completion, or after a successful report, and each of these nulls mMediaPlayer so the others
 * skip it. A reply with code "0" opens JoinSuccessActivity with the PinChannel and order id and
 * closes this screen.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class VideoActivity  extends AppCompatActivity{
	private ImageView del;
	private static final String PREFS_NAME = "MyUserInfo";
	private MyApplication myApp = MyApplication.getInstance();
	private MediaPlayer mMediaPlayer;
	private SurfaceView mSv;
	public String videoUrl = "";
	/**
	 * Seconds shown in the countdown; stays 0 until onPrepared sets it, and also stays 0 for a
	 * clip shorter than 1000 ms, which the 8-second timer reads as "not started".
	 */
	int videoLong = 0;
	private String userid;
	private TextView showlong,gotobuy;
	/**
	 * Read from the intent only so it can be forwarded to JoinSuccessActivity after a successful
	 * report.
	 */
	private PinChannel pinChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_show);

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		pinChannel = (PinChannel) getIntent().getSerializableExtra("pinChannel");
		SharedPreferences settings3 = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		userid = settings3.getString("userid", "");

		mSv = findViewById(R.id.sv);
		videoUrl = getIntent().getStringExtra("videoUrl");
		showlong = findViewById(R.id.showlong);
		gotobuy = findViewById(R.id.gotobuy);

		gotobuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		del = findViewById(R.id.del);
		// The close button stays hidden until the reward countdown started in onPrepared finishes.
		del.setVisibility(View.GONE);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_advert_is_watch11();
			}
		});

		initEvent();

		// If the video has not started after 8 seconds, report it as watched anyway
		CountDownTimer mc = new CountDownTimer(8000, 1000) {

			@Override
			public void onTick(long st) {
			}

			@Override
			public void onFinish() {
				if (videoLong == 0) {
					edit_advert_is_watch11();
				}
			}
		};
		// The timer starts right away, independent of the surface, so it can fire before the
		// surface is ever created.
		mc.start();

	}

	@Override
	protected void onDestroy() {
		// The null check is needed because completion, surfaceDestroyed or a successful report may
		// already have released the player.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initEvent() {
		mSv.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				System.out.println("SurcfaceView被创建了");
				try {
					// A fresh player is built on every surface creation, since surfaceDestroyed
					// releases the old one, so a recreated surface restarts the video from the
					// beginning.
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					System.out.println("videoUrl == "+videoUrl);
					mMediaPlayer.setDataSource(videoUrl);
					mMediaPlayer.setDisplay(mSv.getHolder());
					// Preparation runs asynchronously, and the listeners registered just below are
					// what start playback and handle its end or failure.
					mMediaPlayer.prepareAsync();
					mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							// The player is released and nulled before the report, so the report's
							// own cleanup finds null and skips it.
							mMediaPlayer.stop();
							mMediaPlayer.release();
							mMediaPlayer = null;
							edit_advert_is_watch11();
						}
					});
					mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer player) {
							mMediaPlayer.start();
							gotobuy.setVisibility(View.VISIBLE);
							// Countdown length in seconds, capped at 24
							videoLong = mMediaPlayer.getDuration() / 1000;
							if (videoLong > 24) {
								videoLong = 24;
							}
							showlong.setText("距离奖励发放还有" + videoLong + "S");
							// onTick receives the milliseconds remaining, and st / 1000 truncates
							// them to whole seconds for the label.
							CountDownTimer ct = new CountDownTimer((videoLong) * 1000, 1000) {

								@Override
								public void onTick(long st) {
									showlong.setText("距离奖励发放还有" + (st / 1000) + "S");
								}

								@Override
								public void onFinish() {
									del.setVisibility(View.VISIBLE);
									showlong.setText("奖励已发放!");
								}
							};
							ct.start();
						}
					});
					mMediaPlayer.setOnErrorListener(new OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer player, int what, int extra) {
							edit_advert_is_watch11();
							// Returning true marks the error as handled, so MediaPlayer does not
							// also invoke the completion listener, which would report a second
							// time.
							return true;
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					edit_advert_is_watch11();
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder,
									   int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				System.out.println("SurfaceView被销毁了");
				// Stop is called only while playing, but release runs for any non-null player,
				// including one still preparing.
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.getCurrentPosition();
					mMediaPlayer.stop();
				}
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press shows the toast, and the event still goes to the default handling
		// afterwards.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("----------------------------");
			Toast.makeText(VideoActivity.this, "点击----------", Toast.LENGTH_SHORT).show();
		}
		return super.onTouchEvent(event);
	}

	// The back key is swallowed so the video cannot be skipped
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// A back key-down and every other key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	private void edit_advert_is_watch11() {
		Map<String, String> map = new HashMap<String, String>();
		// Endpoint is the application's base URL plus the watch-report path.
		String u = myApp.getNewURL() + HttpToPc.edit_advert_is_watch;
		try {
			map.put("PinOrderID", getIntent().getStringExtra("PinOrderID"));
			map.put("timestamp", getIntent().getStringExtra("time"));
			// The two params get upper-cased keys, are formatted into a string by Utils, get the
			// fixed key appended and are MD5-hashed; "sign" is added after hashing, so it is not
			// part of its own input.
			String sign = MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "SIGN_KEY_PLACEHOLDER");
			map.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString dos = new DataOfString(getApplicationContext(), u);
		dos.setVolleyCallBck(new VolleyCallBck() {
			@Override
			public void getStringFromVolley(String string) {
				try {
					JSONObject j = new JSONObject(string);
					// A reply with any other code leaves this screen open; a reply that is not
					// JSON or lacks "code" throws and is only logged.
					if (j.getString("code").equals("0")) {
						if (mMediaPlayer != null) {
							mMediaPlayer.stop();
							mMediaPlayer.release();
							mMediaPlayer = null;
						}

						Intent intent = new Intent();

						Bundle bundle = new Bundle();
						bundle.putSerializable("pinChannel",pinChannel);
						intent.putExtras(bundle);
						intent.putExtra("PinOrderID", getIntent().getStringExtra("PinOrderID"));
						// A new Unix time in seconds, not the "time" extra this screen received.
						intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
						intent.setClass(VideoActivity.this, JoinSuccessActivity.class);
						// REORDER_TO_FRONT brings an existing JoinSuccessActivity forward instead
						// of stacking a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);

						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dos.StringFromAndPutNet(map);
	}

}
