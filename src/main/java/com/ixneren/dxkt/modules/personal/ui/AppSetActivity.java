/*
 * Settings screen that stores download and playback preferences in the "DOUXUE" SharedPreferences
 * file, shows and clears the picture and video caches, and performs logout. onCreate creates one
 * shared editor from that file. initView then wires each control to write its choice at once
 * through that editor, and initData reads the stored values back into the controls. Because the
 * listeners are registered before initData runs, a setChecked call there that changes a control
 * fires its listener and commits the value again. Logout sends device and software codes through
 * ExitTask; the reply arrives on the handler, which clears the session and restarts from
 * SplashActivity.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.tasks.ExitTask;
import com.ixneren.dxkt.common.utils.DataCleanManager;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.main.ui.MainActivity;
import com.ixneren.dxkt.modules.main.ui.SplashActivity;
import com.example.doxue.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the evaluation and about rows; every other row and
 * control gets its own anonymous listener in initView.
 */
public class AppSetActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private RadioGroup download_radioGroup;
    private RadioButton download_radio01, download_radio02, play_radio01, play_radio02;
    private RadioGroup play_radioGroup;
    /**
     * These strings hold raw preference values read in initData: "1" means the option is on or the
     * first radio choice, "2" means off or the second choice, and "" means nothing was stored yet.
     */
    private String wifi_download_yes;
    private String download_cache_size;
    private String picture_cache_size;
    private String wifi_play_yes;
    private String download_anytime_yes;
    private String download_clear;
    private String play_clear;
    private CheckBox set_download, set_download_any, set_play;
    private TextView picture_cache_data, video_cache_data, tvVersionName;
    private RelativeLayout exit_login, picture_cache_clear, video_cache_item, about_item, evaluation_item;
    private String uid;
    /**
     * Built when logout is confirmed by concatenating the device id, software version, phone type
     * and subscriber id, then sent as the device_code parameter.
     */
    private String device_message;
    /**
     * Single editor for the "DOUXUE" file, created in onCreate; all listeners, the logout handler
     * and initData write through it and call commit, which writes synchronously.
     */
    private SharedPreferences.Editor editor;
    AlertDialog.Builder dialog;
    /**
     * Created as a field, so it binds to the main thread's looper and its handleMessage runs on
     * the UI thread. It is handed to ExitTask, and only messages with what equal to 10 are
     * handled. Their obj must be a JSON string with "flag" and "msg" keys; a missing key or bad
     * JSON throws JSONException, which is only printed, so the screen stays as it is.
     */
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:

                    String result = (String) msg.obj;
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        String flag = obj.getString("flag");
                        String backMsg = obj.getString("msg");
                        // A flag of "1" means the logout was accepted. Any other flag shows the
                        // reply's msg as a toast and leaves the user data untouched.
                        if (flag.equals("1")) {
                            // Clears the in-memory user and posts a logged-out event to RxBus
                            // subscribers before the stored profile fields are blanked.
                            SharedPreferenceUtil.getInstance().setUser(null);
                            RxBus.getDefault().post(new LoginStateEvent(false));
                            // Each stored profile key is overwritten with an empty string rather
                            // than removed; commit below writes them all before the activity
                            // finishes.
                            editor.putString("username", "");
                            editor.putString("uid", "");
                            editor.putString("token", "");
                            editor.putString("nickname", "");
                            editor.putString("ctime", "");
                            editor.putString("phone", "");
                            editor.putString("email", "");
                            editor.putString("location", "");
                            editor.putString("headimg", "");
                            editor.putString("signature", "");
                            editor.putString("buied_allcourse_list", "");
                            editor.commit();

                            Intent data = new Intent();
                            // Result code 200 with an empty intent lets the caller detect the
                            // logout. MainActivity is finished as well so it does not remain
                            // behind the freshly started SplashActivity.
                            AppSetActivity.this.setResult(200, data);
                            AppSetActivity.this.finish();
                            if (MainActivity.instance != null) {
                                MainActivity.instance.finish();
                            }
                            Intent intent = new Intent(AppSetActivity.this, SplashActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getBaseContext(), backMsg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_app_set);
        initToolbar("系统设置");
        SharedPreferences preferences = getSharedPreferences("DOUXUE",
                MODE_PRIVATE);

        // Precondition: a user must be set, since getUidString is called directly on the result of
        // getUser().
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        // The editor must exist before initView and initData run, because both write through it.
        editor = preferences.edit();

        // Order matters: listeners are attached in initView before initData sets the controls, so
        // initData's changes are written back through those listeners.
        initView();
        initData();
    }

    private void initView() {
        set_download = (CheckBox) findViewById(R.id.set_download);
        back = (LinearLayout) findViewById(R.id.back);

        download_radioGroup = (RadioGroup) findViewById(R.id.download_radioGroup);
        download_radio01 = (RadioButton) findViewById(R.id.download_radio01);
        download_radio02 = (RadioButton) findViewById(R.id.download_radio02);

        set_download_any = (CheckBox) findViewById(R.id.set_download_any);
        set_play = (CheckBox) findViewById(R.id.set_play);
        play_radioGroup = (RadioGroup) findViewById(R.id.play_radioGroup);
        play_radio01 = (RadioButton) findViewById(R.id.play_radio01);
        play_radio02 = (RadioButton) findViewById(R.id.play_radio02);


        picture_cache_data = (TextView) findViewById(R.id.picture_cache_data);
        video_cache_data = (TextView) findViewById(R.id.video_cache_data);


        exit_login = (RelativeLayout) findViewById(R.id.exit_login);
        picture_cache_clear = (RelativeLayout) findViewById(R.id.picture_cache_clear);
        video_cache_item = (RelativeLayout) findViewById(R.id.video_cache_item);
        evaluation_item = (RelativeLayout) findViewById(R.id.evaluation_item);
        about_item = (RelativeLayout) findViewById(R.id.about_item);
        tvVersionName = (TextView) findViewById(R.id.version_app_set_versionname);
        tvVersionName.setText("v 3.0.1");

        evaluation_item.setOnClickListener(this);
        about_item.setOnClickListener(this);
        // Checked stores "1" and unchecked stores "2". The two other check boxes below use the
        // same encoding under their own keys.
        set_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putString("wifi_download_yes", "1");
                } else {
                    editor.putString("wifi_download_yes", "2");
                }
                editor.commit();
            }
        });
        set_download_any
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            editor.putString("download_anytime_yes", "1");
                        } else {
                            editor.putString("download_anytime_yes", "2");
                        }
                        editor.commit();
                    }
                });
        set_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putString("wifi_play_yes", "1");
                } else {
                    editor.putString("wifi_play_yes", "2");
                }
                editor.commit();
            }
        });

        // download_radio01 stores "1" and download_radio02 stores "2"; any other id leaves the
        // value unchanged but still commits. The play group below follows the same scheme with
        // "play_clear".
        download_radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == download_radio01.getId()) {
                            editor.putString("download_clear", "1");
                        } else if (checkedId == download_radio02.getId()) {
                            editor.putString("download_clear", "2");
                        }
                        editor.commit();
                    }
                });
        play_radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == play_radio01.getId()) {
                            editor.putString("play_clear", "1");
                        } else if (checkedId == play_radio02.getId()) {
                            editor.putString("play_clear", "2");
                        }
                        editor.commit();
                    }
                });
        exit_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new builder is stored in the shared dialog field on every click; the
                // picture-cache row reuses the same field.
                dialog = new AlertDialog.Builder(AppSetActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("确认退出？");
                dialog.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // These TelephonyManager calls need the phone-state permission and
                                // throw SecurityException without it. A null string among the
                                // parts becomes "null" in the concatenation.
                                TelephonyManager TelephonyMgr = (TelephonyManager) AppSetActivity.this
                                        .getSystemService(Context.TELEPHONY_SERVICE);
                                String szImei = TelephonyMgr.getDeviceId();
                                String version = TelephonyMgr
                                        .getDeviceSoftwareVersion();
                                int phonetype = TelephonyMgr.getPhoneType();
                                String subscriberId = TelephonyMgr.getSubscriberId();
                                device_message = szImei + version + phonetype
                                        + subscriberId;
                                MbaParameters parameters = new MbaParameters();
                                parameters.add("device_code", device_message);
                                parameters.add("software_code", "DXKT");
                                ExitTask exitTask = new ExitTask(
                                        getBaseContext(), handler);
                                // The task gets this activity's handler, so the result of the
                                // request is processed in handleMessage, not here.
                                exitTask.execute(parameters);
                            }
                        });

                // The negative button has an empty handler, so the dialog just closes.
                dialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        });

                dialog.create().show();

            }
        });
        picture_cache_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog = new AlertDialog.Builder(AppSetActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("确认清除？");
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Clears first, then measures again so the label shows what is left after
                        // clearing. If measuring throws, the old label text stays.
                        DataCleanManager.clearAllCache(getBaseContext());
                        try {
                            String catch_picture = DataCleanManager.getTotalCacheSize(getBaseContext());
                            picture_cache_data.setText(catch_picture);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                });

                dialog.create().show();
            }
        });

        video_cache_item.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // File.separator.concat builds the separator, "CCDownload" and separator suffix,
                // which is appended to the external storage directory path.
                final String videoCachePath=Environment.getExternalStorageDirectory()+File.separator.concat("CCDownload").concat(File.separator);
                final File videoCacheFileHandle=new File(videoCachePath);
                long videoCacheFileSize=0;
                // listFiles returns null when the directory is missing or unreadable, which leaves
                // the total at 0. Only the lengths of direct entries are added; the sum does not
                // descend into subdirectories.
                File[] videoCacheFileList=videoCacheFileHandle.listFiles();
                if(videoCacheFileList!=null){
                    for(File tempFile:videoCacheFileList){
                        videoCacheFileSize+=tempFile.length();
                    }
                }
                String message="";
                // A positive total offers deletion, with the formatted size in the message. A
                // total of zero shows an informational dialog with only an OK button. Example: two
                // files of 1,000 and 2,000 bytes give a total of 3000, so the confirm dialog
                // appears.
                if(videoCacheFileSize>0L){
                    message=getString(R.string.cache_something_need_clear,DataCleanManager.getFormatSize(videoCacheFileSize));
                    new AlertDialog.Builder(AppSetActivity.this).setTitle(AppSetActivity.this.getResources().getString(R.string.clear_video_cache)).setMessage(message).setPositiveButton(AppSetActivity.this.getString(R.string.ok_button), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only from the positive button; the negative button passes a
                            // null listener and just dismisses the dialog.
                            DataCleanManager.deleteDir(videoCacheFileHandle);
                        }
                    }).setNegativeButton(AppSetActivity.this.getString(R.string.cancel_button), null).show();
                }else{
                    message=AppSetActivity.this.getResources().getString(R.string.cache_no_need_clear_video_cache);
                    new AlertDialog.Builder(AppSetActivity.this).setTitle(AppSetActivity.this.getResources().getString(R.string.clear_video_cache)).setMessage(message).setPositiveButton(AppSetActivity.this.getString(R.string.ok_button),null).show();
                }
            }
        });
    }

    private void initData() {

        SharedPreferences preferences = getSharedPreferences("DOUXUE",
                MODE_PRIVATE);
        wifi_download_yes = preferences.getString("wifi_download_yes", "");
        // An empty value is stored as "2" (off), but the local variable stays empty. The check
        // below still treats it as not "1", so the box is left unchecked either way.
        if (TextUtils.isEmpty(wifi_download_yes)) {
            editor.putString("wifi_download_yes", "2");
            editor.commit();
        }
        if (wifi_download_yes.equals("1")) {
            set_download.setChecked(true);
        } else {
            set_download.setChecked(false);
        }

        download_clear = preferences.getString("download_clear", "");
        // An empty value counts as the first option. If radio01 was not already checked, checking
        // it here fires the group listener, so an empty value ends up stored as "1".
        if (download_clear.equals("1") || TextUtils.isEmpty(download_clear)) {
            download_radio01.setChecked(true);
        } else {
            download_radio02.setChecked(true);
        }

        download_anytime_yes = preferences.getString("download_anytime_yes", "");
        // Unlike the two Wi-Fi flags, an empty value here is not written back; it just leaves the
        // box unchecked.
        if (download_anytime_yes.equals("1")) {
            set_download_any.setChecked(true);
        } else {
            set_download_any.setChecked(false);
        }

        wifi_play_yes = preferences.getString("wifi_play_yes", "");
        if (TextUtils.isEmpty(wifi_play_yes)) {
            editor.putString("wifi_play_yes", "2");
            editor.commit();
        }
        if (wifi_play_yes.equals("1")) {
            set_play.setChecked(true);
        } else {
            set_play.setChecked(false);
        }

        play_clear = preferences.getString("play_clear", "");
        if (play_clear.equals("1") || TextUtils.isEmpty(play_clear)) {
            play_radio01.setChecked(true);
        } else {
            play_radio02.setChecked(true);
        }

        // getTotalCacheSize may throw. On failure, or when it returns an empty result, the picture
        // label keeps the text from the layout.
        try {
            picture_cache_size = DataCleanManager.getTotalCacheSize(getBaseContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(picture_cache_size)) {
            picture_cache_data.setText(picture_cache_size);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up item finishes the activity; all other items go to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only evaluation_item and about_item register this listener, so no other ids reach this
        // switch.
        switch (v.getId()) {
            case R.id.evaluation_item:
                Intent evaluationActivity = new Intent(this, EvaluationActivity.class);
                startActivity(evaluationActivity);
                break;

            case R.id.about_item:
                Intent aboutIxneren = new Intent(this, AboutIxnerenActivity.class);
                startActivity(aboutIxneren);
                break;
        }
    }
}
