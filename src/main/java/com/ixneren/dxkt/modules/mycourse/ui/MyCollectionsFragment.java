/*
 * Shows the user's favourite videos in a paged TotiPotentListView. onCreateView builds the list
 * and its adapter, then stores uid, a page size of 10 and page 1 in params before asking the list
 * view to load. As the list's ICommViewListener, doInBackGround fetches and decodes one page and
 * callBackListData hands it to the adapter. onHeadRefresh marks that the next delivered page
 * replaces the content rather than extending it.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.HttpRequest;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renraro.version.adapter.MyCollectionsAdapter;
import com.renraro.version.bean.CollectionsBean;
import com.renraro.version.exception.MbaException;
import com.renraro.zdgymba.listview.LoadMoreListView;
import com.renraro.zdgymba.listview.TotiPotentListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 我收藏的视频页
 */
public class MyCollectionsFragment extends Fragment implements TotiPotentListView.ICommViewListener {
    private static final String TAG = "MyCollections";
    private SharedPreferences preferences;
    private TotiPotentListView loadDataView;
    private LoadMoreListView loadMoreListView;
    private MyCollectionsAdapter contentAdapter;
    private String uid;
    private String url;
    private int currentPage;
    private int pagesize;
    private MbaParameters params;
    /**
     * Overwritten with each decoded page; the adapter keeps the accumulated rows.
     */
    private List<CollectionsBean> collectionsList = new ArrayList<CollectionsBean>();
    /**
     * Set by onHeadRefresh and cleared after every callBackListData, so only the first delivery
     * after a pull refresh clears the adapter.
     */
    private boolean isRefresh = false;
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_course_collections, container, false);
        // mContext must be set before initView, because the adapter is constructed with it.
        mContext = getActivity();
        initView();
        // Runs after initView because it triggers loading on loadDataView, which initListView
        // creates.
        initData();
        return view;
    }


    private void initView() {
        initListView();
    }

    private void initListView() {
        loadDataView = (TotiPotentListView) view.findViewById(R.id.lv_mycollections);
        loadDataView.setNoDataShowLayout(true);
        loadDataView.setNodataShowNoIcon(R.drawable.nodata);
        loadDataView.setCommViewListener(this);
        loadDataView.setListViewDriver(0);
        contentAdapter = new MyCollectionsAdapter(mContext);
        // The adapter and divider go on the inner LoadMoreListView that the wrapper exposes.
        loadMoreListView = loadDataView.getLoadMoreListView();
        loadMoreListView.setDivider(getResources().getDrawable(R.color.listview_devider));
        loadMoreListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_devider));
        loadMoreListView.setAdapter(contentAdapter);
    }

    //加载数据
    private void initData() {
        preferences = getActivity().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        url = "http://m.ixneren.example/port/video/favorite";
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        pagesize = 10;
        currentPage = 1;
        params = new MbaParameters();
        params.add("uid", uid);
        params.add("pagesize", pagesize + "");
        params.add("page", currentPage + "");
        loadDataView.initData();
    }

    private Context mContext;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public List<Object> doInBackGround(int CurrentPage) {
        Gson gson = new Gson();
        String result = "";
        // Writes the requested page number into the shared params before the request.
        params.add("page", CurrentPage + "");
        try {
            result = HttpRequest.openUrl(mContext, url, "GET", params);
            JSONObject jsonObject = new JSONObject(result);
            result = jsonObject.getString("data").toString();
        } catch (MbaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Not JSON, or no "data": nothing to list.
            result = "";
        }
        if (!TextUtils.isEmpty(result)) {
            collectionsList = gson.fromJson(result, new TypeToken<List<CollectionsBean>>() {
            }.getType());
            List<Object> list = new ArrayList<Object>();
            if (collectionsList != null) {
                // Sorting uses CollectionsBean's own ordering and applies within this page only.
                Collections.sort(collectionsList);
                for (CollectionsBean info : collectionsList) {
                    list.add(info);
                }

                return list;
            }
            return null;

        }
        return null;
    }

    @Override
    public void callBackListData(List<Object> _listData) {
        // A null page leaves the adapter untouched but still clears the refresh flag.
        if (_listData != null) {
            if (isRefresh) {
                contentAdapter.clear();
            }
            contentAdapter.setList(_listData, true);
        }
        isRefresh = false;

    }

    @Override
    public void onHeadRefresh() {
        // Only sets the flag; the clearing happens when the next page arrives in callBackListData.
        isRefresh = true;
    }

}
