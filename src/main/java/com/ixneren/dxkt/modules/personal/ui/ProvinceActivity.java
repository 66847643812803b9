/*
 * Shows the list of provinces as the first step of picking an area. It registers itself with
 * CacheActivity, loads the provinces with a POST request and displays them through CityAdapter. A
 * tap starts CityActivity with that province's id and name. This screen stays on the back stack
 * under the later steps.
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

import com.alibaba.fastjson.JSON;
import com.ixneren.dxkt.common.utils.Constants;
import com.example.doxue.R;
import com.renraro.version.adapter.CityAdapter;
import com.renraro.version.bean.CityBean;
import com.renraro.version.ixneren.CacheActivity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选择地区第一步：省份列表，点击进入该省的市（CityActivity）。
 * 省、市、区三步都放进 CacheActivity，选完区后一起关闭
 */
public class ProvinceActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView lvList;
    //省与市的应答格式相同 {data:[{area_id, title}]}，共用 CityBean 与 CityAdapter
    public CityAdapter adapter;
    /**
     * Holds the list from the last reply; onItemClick reads area ids and titles from it by
     * position. It is null until the reply arrives, but the list is empty until then too, so no
     * tap can reach it.
     */
    public List<CityBean.DataBean> dataBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city);
        // Registered before anything else in the activity, so it is tracked even if loading the
        // provinces fails.
        CacheActivity.addActivity(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("选择地区");

        lvList = (ListView) findViewById(R.id.lv_list);
        adapter = new CityAdapter(this);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(this);
        initdata();
    }

    //省
    private void initdata() {
        // A POST request with no parameters; the province list does not depend on the user.
        RequestParams params = new RequestParams(Constants.province);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // fastjson maps the reply straight onto CityBean; the same list object goes to the
                // adapter and is kept for clicks.
                CityBean provinceBean = JSON.parseObject(result, CityBean.class);
                dataBeen = provinceBean.getData();
                adapter.setList(dataBeen);
                // setList only replaces the data, so notifyDataSetChanged is what makes the
                // ListView redraw.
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
        Intent intent = new Intent(this, CityActivity.class);
        // CityActivity reads the province with the keys "pid" and "p_name"; the values come from
        // the tapped row.
        intent.putExtra("pid", dataBeen.get(position).getArea_id());
        intent.putExtra("p_name", dataBeen.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes only this screen; it does not close the whole area flow.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
