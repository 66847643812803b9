/*
 * Lets the user replace their avatar in three steps. The current avatar, or a placeholder, is
 * shown from the stored user; the button opens an image picker. The picked content is copied into
 * one cache file and previewed, then uploaded as a multipart form together with the uid. When the
 * server returns flag 1, the new image address goes back to the caller and the screen closes. Any
 * other outcome shows a toast and leaves the screen open so the user can try again.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.ImageLoader;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.example.doxue.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改头像（个人资料页进入）：从相册选一张图片上传，成功后以 resultCode 23 返回新头像地址 "newpath"
 */
public class ChangePhoto extends BaseActivity {
    private static final String TAG = "ChangePhoto";
    /**
     * Lets onActivityResult tell the picker's result apart from any other result delivered to this
     * activity.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    //个人资料页按这个 resultCode 读 "newpath"
    private static final int RESULT_NEW_PHOTO = 23;

    private CircleImageView iv_photo;
    private Button btn_pick_photo;
    /**
     * Created in upload and dismissed in onFinished, which xUtils calls once the request has
     * ended.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_photo);
        initToolbar("修改头像");
        iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
        btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);

        User user = SharedPreferenceUtil.getInstance().getUser();
        // A null or empty headimg shows the bundled circle placeholder instead of a remote image.
        if (TextUtils.isEmpty(user.getHeadimg())) {
            ImageLoader.load(this, R.drawable.photo_bg_circle, iv_photo);
        } else {
            ImageLoader.load(this, user.getHeadimg(), iv_photo);
        }
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns RESULT_CANCELED, and some apps return no data or no Uri; in
        // all of these cases nothing happens.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file == null) {
                Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The preview uses the local copy and appears before the upload has finished.
            iv_photo.setImageURI(Uri.fromFile(file));
            // Uploads the cached copy rather than the picked Uri, because the multipart body takes
            // a File.
            upload(file);
        }
    }

    //选中的图片先复制到缓存目录，再作为文件上传
    private File copyToCache(Uri uri) {
        // The fixed name means each pick overwrites the previous copy, so the cache holds only one
        // avatar file.
        File file = new File(getCacheDir(), "headimg_upload.jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies the data in 8 KB chunks until read returns -1; for example, a 20000-byte
            // image is read as 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "copyToCache: " + e);
            return null;
        } finally {
            // The finally block runs on success, on the early null return and on IOException. A
            // failure while closing is only printed, so the result already chosen stands.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //上传头像：应答 {flag, msg, data:{headimg}}
    private void upload(File file) {
        // The dialog is indeterminate (true) and not cancelable (false), so it stays up until
        // onFinished dismisses it.
        progressDialog = ProgressDialog.show(this, null, "正在上传头像…", true, false);
        RequestParams params = new RequestParams(Constants.logo);
        // Multipart encoding is needed for the File body parameter below to be sent as an uploaded
        // file.
        params.setMultipart(true);
        params.addBodyParameter("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
        params.addBodyParameter("file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // optInt returns 0 when flag is missing, so any reply without flag 1 is
                    // treated as a failure.
                    if (obj.optInt("flag") == 1) {
                        // getJSONObject and getString throw if data or headimg is missing; the
                        // catch below turns that into the generic failure toast.
                        String newpath = obj.getJSONObject("data").getString("headimg");
                        Toast.makeText(getApplicationContext(), "头像修改成功", Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        data.putExtra("newpath", newpath);
                        // Calls finish right after setResult so the caller receives the extra as
                        // soon as this screen closes.
                        setResult(RESULT_NEW_PHOTO, data);
                        finish();
                    } else {
                        // Shows the server's msg when present; the screen stays open so another
                        // image can be picked.
                        Toast.makeText(getApplicationContext(), obj.optString("msg", "头像上传失败"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onSuccess: " + e);
                    Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: " + ex);
                Toast.makeText(getApplicationContext(), "网络异常，头像上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Dismisses the dialog on success, error and cancel alike; the isShowing check
                // skips a dialog that is already gone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
