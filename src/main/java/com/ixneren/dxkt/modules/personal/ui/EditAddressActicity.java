/*
 * Lets the user enter a new delivery address and save it to the server. Tapping the region text
 * opens ProvinceActivity, and the chosen region comes back through an EventBus message that fills
 * the region text and the province, city and district ids. Save checks the inputs in a fixed order
 * and posts them with xUtils. On success it sets RESULT_OK and closes. The EventBus subscription
 * runs from onCreate to onDestroy, so the region pick can still arrive while this screen is behind
 * the picker.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.example.doxue.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditAddressActicity extends AppCompatActivity implements View.OnClickListener {

    private Button btn_save;
    private EditText et_shouhuoren;
    private EditText et_Mobile;
    private EditText et_xiangxidizhi;
    private EditText et_youbian;
    private TextView tv_city1;
    private LinearLayout ll_pickCity;
    private CheckBox cb_select;
    private SharedPreferences preferences;
    private String uid;
    private String shouhuoren;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String xiangxidizhi;
    private String isDefault;
    /**
     * The pid, cid and did ids are only assigned in hellEventBus, so they stay null and are sent
     * as null until a region has been picked.
     */
    String cid;       //市的id
    String did;
    String pid;       //省的id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address_acticity);
        // Registering in onCreate and unregistering in onDestroy keeps this activity subscribed
        // while ProvinceActivity is in front, which is when the region message is posted.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Runs on the main thread, so it may update tv_city1 directly. The message must have the form
     * name#pid@cid@did: for "A#11@22@33" it shows "A" and sets pid=11, cid=22, did=33. If there is
     * no "#" or there are fewer than three "@" parts, split indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hellEventBus(EventMessageChangeAddress eventMessageChangeAddress) {

        String new_address_name = eventMessageChangeAddress.getMsg();
        String region_name = new_address_name.split("#")[0];
        pid = new_address_name.split("#")[1].split("@")[0];
        cid = new_address_name.split("#")[1].split("@")[1];
        did = new_address_name.split("#")[1].split("@")[2];
        tv_city1.setText(region_name);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    private void initData() {
        preferences = getSharedPreferences("DOUXUE", MODE_PRIVATE);
        // The uid comes from the stored user and is sent as the "uid" parameter when saving.
        uid= SharedPreferenceUtil.getInstance().getUser().getUidString();
        Log.e("robin", "initData: " + uid);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);        //自定义actionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);//左上角的返回按钮
        actionBar.setTitle("增加新地址");

        tv_city1 = (TextView) findViewById(R.id.tv_city1);
        ll_pickCity = (LinearLayout) findViewById(R.id.ll_pickCity);
        et_shouhuoren = (EditText) findViewById(R.id.et_shouhuoren);
        et_Mobile = (EditText) findViewById(R.id.et_Mobile);
        // Shows the phone-number keypad; the format itself is checked only on save, by
        // isChinaPhoneLegal.
        et_Mobile.setInputType(InputType.TYPE_CLASS_PHONE);// 设置输入为电话号码键盘
        et_xiangxidizhi = (EditText) findViewById(R.id.et_xiangxidizhi);
        btn_save = (Button) findViewById(R.id.btn_save);
        cb_select = (CheckBox) findViewById(R.id.cb_select);
        // Only the region text and the save button get click listeners, both handled by onClick
        // below.
        tv_city1.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city1:
                Intent intent = new Intent(EditAddressActicity.this, ProvinceActivity.class);

                startActivity(intent);
                break;

            case R.id.btn_save:
                // This global flag is reset on every save tap, before validation, so it changes
                // even when a check fails.
                Constants.IS_SELECT_ADDRESS = "0";
                // Checks run in order and stop at the first failure, which shows a toast and sends
                // nothing.
                if (et_shouhuoren.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
                } else if (!isChinaPhoneLegal(et_Mobile.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else if (et_Mobile.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (tv_city1.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入所在地区", Toast.LENGTH_SHORT).show();
                } else if (et_xiangxidizhi.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    shouhuoren = et_shouhuoren.getText().toString();
                    mobile = et_Mobile.getText().toString();
                    xiangxidizhi = et_xiangxidizhi.getText().toString();
                    // A ticked box sends is_default=1; an unticked one sends 2.
                    if (cb_select.isChecked()) {
                        isDefault = "1";
                    } else {
                        isDefault = "2";
                    }
                    Log.e("robin", "所有信息" + shouhuoren + mobile + province + city + area + xiangxidizhi + isDefault);
                    // Every value goes into the query string of a POST. Province, city and area
                    // carry the ids from the region message, not display names.
                    RequestParams requestParams = new RequestParams("https://m.edu-site.example/port/address/saveaddress");
                    requestParams.addQueryStringParameter("uid", uid);
                    requestParams.addQueryStringParameter("consignee", shouhuoren);
                    requestParams.addQueryStringParameter("mobile", mobile);
                    requestParams.addQueryStringParameter("province", pid);
                    requestParams.addQueryStringParameter("area", did);
                    requestParams.addQueryStringParameter("city", cid);
                    requestParams.addQueryStringParameter("address", xiangxidizhi);
                    requestParams.addQueryStringParameter("is_default", isDefault);
                    // Only onSuccess closes the screen. Errors and cancellation are just logged,
                    // so the form stays filled and the user can tap save again.
                    x.http().post(requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("robin", "result" + result);
                           // RESULT_OK tells a caller that used startActivityForResult that an
                           // address was saved.
                           EditAddressActicity.this.setResult(RESULT_OK);
                            EditAddressActicity.this.finish();

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Log.e("robin", ex.toString());
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            Log.e("robin", cex.toString());
                        }

                        @Override
                        public void onFinished() {
                            Log.e("robin", "onFinished");
                        }
                    });
                }
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //设置返回按钮的点击事件
            case android.R.id.home:
                // The toolbar's up arrow, enabled in initView, closes the screen without saving.
                finish();//当前界面结束
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 　　* 验证手机格式
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        String regExp = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
