/*
 * Lists the user's saved knowledge articles and opens one in ImageAdapterWebview when tapped. The
 * list is fetched each time the view is created. Two parallel lists hold the data: knowledgeList
 * keeps the beans and the adapter keeps only their titles, in the same order, so a tap's position
 * finds the right bean. view is nulled in onDestroyView, and the callbacks check it so a reply
 * that arrives late does not touch views that are gone.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.coursecenter.ui.ImageAdapterWebview;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renraro.version.bean.ZhiShiKuBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的收藏之知识库：列出收藏的知识库文章，点击用网页打开
 */
public class KnowledgeRepositoryFragment extends Fragment {
    private static final String TAG = "KnowledgeRepository";
    /**
     * Also works as an "is the view alive" flag: it is set in onCreateView, cleared in
     * onDestroyView and checked by both network callbacks.
     */
    private View view;
    private ListView lv_knowledge;
    private TextView tv_knowledge_empty;
    /**
     * Must stay index-aligned with the adapter's titles, because onItemClick reads it by list
     * position.
     */
    private List<ZhiShiKuBean> knowledgeList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_knowledge_repository, container, false);
        lv_knowledge = (ListView) view.findViewById(R.id.lv_knowledge);
        tv_knowledge_empty = (TextView) view.findViewById(R.id.tv_knowledge_empty);
        // A plain ArrayAdapter of title strings, each written into tv_knowledge_title in
        // item_knowledge_repository.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.item_knowledge_repository, R.id.tv_knowledge_title);
        lv_knowledge.setAdapter(adapter);
        // The empty view shows whenever the adapter is empty, including while the first request is
        // still running.
        lv_knowledge.setEmptyView(tv_knowledge_empty);
        lv_knowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for knowledgeList because each title was added to the adapter
                // in the same order as the beans.
                ZhiShiKuBean bean = knowledgeList.get(position);
                Intent intent = new Intent(getActivity(), ImageAdapterWebview.class);
                intent.putExtra("title", bean.getArticle_title());
                intent.putExtra("url", bean.getUrl());
                startActivity(intent);
            }
        });
        // Each new view triggers a new request, so returning to this tab reloads the list.
        initData();
        return view;
    }

    //收藏的知识库：{flag, data:[{article_title, url}]}
    private void initData() {
        RequestParams params = new RequestParams(Constants.KnowledgeRepository);
        params.addQueryStringParameter("uid", SharedPreferenceUtil.getInstance().getUser().getUidString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply that arrives after onDestroyView is dropped.
                if (view == null) {
                    return;
                }
                // Both lists are cleared before parsing, so a reply that cannot be parsed shows an
                // empty list rather than stale items.
                knowledgeList.clear();
                adapter.clear();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optJSONArray("data") != null) {
                        // The anonymous TypeToken subclass keeps the ZhiShiKuBean element type,
                        // which Gson needs to build the list.
                        List<ZhiShiKuBean> list = new Gson().fromJson(obj.optJSONArray("data").toString(),
                                new TypeToken<List<ZhiShiKuBean>>() {}.getType());
                        if (list != null) {
                            knowledgeList.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onSuccess: " + e);
                }
                // Filled after the try block, so the titles always match whatever knowledgeList
                // ended up holding, even when that is nothing.
                for (ZhiShiKuBean bean : knowledgeList) {
                    adapter.add(bean.getArticle_title());
                }
                // The empty-state text is set only after a successful reply; it is visible only if
                // no items were added.
                tv_knowledge_empty.setText("还没有收藏知识库文章");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: " + ex);
                if (view != null) {
                    // On error the items from any earlier load remain, and only the empty-view
                    // text changes.
                    tv_knowledge_empty.setText("加载失败，请检查网络");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone so the pending callbacks return early.
        view = null;
    }
}
