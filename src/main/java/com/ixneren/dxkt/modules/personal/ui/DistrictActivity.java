/*
 * Last step of the address picker. It receives province and city ids and names from CityActivity,
 * loads that city's districts with xUtils and lists them with DistrictAdapter. Choosing a district
 * joins the names and ids into one string and posts it on the default EventBus as an
 * EventMessageChangeAddress. It then calls finishActivity on CacheActivity.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.renraro.version.adapter.DistrictAdapter;
import com.renraro.version.bean.DistrictBean;
import com.renraro.version.ixneren.CacheActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DistrictActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.lv_list)
    ListView lvList;
    public DistrictAdapter adapter;
    /**
     * pid, cid and their names come from the intent; did and d_name are filled only when a row is
     * tapped.
     */
    public String did, cid, pid,d_name,c_name,p_name;
    public DistrictBean districtBean;
    public List<DistrictBean.DataBean> dataBean;
    CacheActivity cacheActivity = new CacheActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.district);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("选择地区");

        // Joins the CacheActivity registry that CityActivity also adds itself to.
        cacheActivity.addActivity(this);
        adapter = new DistrictAdapter(this);
        Intent intent = getIntent();
        cid = intent.getStringExtra("cid");
        pid = intent.getStringExtra("pid");
        c_name = intent.getStringExtra("c_name");
        p_name = intent.getStringExtra("p_name");
        lvList.setAdapter(adapter);
        initdata();
        lvList.setOnItemClickListener(this);
    }

    private void initdata() {
        RequestParams params = new RequestParams("http://m.learning-portal.example/port/address/get_counties");
        params.addQueryStringParameter("cityID", cid);
        x.http().post(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                // The list is refilled directly in the callback; errors and cancellation leave it
                // as it was.
                districtBean = JSON.parseObject(result, DistrictBean.class);
                dataBean = districtBean.getData();
                adapter.setList(dataBean);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        did = dataBean.get(position).getArea_id();
        d_name = dataBean.get(position).getTitle();
        // The three names are joined with no separator, then comes #, then the three ids separated
        // by @. Example: names A, B, C with ids 1, 2, 3 give "ABC#1@2@3", and a missing extra is
        // written as the text null.
        String msg=p_name+c_name+d_name+"#"+pid+"@"+cid+"@"+did;//eventbus发送数据
        EventBus.getDefault().post(new EventMessageChangeAddress(msg));
        // No result is set here; the choice travels only through the posted event.
        cacheActivity.finishActivity();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up reports RESULT_OK and returns to the city list without posting any event.
                setResult(RESULT_OK);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
