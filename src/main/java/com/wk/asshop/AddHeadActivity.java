/*
 * Lets the user set a profile picture and display name. On start, meminfo fetches the member
 * record, fills the name field and head image, and keeps any existing image URL in imgurl. Tapping
 * the head opens a source dialog that launches the gallery picker. onActivityResult hands the
 * chosen image to startPhotoZoom, whose square crop is written to cropFile. When the crop returns,
 * setImageToView uploads that file on a worker thread, and the handler passes the result to
 * setImageShow on the main thread, which stores the returned path in imgurl and shows it.
 * Submitting needs a non-empty imgurl and name before edit_image posts both.
 */
package com.wk.asshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.UploadUtil;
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

public class AddHeadActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication myApp = MyApplication.getInstance();
    private final static String PREFS_NAME = "MyUserInfo";
    private String userid;
    private TextView title,btn_one,btn_two;
    private ImageView back,head;
    private EditText user_name;
    private Button btn_go;
    /**
     * Kept as a field so the dialog's item listener can dismiss the dialog after launching the
     * picker.
     */
    private AlertDialog alertDialog1;
    private Uri imageUri;
    /** 保存在SD卡中的图片名称 */
    public static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /** 保存修剪图片的名称*/
    public static final String IMAGE_FILE_NAME_TEMP = "faceImage_temp.jpg";
    /**
     * These request codes are matched in onActivityResult. The picker is started with IMAGE and
     * the cropper with RESULT_REQUEST_CODE.
     */
    private static final int IMAGE_REQUEST_CODE = 6;
    private static final int IMAGE = 7;
    private static final int CAMERA_REQUEST_CODE = 8;
    private static final int RESULT_REQUEST_CODE = 9;
    private static final int UPLOAD_INIT_PROCESS = 4;

    private static final int UPLOAD_IN_PROCESS = 5;

    /** SD卡中的File  path*/
    private File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
    /** 修剪图片的File path*/
    private File cropFile=new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME_TEMP);
    /** 修剪图片的地址路径*/
    private Uri imageCropUri=Uri.fromFile(cropFile);

    public static final int TO_SELECT_PHOTO = 3;

    /**
     * Stays empty until meminfo finds an existing logo or an upload succeeds. The submit button
     * refuses to send while it is empty.
     */
    private String imgurl = "";

    protected static final int TO_UPLOAD_FILE = 1;

    protected static final int UPLOAD_FILE_DONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhead);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settingu = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userid = settingu.getString("userid", "");
        title=findViewById(R.id.title);
        title.setText("维护个人信息");
        btn_one=findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two=findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        head=findViewById(R.id.head);
        head.setOnClickListener(this);
        user_name=findViewById(R.id.user_name);
        btn_go=findViewById(R.id.btn_go);
        btn_go.setOnClickListener(this);
        meminfo();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.head:
                showListAlertDialog();
                break;
            case R.id.btn_go:
                // The image is checked before the name, so at most one toast shows per tap.
                if(imgurl.equals("")){
                    Toast.makeText(AddHeadActivity.this,"请选择图片！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(user_name.getText().toString().equals("")){
                    Toast.makeText(AddHeadActivity.this,"请输入姓名！",Toast.LENGTH_SHORT).show();
                    return;
                }
                edit_image();
                break;
        }

    }
    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * 选择图片来源的列表对话框
     * */
    public void showListAlertDialog() {
        // The list has a single entry, so the listener ignores which and always opens the gallery.
        final String[] items = { "相册"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(AddHeadActivity.this);
        listDialog.setTitle("图片来源");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The output and no-face-detection extras are added only when external storage is
                // mounted; otherwise a plain pick intent is sent.
                if (hasSdcard()) {
                    intent.putExtra("return-data", false);  // 设置为不返回数据
                    imageUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.putExtra("noFaceDetection", true); // no face detection
                }
                startActivityForResult(intent, IMAGE);
                alertDialog1.dismiss();
            }
        });
        alertDialog1 = listDialog.create();
        alertDialog1.show();
    }
    /**
     * 回调接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or cropper is ignored, so imgurl and the shown image keep their
        // previous values.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    startPhotoZoom(data.getData());
                    break;
                // A gallery result carries the chosen image's URI in data, and that URI is passed
                // straight to the cropper.
                case IMAGE:
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // Reads the bitmap from the "data" extra, writes it to faceImage.jpg as JPEG
                    // at quality 100, and then crops that file, if storage is mounted.
                    Bitmap bit = (Bitmap) data.getExtras().get("data");
                    String filePath = Environment.getExternalStorageDirectory() + "/faceImage.jpg";
                    FileOutputStream fos = null;

                    try {
                        fos = new FileOutputStream(filePath);

                        bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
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

                    // Because the crop asks for return-data false, the image is read from cropFile
                    // rather than from this intent; data only acts as a presence check.
                    if (data != null) {
                        setImageToView();
                    }
                    break;
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        // A null URI is only logged, and the crop intent is still launched with it.
        if (uri == null) {
            Log.i("tag", "========The uri is not exist.");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 1500);
        intent.putExtra("outputY", 1500);
        intent.putExtra("output", imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 上传裁剪之后的图片
     */
    private void setImageToView() {
        try{
            // The upload runs off the main thread because Android rejects network calls on the UI
            // thread. Its result reaches the UI through handler.
            new Thread(new Runnable(){ // 开始上传
                public void run() {
                    String result = UploadUtil.uploadFile(cropFile,myApp.getNewURL()+HttpToPc.uploadImages);// 上传
                    System.out.print(result);
                    Message msg =Message.obtain();
                    msg.what = UPLOAD_FILE_DONE;// 结束上传
                    // The handler reads only what and obj, so arg1 has no effect on the outcome.
                    msg.arg1 = 11;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the main
     * thread and may update views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FILE_DONE: // 结束上传
                    // The upload's response text is passed on to be parsed and displayed.
                    setImageShow(msg.obj.toString());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void setImageShow(String json){
        try{//网络加载图片
            System.out.print(json);
            JSONObject js = new JSONObject(json);
            // Only flag "0" updates imgurl and the head image. Any other flag, or unparsable text,
            // leaves both unchanged.
            if(js.getString("flag").equals("0")){
                imgurl = js.getString("path");
                imageLoader.displayImage(js.getString("path"), head, MyApplication.getOptions(), myApp.getAnimateFirstListener());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    private boolean hasSdcard(){
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 个人信息
     */
    private void meminfo(){
        Map<String, String> params = new HashMap<String, String>();
        // Fetches the member record once, when the screen opens, to pre-fill the name and image.
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            //设置提交的字段
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dt = new DataOfString(getApplicationContext(), url);
        dt.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                String s = result;
                JSONObject js;
                try {
                    js = new JSONObject(s);
                    if(js.getString("code").equals("0")){
                        // Only the first element of the data array is used.
                        JSONObject js0 = js.getJSONArray("data").getJSONObject(0);
                            // A JSON null read with getString comes back as the text "null", which
                            // is shown here as the "not set" label.
                            if(js0.getString("memname").equals("null")){
                                user_name.setText("未设置");
                            }else{
                                user_name.setText(js0.getString("memname"));
                            }

                        // When the logo is null, imgurl stays empty, so the user must upload a
                        // picture before submitting.
                        if(!js0.getString("memlogourl").equals("null")){
                            imgurl = js0.getString("memlogourl");
                            imageLoader.displayImage(js0.getString("memlogourl"), head, MyApplication.getOptions(), myApp.getAnimateFirstListener());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dt.StringFromAndPutNet(params);
    }

    /**
     * 修改图片、名字
     */
    private void edit_image(){
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.edit_image;
        try {
            //设置提交的字段
            params.put("MemID", userid);
            // Sends the current imgurl, which is either the logo loaded at start or the path from
            // the latest successful upload.
            params.put("MemLogoUrl", imgurl);
            params.put("MemName", user_name.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dt = new DataOfString(getApplicationContext(), url);
        dt.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                String s = result;
                JSONObject js;
                try {
                    js = new JSONObject(s);
                    // The screen closes only on code "0". The messgin text is shown as a toast in
                    // both cases.
                    if(js.getString("code").equals("0")){
                        finish();
                    }
                    Toast.makeText(AddHeadActivity.this,js.getString("messgin"),Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dt.StringFromAndPutNet(params);
    }
}
