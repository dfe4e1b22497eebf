/*
 * Shows the default receiving bank account, lets the user upload a cropped remittance voucher and
 * then submits a signed remittance report for an amount that must be a positive multiple of 100.
 * onCreate calls getadmin, which fills the account labels and getaccid when the response arrives.
 * The voucher path runs showListAlertDialog, then onActivityResult with code 1001, then
 * startPhotoZoom, then onActivityResult with code 2001, then setImageToView's upload thread, then
 * handler, then setImageShow, which stores imgurl. Submitting shows progressDialog, arms an
 * 8-second timeout in mHandler and calls score. score's worker thread clears progressDialog so
 * that a later timeout does nothing.
 */
package com.wk.asshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.CommonDialog_http;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.UploadUtil;
import com.wk.asshop.unit.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * 报单：展示收款账户并提交汇款凭证
 * */
public class ZrActivity extends BaseActivity implements View.OnClickListener {
	

	/**
	 * tuichu is the submit control: its click checks the amount and the voucher, then asks for
	 * confirmation.
	 */
	private TextView tuichu, btn_one, btn_two,image_zm;
	private ImageView back,iv_zm;
	/**
	 * copy to copy3 each put one of the account labels on the clipboard.
	 */
	private TextView bank,bankcard,khbankname,name,copy,copy1,copy2,copy3;
	private EditText money;
	private String copyText;

	// 用户id
	private String userid;
	// 收款账户ID
	private String getaccid;

	/**
	 * volatile because score's worker thread reads and clears this field while the UI thread and
	 * mHandler show or dismiss it.
	 */
	private volatile Dialog progressDialog;
	/**
	 * The message code that mHandler treats as the submission timeout.
	 */
	private static int MSG_DISMISS_DIALOG = 0;
	/**
	 * The last raw response from score, written on its worker thread.
	 */
	String result;
	private TextView title;
	private MyApplication myApp = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_zr);

		myApp.addActivity(this);
		// If no user id was ever stored, userid is an empty string, and that value is sent as
		// MemID.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		userid = settings.getString("userid", "");

		title = findViewById(R.id.title);
		title.setText("报单");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("记录");
		btn_one.setOnClickListener(this);
		tuichu = findViewById(R.id.tuichu);
		tuichu.setOnClickListener(this);
		btn_two = findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		btn_two.setOnClickListener(this);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		bank = findViewById(R.id.bank);  //开户银行
		khbankname = findViewById(R.id.khbankname); //开户支行
		bankcard = findViewById(R.id.bankcard);  //银行卡号
		name = findViewById(R.id.name);  //收款人
		money = findViewById(R.id.money);
		// The phone input type only changes the keyboard, so onClick still checks the text with a
		// regex.
		money.setInputType(InputType.TYPE_CLASS_PHONE);
		image_zm = findViewById(R.id.image_zm);   //上传按钮
		image_zm.setOnClickListener(this);
		iv_zm = findViewById(R.id.iv_zm);   //凭证

		copy = findViewById(R.id.copy);
		copy.setOnClickListener(this);
		copy1 = findViewById(R.id.copy1);
		copy1.setOnClickListener(this);
		copy2 = findViewById(R.id.copy2);
		copy2.setOnClickListener(this);
		copy3 = findViewById(R.id.copy3);
		copy3.setOnClickListener(this);

		// The request is asynchronous, so the labels stay blank and getaccid stays null until the
		// response arrives.
		getadmin();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// 得到剪贴管理器
		ClipboardManager mClipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_one:
			Intent intent = new Intent();
			intent.setClass(this, BaodanlogActivity.class);
			startActivity(intent);
			break;
		case R.id.tuichu:
			if(money.getText().toString().equals("")){
				Toast.makeText(this, "金额不能为空！", Toast.LENGTH_SHORT).show();
			}else{
				// The regex allows only 1 to 9 digits, so Integer.valueOf cannot overflow
				// (999999999 fits in an int). Any other text, such as "1.5" or "+100", becomes 0
				// and then fails the i>0 test. For example, "300" gives 300 and is accepted, while
				// "250" gives 250 % 100 = 50 and is rejected.
				int i = money.getText().toString().matches("[0-9]{1,9}") ? Integer.valueOf(money.getText().toString()) : 0;
				if( i%100 == 0 && i>0){
					// imgurl is set only by setImageShow, after the server reports flag "0" for an
					// upload.
					if(imgurl.equals("")){
						Toast.makeText(this, "凭证不能为空！", Toast.LENGTH_SHORT).show();
					}else{
						new CommonDialog_del(this, R.style.dialogno,
								new CommonDialog_del.OnCloseListener() {
									@Override
									public void onClick(Dialog dialog, boolean confirm) {
										if (confirm) {
											// A new non-cancelable dialog is built for each
											// confirmation. The timeout retry in mHandler reuses
											// it.
											progressDialog = new Dialog(ZrActivity.this, R.style.progress_dialog);
											progressDialog.setContentView(R.layout.dialog_show);
											progressDialog.setCancelable(false);
											progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
											TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
											msg.setText("正在保存");
											progressDialog.show();
											// 设置8秒后超时 自动关闭progressDialog
											mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
											score();
										}
										// The confirmation dialog closes whether or not the user
										// confirmed.
										dialog.dismiss();
									}
								}).setTitle("确定报单吗？").show();
					}
				}else{
					Toast.makeText(this, "请输入100的倍数！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_two:
			break;
			
		case R.id.copy:
			mClipboardManager.setPrimaryClip(ClipData.newPlainText("simple text",bank.getText().toString()));
			Toast.makeText(this, "已复制到剪切板！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.copy1:
			mClipboardManager.setPrimaryClip(ClipData.newPlainText("simple text",khbankname.getText().toString()));
			Toast.makeText(this, "开户支行已复制到剪切板！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.copy2:
			mClipboardManager.setPrimaryClip(ClipData.newPlainText("simple text",bankcard.getText().toString()));
			Toast.makeText(this, "卡号已复制到剪切板！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.copy3:
			mClipboardManager.setPrimaryClip(ClipData.newPlainText("simple text",name.getText().toString()));
			Toast.makeText(this, "收款人姓名已复制到剪切板！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.image_zm:
			// Request code 1001 sends the gallery result to the crop step in onActivityResult.
			showListAlertDialog(1001);
			break;
			
		}
	}

	private AlertDialog alertDialog1; // 询问框对象

	/**
	 * 显示询问框
	 */
	public void showListAlertDialog(final int code) {
		String[] items = { "相册" };
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle("图片来源");
		alertBuilder.setItems(items, new DialogInterface.OnClickListener() {// 设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {// 相册
							Intent intent = new Intent(
									"android.intent.action.PICK",
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// 判断存储卡是否可以用，可用进行存储
							if (hasSdcard()) {
								// When storage is mounted, the pick intent also carries file as
								// EXTRA_OUTPUT. onActivityResult still reads the chosen image from
								// data.getData().
								intent.putExtra("return-data", false);
								imageUri = Uri.fromFile(file);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								intent.putExtra("noFaceDetection", true); // no face detection
							}
							// The gallery is opened even when hasSdcard is false; only the extras
							// are skipped.
							startActivityForResult(intent, code);
						}
						// The builder's dialog is kept in alertDialog1 so that this listener can
						// dismiss it.
						alertDialog1.dismiss();
					}
				});
		alertDialog1 = alertBuilder.create();
		alertDialog1.show();
	}

	// 存储卡中的照相图片的存储路径
	public static final String IMAGE_FILE_NAME = "faceImage.jpg";
	public static final String IMAGE_FILE_NAME_TEMP = "faceImage_temp.jpg";
	// 用来标识请求照相功能的activity

	private static final int CAMERA_REQUEST_CODE = 8;
	private Uri imageUri;
	private static final int RESULT_REQUEST_CODE = 9;
	private static final int IMAGE = 7;
	/**
	 * Both files sit at fixed names in the external storage root, so each new crop overwrites
	 * cropFile.
	 */
	private File file = new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME);
	private File cropFile= new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME_TEMP);
	/**
	 * The crop intent writes its output here, and setImageToView uploads the same cropFile.
	 */
	private Uri imageCropUri = Uri.fromFile(cropFile);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 用户取消操作，不做处理
		if (resultCode == RESULT_CANCELED) {
			// Returning early here means a cancelled pick or crop never reaches the switch.
			return;
		}
		switch (requestCode) {
		// The crop started here uses request code 1, and no case below handles that code.
		case IMAGE_REQUEST_CODE:
			startPhotoZoom(data.getData(), 1);
			break;
		// The camera result is taken as a Bitmap from the "data" extra and written as a JPEG at
		// quality 100 to faceImage.jpg.
		case CAMERA_REQUEST_CODE:
			// 调用相机后返回
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			FileOutputStream b = null;
			String SDCARD_PATH = Environment.getExternalStorageDirectory()
					+ "/";
			String fileName = SDCARD_PATH + IMAGE_FILE_NAME;
			try {
				b = new FileOutputStream(fileName);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			imageUri = Uri.fromFile(file);
			if (!hasSdcard()) {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 1001:
			// 相册选图后进行裁剪
			startPhotoZoom(data.getData(), 2001);
			break;
		// The crop wrote its image to cropFile through imageCropUri, so data is only checked for
		// null.
		case 2001:
			// 取得裁剪后的图片
			if (data != null) {
				// 上传图片
				setImageToView();
			}
			break;
		}
	}

	/**
	 * The upload runs on a new thread, and its raw response goes back to the main thread through
	 * handler as UPLOAD_FILE_DONE. arg1 is not read by handler.
	 */
	private void setImageToView() {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = UploadUtil
							.uploadFile(cropFile, myApp.getNewURL() + HttpToPc.uploadImages);
					System.out.print(result);
					Message msg = Message.obtain();
					msg.what = UPLOAD_FILE_DONE;
					msg.arg1 = 11;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * * 剪切图片
	 */
	public void startPhotoZoom(Uri uri, int status) {
		// A null uri is only logged, and the crop intent is still started.
		if (uri == null) {
			Log.i("tag", "========The uri is not exist.");
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:2 aspect ratio matches the 1500 by 3000 output size below.
		intent.putExtra("aspectY", 2);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 1500);
		intent.putExtra("outputY", 3000);
		intent.putExtra("output", imageCropUri); // 裁剪结果的保存路径
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 设置裁剪图片的格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);// 这个属性是设置是否返回值
		// status becomes the request code: 2001 leads to the upload, and 1 is not handled in
		// onActivityResult.
		startActivityForResult(intent, status); // 开启一个带有返回值的Activity，在onActivityResult中接收
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts as available, so read-only media returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The handler is created during construction on the UI thread, so setImageShow can update
	 * views safely.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_FILE_DONE:
				setImageShow(msg.obj.toString());
				break;
			}
			super.handleMessage(msg);
		}
	};

	private String imgurl = "";

	/**
	 * path is actually the JSON upload response, for example {"flag":"0","path":"..."}. Any other
	 * flag, or a parse error, leaves imgurl at its previous value.
	 */
	private void setImageShow(String path) {
		try {
			System.out.print("------" + path);
			JSONObject jb = new JSONObject(path);
			String flag = jb.getString("flag");
			if (flag.equals("0")) {
				imgurl = jb.getString("path");
				// This shows the uploaded image from its server URL in iv_zm, using the app's
				// shared display options.
				imageLoader.displayImage(jb.getString("path"), iv_zm,
						MyApplication.getOptions(), myApp.getAnimateFirstListener());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler acts only if the dialog is still showing. score sets progressDialog to
			// null once a response arrives, so a timeout that fires after the response is ignored.
			if (MSG_DISMISS_DIALOG == msg.what && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				new CommonDialog_http(ZrActivity.this, R.style.dialogno,new CommonDialog_http.OnCloseListener() {

					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm && progressDialog != null) {
							// On retry, the same dialog is shown again, the 8-second timer is
							// re-armed and score posts again.
							progressDialog.show();
							mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
							score();
						}
						dialog.dismiss();
					}
				}).setTitle("链接超时，请重试！").show();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This dismisses a dialog that is still showing so it does not outlive the activity's
		// window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 报单
	private void score() {
		// sign is put last, so the map passed to the signing helpers holds every other field but
		// not sign itself.
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("MemID", userid);  //用户id
			map.put("PayType", "报单中心");  //转入类型
			map.put("GetAccID", getaccid);  //账户ID
			map.put("PayMoney", money.getText().toString());  //汇款金额
			map.put("PayImage", imgurl);  //凭证
			// Both UUID and timestamp come from the "time" extra of the launching intent. A retry
			// from this screen therefore resends the same UUID and timestamp.
			map.put("UUID", getAndroidId() + getIntent().getStringExtra("time"));
			map.put("timestamp", getIntent().getStringExtra("time"));
			map.put("sign",MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "SIGN_KEY_PLACEHOLDER"));
			
			new Thread(new Runnable() {
				public void run() {
					try {
						// The blocking POST runs on this worker thread. The response must contain
						// "code" and "messgin", or the exception is only printed.
						result = HttpUtils.sendPostMessage(map, "utf-8",myApp.getNewURL()+HttpToPc.Remittance);
						JSONObject jb = new JSONObject(result);
						String code = jb.getString("code");
						String messgin = jb.getString("messgin");
						// progressDialog is copied to a local and then cleared, so a pending
						// timeout message finds null and does not offer a retry.
						Dialog shown = progressDialog;
						progressDialog = null;
						if (shown != null) {
							shown.dismiss();
						}
						// Code "0" closes the screen. Any other code keeps it open so the user can
						// change the input. The message is shown on the UI thread in both cases.
						if (code.equals("0")) {
							finish();
						}
						Log.e("e", messgin);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), messgin,Toast.LENGTH_SHORT).show();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the account flagged IsDefault="是" and shows the first entry of its data array.
	 */
	private void getadmin() {
		Map<String, String> map = new HashMap<String, String>();
		String requestUrl = myApp.getNewURL()+HttpToPc.compgetacc;
		try {
			map.put("IsDefault", "是");
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString date = new DataOfString(getApplicationContext(), requestUrl);
		date.setVolleyCallBck(new VolleyCallBck() {
			@Override
			public void getStringFromVolley(String result) {
				try {
					JSONObject jb = new JSONObject(result);
					String code = jb.getString("code");
					if (code.equals("0")) {
						JSONArray dataarray = jb.getJSONArray("data");
						// Only the first entry is used. An empty array throws and is caught, which
						// leaves the labels as they were.
						JSONObject itemmap = dataarray.getJSONObject(0);
						bank.setText(itemmap.getString("bank")); 
						name.setText(itemmap.getString("name_bank"));
						bankcard.setText(itemmap.getString("bankcard")); 
						khbankname.setText(itemmap.getString("branchbank"));
						getaccid = itemmap.getString("getaccid");
					} else {
						bank.setText("");
						name.setText("");
						bankcard.setText(""); 
						khbankname.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The callback is registered before the request is sent.
		date.StringFromAndPutNet(map);
	}

	private String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static final String PREFS_NAME = "MyUserInfo";
	public static final int TO_SELECT_PHOTO = 3;
	protected static final int TO_UPLOAD_FILE = 1;
	/**
	 * The message code handler uses to route an upload response to setImageShow.
	 */
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成标志位
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	/**
	 * The request code handled in onActivityResult by cropping with status 1.
	 */
	private static final int IMAGE_REQUEST_CODE = 6;
}
