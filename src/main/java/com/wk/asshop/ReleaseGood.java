/*
 * Lets a user fill in a new product and send it to the server, after uploading one cropped picture
 * of it. The picture goes through a chain of activity results: a gallery pick (IMAGE) starts a
 * square crop that writes to cropFile (RESULT_REQUEST_CODE). A background thread then uploads
 * cropFile, and the main-thread handler stores the returned path in imgurl and shows the image.
 * The category comes back from GoodTypeListActivity under request 1001 into goodTypeA. Submitting
 * checks the required fields, including a non-empty imgurl, then addGood posts signed parameters
 * and closes the screen when the server answers code "0".
 */
package com.wk.asshop;

import android.app.AlertDialog;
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
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.entity.GoodType;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.UploadUtil;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class ReleaseGood  extends BaseActivity implements View.OnClickListener {
	private static final String PREFS_NAME = "MyUserInfo";
	private TextView title;
	private ImageView back;
	private Button login_btn_login;// 登陆按钮
	private LinearLayout isshow;
	private Uri imageUri;
	private AlertDialog alertDialog1; 
	/**
	 * Tracks whether the optional fields block is shown: "否" means hidden and "是" means shown. The
	 * showall branch of onClick flips it.
	 */
	private String isshowstr="否";
	public static final int TO_SELECT_PHOTO = 3;
	private EditText goodstandard;
	private EditText goodcontent;
	private EditText price;
	private TextView showall;
	private EditText teamprice;
	private static final int IMAGE_REQUEST_CODE = 6;
	// 相册选择的request码
	private static final int IMAGE = 7;
	// 照相的request码
	private static final int CAMERA_REQUEST_CODE = 8;
	// 裁剪后图片的request码
	private static final int RESULT_REQUEST_CODE = 9;
	private TextView btn_one;
	private TextView btn_two;
	/**
	 * Output file offered to the gallery picker and written by the camera branch; cropping then
	 * starts from it.
	 */
	private File file = new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME);
	private File cropFile = new File(Environment.getExternalStorageDirectory(),
			IMAGE_FILE_NAME_TEMP);
	/**
	 * Passed as the crop output, so the cropped image lands in cropFile, which is the file
	 * setImageToView uploads.
	 */
	private Uri imageCropUri = Uri.fromFile(cropFile);
	private TextView titleText;
	private String userid;
	public static final String IMAGE_FILE_NAME = "faceImage.jpg";
	public static final String IMAGE_FILE_NAME_TEMP = "faceImage_temp.jpg";
	private EditText inprice;
	/**
	 * Stays empty until an upload answers flag "0"; submitting is refused while it is empty.
	 */
	private String imgurl="";
	private EditText scoreCount;
	private TextView goodType;
	/**
	 * Null until a category is picked; addGood then sends an empty GoodTypeID.
	 */
	private GoodType goodTypeA;
	private ImageView goodiamge;
	private MyApplication myApp = MyApplication.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_release_good);
		// 设置状态栏背景色
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		SharedPreferences userInfo = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Falls back to "" when no user id was saved, and is sent as MemID.
		userid = userInfo.getString("userid", "");
		isshow=findViewById(R.id.isshow);
		// The optional block starts hidden, matching the initial "否" in isshowstr.
		isshow.setVisibility(View.GONE);
		showall=findViewById(R.id.showall);
		showall.setOnClickListener(this);
		goodType=findViewById(R.id.goodType);
		goodType.setOnClickListener(this);
		goodiamge = findViewById(R.id.goodiamge);
		goodiamge.setOnClickListener(this);
		login_btn_login = findViewById(R.id.login_btn_login);
		login_btn_login.setOnClickListener(this);
		// 标题
		title = findViewById(R.id.title);
		title.setText("添加商品");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("提现");
		btn_one.setVisibility(View.GONE);
		btn_one.setOnClickListener(this);
		btn_two = findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		titleText=findViewById(R.id.titleText);
		teamprice=findViewById(R.id.teamprice);
		price=findViewById(R.id.price);
		// Numeric decimal keyboards only; the text is not parsed here and is sent as typed.
		price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); 
		teamprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); 
		scoreCount=findViewById(R.id.scoreCount);
		scoreCount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); 
		goodstandard=findViewById(R.id.goodstandard);
		goodcontent=findViewById(R.id.goodcontent);
		inprice=findViewById(R.id.inprice);
		inprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); 
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.goodType:
			intent.setClass(ReleaseGood.this, GoodTypeListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The result is read in the 1001 branch at the top of onActivityResult.
			startActivityForResult(intent, 1001);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.login_btn_login:
			// Checks run in order: image, title, original price, sale price, stock. The first
			// empty one shows a toast and returns without a request. Spec, content, cost price and
			// category may be left empty.
			if(imgurl.equals("")){
				Toast.makeText(ReleaseGood.this, "请选择图片！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(titleText.getText().toString().equals("")){
				Toast.makeText(ReleaseGood.this, "请输入标题！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(teamprice.getText().toString().equals("")){
				Toast.makeText(ReleaseGood.this, "请输入原价！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(price.getText().toString().equals("")){
				Toast.makeText(ReleaseGood.this, "请输入售价！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(scoreCount.getText().toString().equals("")){
				Toast.makeText(ReleaseGood.this, "请输入库存！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			addGood();
			break;
		case R.id.goodiamge:
			showListAlertDialog();
			break;
		case R.id.showall:
			if(isshowstr.equals("否")){
				isshow.setVisibility(View.VISIBLE);
				isshowstr="是";
				showall.setText("收起显示");
			}else{
				isshow.setVisibility(View.GONE);
				isshowstr="否";
				showall.setText("显示全部");
			}
			break;
		default:
			break;
		}
	}
	public void showListAlertDialog() {
		// There is a single choice, so the listener below ignores which.
		final String[] items = {"相册"};// 创建一个要显示的List

		AlertDialog.Builder builder = new AlertDialog.Builder(this);// 获取dialog的builder实例
		builder.setTitle("图片来源");// 为dialog设置标题
		// 为列表设置点击监听
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// With storage mounted, the picker is also asked to write to file. The IMAGE
				// result still reads the picked URI from intent.getData().
				if(hasSdcard()){
					intent.putExtra("return-data", false);
					imageUri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.putExtra("noFaceDetection", true); 
				}
				startActivityForResult(intent, IMAGE);
				alertDialog1.dismiss();
			}
		});
		alertDialog1 = builder.create();// 获取dialog实例
		alertDialog1.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handled before the cancel test. An empty "man" extra means nothing was chosen, so the
		// current category is kept.
		if(requestCode==1001){
			if(!intent.getStringExtra("man").equals("")){
				goodTypeA= (GoodType) intent.getSerializableExtra("goodTypeA");
				goodType.setText(goodTypeA.getGoodtype());
			}
		}
		// All other request codes are acted on only when the result was not cancelled.
		if (resultCode != RESULT_CANCELED) {
			
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(intent.getData());
				break;
			case IMAGE:
				// 从相册返回的数据
				Uri uri=intent.getData();
				startPhotoZoom(uri);
				break;
			case CAMERA_REQUEST_CODE:
				// 从相机返回的数据
				Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
				String dir = Environment.getExternalStorageDirectory() + "/faceImage.jpg"; 
				FileOutputStream outStream = null;
				try {
					outStream = new FileOutputStream(dir);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (outStream != null) {
							outStream.flush();
							outStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				imageUri = Uri.fromFile(file);
				if (hasSdcard()) {
					startPhotoZoom(imageUri);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				// 取得裁剪后的图片
				if (intent != null) {
					setImageToView();
				}
				break;
			}
		}
	}
	
	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		// A null uri is only logged; the crop request is still sent.
		if (uri == null) {
			Log.i("tag", "========The uri is not exist.");
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 准备建立裁剪文件
		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY是裁剪图片宽高
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 1500);
		intent.putExtra("outputY", 1500);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		// With return-data false, the crop result is written to imageCropUri instead of coming
		// back in the intent.
		intent.putExtra("return-data", false);

		// 开启一个带有返回值的Activity，请求码为RESULT_REQUEST_CODE
		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setImageToView() {

		try {
			// The upload is network work, so it runs on a new thread and hands its raw response to
			// handler.
			new Thread(new Runnable() {
				public void run() {
					String result = UploadUtil.uploadFile(cropFile,myApp.getNewURL() + HttpToPc.uploadImages);
					
					System.out.print(result);
					Message msg = Message.obtain();
					msg.what = UPLOAD_FILE_DONE;
					// arg1 is not read by handleMessage; only what and obj are used.
					msg.arg1 = 11;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成消息
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity.
	 * handleMessage therefore runs where setImageShow may touch views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == UPLOAD_FILE_DONE) {
				setImageShow(msg.obj.toString());
			} 
			super.handleMessage(msg);
		}
	};
	/**
	 * Expects JSON with "flag" and "path". Only flag "0" sets imgurl and loads the picture into
	 * goodiamge; any other answer or a parse error leaves the previous image and imgurl unchanged.
	 */
	private void setImageShow(String message){
		try {
			System.out.print(message);
			JSONObject js=new JSONObject(message);
			if(js.getString("flag").equals("0")){
				imgurl=js.getString("path");
				imageLoader.displayImage(js.getString("path"), goodiamge,
						MyApplication.getOptions(), myApp.getAnimateFirstListener());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*检查是否有存储卡*/
	private boolean hasSdcard(){
		// The external storage state must equal MEDIA_MOUNTED; states such as read-only count as
		// no card.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
	private void addGood(){
		// Parameter names match what the add-good endpoint reads; values are the raw field texts.
		Map<String, String> params = new HashMap<String, String>();
		String url = myApp.getNewURL() + HttpToPc.addgood;
		try {
			params.put("MemID", userid);
			params.put("storenum", scoreCount.getText().toString());
			params.put("GoodName", titleText.getText().toString());
			params.put("goodimage", imgurl);
			params.put("saleprice", price.getText().toString());
			params.put("goodstandard", goodstandard.getText().toString());
			params.put("GoodContent", goodcontent.getText().toString());
			params.put("In_price", inprice.getText().toString());
			params.put("FirstPrice", teamprice.getText().toString());
			params.put("GoodTypeID", goodTypeA == null ? "" : goodTypeA.getId());
			// The timestamp comes from the "time" extra of the intent that opened this screen.
			params.put("timestamp", getIntent().getStringExtra("time"));
			// The signature is taken over the parameters with their keys upper-cased by
			// Utils.toUpperKey and joined by Utils.formatUrlMap, with a fixed suffix appended,
			// then hashed with MD5. The "sign" entry is added afterwards, so it is not part of its
			// own hash.
			String key = MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(params),
					false, true)
					+ "YOUR_SIGN_KEY");
			params.put("sign", key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString lg = new DataOfString(getApplicationContext(), url);
		lg.setVolleyCallBck(new VolleyCallBck() {
			@Override
			public void getStringFromVolley(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// Code "0" closes the screen, but the server's "messgin" text is toasted on
					// success and failure alike.
					if(js.getString("code").equals("0")){
						finish();
					}
					Toast.makeText(ReleaseGood.this, js.getString("messgin"),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		lg.StringFromAndPutNet(params);
	}
}
