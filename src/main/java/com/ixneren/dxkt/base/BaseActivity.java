/*
 * Base activity for the app's screens. onCreate opens the private "DOUXUE" preferences into a
 * shared field. It also gives subclasses a network check, toolbar setup with an up arrow, and
 * closing the screen when the home item is picked. A static helper scrambles or restores the head
 * of a video file in place with a repeating XOR key. A static map keyed by video id holds expiry
 * strings shared by every activity instance.
 */
package com.ixneren.dxkt.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.example.doxue.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity基类
 */
public class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {
    private static final String TAG = "BaseActivity";
    /**
     * Null until this onCreate runs, so subclasses must call super.onCreate before reading it.
     */
    public SharedPreferences preferences;

    /**
     * 播放视频时的过期时间
     * k:vid
     * v:expire
     */
    public static Map<String, String> vidExpire = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
    }

    /**
     * 检测当前网络是否可用
     *
     * @param context
     * @return
     */
    public boolean checkNetWorkStatus(Context context) {
        // The result is true only when there is an active network and it reports connected; no
        // active network gives false.
        boolean result;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 处理点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 加解密视频文件
     * 只读写视频文件的前4095字节，对其逐字节异或密钥
     *
     * @param path 要加解密的视频文件路径
     * @param key  加解密算法密钥，保持一致可保证下次正常解密回来
     */
    public static void EnDecodeVideo(String path, String key) {
        Log.i(TAG, "[EnDecodeVideo] 开始编码/解码视频" + path);
        try (RandomAccessFile raf = new RandomAccessFile(new File(path), "rw")) {
            // Only the first 4095 bytes are read and changed; a shorter file gives a smaller len
            // and only that many bytes are rewritten.
            byte[] buffer = new byte[1024 * 4 - 1];
            raf.seek(0);
            int len = raf.read(buffer);
            for (int i = 0; i < len; i++) {
                // The key repeats over the buffer: with a 3-char key, byte 4 uses key char 1 (4 %
                // 3). Only the char's low 8 bits survive the byte cast, and XOR is its own
                // inverse, so a second call with the same key restores the original bytes.
                char x = key.charAt(i % key.length());
                buffer[i] = (byte) (buffer[i] ^ x);
            }
            // Rewind because the read moved the file pointer past the block; the changed bytes
            // then overwrite the same range in place.
            raf.seek(0);
            raf.write(buffer, 0, len);
            Log.i(TAG, "[EnDecodeVideo] **完成**编码/解码视频" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Toolbar initToolbar(int title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the layout's R.id.toolbar the support action bar, so every layout using this must
        // contain that view.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        return toolbar;
    }

    public Toolbar initToolbar(CharSequence title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Unlike the int overload, this one also puts the given text on the action bar.
            actionBar.setTitle(title);
        }
        return toolbar;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled by initToolbar arrives as android.R.id.home, and it closes this
            // activity.
            case android.R.id.home:
                finish();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
