/*
 * Lists the books the current user has bought, and tapping an item copies its delivery number to
 * the clipboard. onActivityCreated builds the shared list, wires the RecyclerView and its adapter
 * to it, then reads the uid and posts it to the express-list endpoint through xUtils. The success
 * callback appends the parsed entries to that same list and switches between the RecyclerView and
 * the empty placeholder. Item positions in the click handlers therefore index straight into
 * dataBeen.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.ToastUtil;
import com.ixneren.dxkt.modules.personal.adapter.BuyBooksAdapter;
import com.example.doxue.R;
import com.renraro.version.bean.BooksBean;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 已购书籍列表，点击条目复制快递单号
 */

public class BuyBooksFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * One Toast is reused, so a new message replaces the text of the one on screen instead of
     * queuing another.
     */
    public Toast mtoast;
    private SharedPreferences preferences;
    private RecyclerView recyclerView;
    private View view;
    private LinearLayout ll_nobooks;
    private BuyBooksAdapter adapter;
    /**
     * Backing list shared by the adapter and the click handlers; it must exist before initView
     * builds the adapter.
     */
    private ArrayList<BooksBean.DataBean> dataBeen;
    private int uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_buy_books, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is created before initView because the adapter and the touch listener capture
        // it. initView must also run before initData, because the request callback uses
        // recyclerView, ll_nobooks and adapter.
        dataBeen = new ArrayList<>();
        initView();
        initData();
    }

    private void initView() {
        ll_nobooks = (LinearLayout) view.findViewById(R.id.ll_nobooks);

        recyclerView = (RecyclerView) view.findViewById(R.id.buy_books_recycleview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // BaseQuickAdapter's touch listener reports the adapter position, which indexes dataBeen
        // because the adapter was given that list.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                String delivery_number = dataBeen.get(position).getDelivery_number();
                // A null or empty number means the book has not shipped yet; for example, "" shows
                // the not-shipped toast instead of copying.
                if (delivery_number != null && !"".equals(delivery_number)) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(delivery_number);
                    ToastUtil.showShort("已将快递单号复制到粘贴板");
                } else {
                    ToastUtil.showShort("书籍暂未发货");
                }
            }
        });

        adapter = new BuyBooksAdapter(R.layout.fragment_buy_books_recycleview_mb, dataBeen, getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Here only null counts as not shipped, so an empty delivery number is copied as it is.
        String orderNumber = dataBeen.get(position).getDelivery_number();
        if (orderNumber != null) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(dataBeen.get(position).getDelivery_number());
            showTextToast("已经复制快递单号到手机");
        } else {
            showTextToast("书籍暂未发货");
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void initData() {
        preferences = getActivity().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        uid = SharedPreferenceUtil.getInstance().getUser().getUid();
        getRequest();
    }

    //xUtils请求网络
    private void getRequest() {
        RequestParams params = new RequestParams("http://m.eduapp.example/port/book/getExpressList");
        // The uid is sent as a query-string parameter on a POST request.
        params.addQueryStringParameter("uid", uid + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BooksBean booksBean = JSON.parseObject(result, BooksBean.class);
                // Entries are appended, not replaced, so a second successful response would add
                // its items after the first ones.
                dataBeen.addAll(booksBean.getData());

                //没书时
                if (dataBeen == null || dataBeen.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    ll_nobooks.setVisibility(View.VISIBLE);
                } else {//有书
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_nobooks.setVisibility(View.GONE);
                    // setNewData is given the same list the adapter already holds, and
                    // notifyDataSetChanged redraws it.
                    adapter.setNewData(dataBeen);
                    adapter.notifyDataSetChanged();
                }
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

    /**
     * Creates the toast on first use; after that it only changes the text and shows it again.
     */
    public void showTextToast(String msg) {
        if (mtoast == null) {
            mtoast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            mtoast.setText(msg);
        }
        mtoast.show();
    }
}
