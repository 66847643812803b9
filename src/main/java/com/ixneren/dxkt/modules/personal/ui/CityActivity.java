/*
 * Lets the user pick a city within the province given by the pid and p_name extras. The cities are
 * loaded with xUtils and shown through CityAdapter. Tapping a city opens DistrictActivity with the
 * province and city ids and names, so the next step can build the full address. The activity
 * registers with CacheActivity, the same registry DistrictActivity uses once a district is chosen.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.example.doxue.R;
import com.renraro.version.adapter.CityAdapter;
import com.renraro.version.bean.CityBean;
import com.renraro.version.ixneren.CacheActivity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CityActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {


    @BindView(R.id.lv_list)
    ListView lvList;

    /**
     * Copied from the launching intent and forwarded unchanged to DistrictActivity.
     */
    public String pid,P_name;
    public CityAdapter adapter;
    /**
     * Null until the first successful reply; onItemClick indexes into it by row position.
     */
    public List<CityBean.DataBean> dataBeen;
    CacheActivity cacheActivity = new CacheActivity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city);
        ButterKnife.bind(this);
        // Registered with CacheActivity, which DistrictActivity also registers with and calls
        // finishActivity on once a district is chosen.
        CacheActivity.addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("选择地区");


        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        P_name = intent.getStringExtra("p_name");

        adapter = new CityAdapter(this);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(this);
        initdata();
    }

    //市
    private void initdata() {
        // addQueryStringParameter puts provinceID in the URL even though the call is a POST.
        RequestParams params = new RequestParams("http://m.learning-portal.example/port/address/get_cities");//头地址
        params.addQueryStringParameter("provinceID", pid);//传值
        x.http().post(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                // The adapter is refreshed directly in the callback; errors and cancellation are
                // ignored, and the list stays as it was.
                CityBean cityBean = JSON.parseObject(result, CityBean.class);
                dataBeen = cityBean.getData();
                adapter.setList(dataBeen);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//item点击事件
        // Example: tapping row 2 passes that row's area id as cid and its title as c_name,
        // alongside the unchanged province values.
        Intent intent = new Intent(this, DistrictActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("p_name", P_name);
        intent.putExtra("cid", dataBeen.get(position).getArea_id());
        intent.putExtra("c_name", dataBeen.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button reports RESULT_OK to the caller and closes only this screen.
                setResult(RESULT_OK);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
