/*
 * Lets the user change the nickname of the stored User. A text watcher flags names shorter than
 * four characters and disables save. The save click checks for 4 to 30 characters before calling
 * updateUserInfo. A response with flag 1 updates and saves the cached User, shows a success toast
 * and closes the screen, while any other flag becomes an error whose msg is shown in a long toast.
 * The watcher writes changename and the click handler reads it.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.http.ToastUtil;
import com.ixneren.dxkt.component.RetrofitSingleton;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.example.doxue.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 修改账号昵称
 */

public class ModifyUserNameActivity extends BaseActivity {
    /**
     * Latest text from the watcher. It stays null until the user edits, because the prefill at
     * setText runs before the watcher is attached, so saving without typing hits the empty check.
     */
    private String changename;

    @BindView(R.id.til_user_name)
    TextInputLayout tilUserName;

    @BindView(R.id.btn_save)
    Button btnSave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_name);
        ButterKnife.bind(this);
        initToolbar("修改昵称");
        final User user = SharedPreferenceUtil.getInstance().getUser();
        EditText et = tilUserName.getEditText();
        et.setText(user.getUname());
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                changename = charSequence.toString();
                int length = charSequence.length();
                // Only a lower bound applies while typing: "abc" shows the error and disables
                // save, and "abcd" clears it. A 31-character name still enables the button and is
                // stopped by the click check.
                if (length<4) {
                    tilUserName.setError(getResources().getString(R.string.user_name_need_more));
                    tilUserName.setErrorEnabled(true);
                    btnSave.setEnabled(false);
                } else if (length == 0) {
                    tilUserName.setError(getResources().getString(R.string.user_name_could_not_empty));
                    tilUserName.setErrorEnabled(true);
                    btnSave.setEnabled(false);
                } else {
                    tilUserName.setErrorEnabled(false);
                    btnSave.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        btnSave.setOnClickListener(v -> {

            if (TextUtils.isEmpty(changename)) {
                Toast.makeText(this.getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both bounds are inclusive: 30 characters pass, while 31 show the toast and send no
            // request.
            if (changename.length() < 4 || changename.length() > 30) {
                Toast.makeText(this.getApplicationContext(), "请输入4-30字符", Toast.LENGTH_SHORT).show();
                return;
            }

            // peekDecorView returns null when no decor view exists yet, so the keyboard is hidden
            // only when there is a window token to hide it from.
            View view = getWindow().peekDecorView();//键盘隐藏
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Runs the call on the io scheduler and its callbacks on the main thread. The flatMap
            // turns any flag other than 1 into an error carrying the server's msg, so doOnNext
            // sees only successful responses.
            RetrofitSingleton.getInstance().getsApiService().updateUserInfo(user.getUid(), changename)
                    .flatMap(jsonObject -> {
                        if (jsonObject.get("flag").getAsInt() == 1) {
                            return Observable.just(jsonObject);
                        }
                        String msg = jsonObject.get("msg").getAsString();
                        return Observable.error(new RuntimeException(msg));
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(jsonObject -> {
                        if (jsonObject.get("flag").getAsInt() == 1) {
                            // Updates the User object read at startup and saves it back, so later
                            // reads of the stored user see the new name.
                            user.setUname(changename);
                            SharedPreferenceUtil.getInstance().setUser(user);
                            ToastUtil.showShortToast(this, R.string.modify_succeeded);
                        }
                    })
                    .doOnError(throwable -> {
                        ToastUtil.showLongToast(this, throwable.getLocalizedMessage());
                    })
                    .doOnComplete(() -> {
                        // RxJava never signals completion after an error, so a failed update
                        // leaves the screen open for another try.
                        finish();
                    })
                    .subscribe(jsonObject -> {
                    }, throwable -> {
                        // 错误已在doOnError中提示
                    });
        });
    }


}
