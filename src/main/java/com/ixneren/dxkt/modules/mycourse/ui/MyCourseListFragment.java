/*
 * Shows the signed-in user's purchased courses in a pull-to-refresh list. onCreateView inflates
 * the layout once and caches it, and onViewCreated then wires the toolbar, refresh layout and
 * adapter before starting the first load. load fetches page 1 with up to 100 courses and turns the
 * JSON envelope into either a course list or an error. It then updates a static list that the
 * adapter reads. A bus subscription made in onCreate reloads on login and clears the list on
 * logout, and onDestroy disposes it; analytics page start and end calls follow visibility.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ixneren.dxkt.base.BaseFragment;
import com.ixneren.dxkt.common.utils.RxUtil;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.RetrofitSingleton;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.mycourse.adapter.MyCoursesAdapter;
import com.ixneren.dxkt.modules.mycourse.domain.BoughtCourse;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyCourseListFragment extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.swiprefresh)
    SwipeRefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    private MyCoursesAdapter mAdapter;

    private static final String TAG = "MyCourseListFragment";
    /**
     * Static, so it outlives any single fragment instance. The adapter built in initView wraps
     * this same list object, so every clear or addAll must be followed by notifyDataSetChanged.
     */
    private static List<BoughtCourse> infos = new ArrayList<>();

    /**
     * Kept across onCreateView calls so the inflated layout and its ButterKnife bindings are
     * reused instead of inflated again.
     */
    private View view;
    /**
     * Read from the "buied_allcourse_list" preference only on first inflation, defaulting to an
     * empty string.
     */
    private String have_cache;
    private Disposable loginSubscription;

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        实时监听用户登录事件
        loginSubscription = RxBus.getDefault().toObservable(LoginStateEvent.class)
                .doOnNext(event -> {
                    // A login event reloads page 1, and a logout empties the shared list. mAdapter
                    // is assigned only in initView, so this branch depends on the view having been
                    // set up before the event arrives.
                    if ( event.isLogin()) {
                        load(1);
                    } else {
                        infos.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription so login events stop reaching this fragment after it is
        // destroyed.
        loginSubscription.dispose();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because load's callbacks touch mRefreshLayout, mRecyclerView
        // and mAdapter.
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Only the first call inflates and binds. Later calls return the cached view, detached
        // from any old parent, because a view cannot be added to a second parent.
        if (view == null) {
                view = inflater.inflate(R.layout.fragment_my_courses, container, false);
                unbinder = ButterKnife.bind(this, view);
                have_cache = SharedPreferenceUtil.getInstance().getString("buied_allcourse_list", "");
            } else {
                // reuse the cached view: detach it from its previous parent first
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
            mIsCreateView = true;

            return view;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Pairs a page start when shown with a page end when hidden, using the same label that
        // onResume reports.
        if (!hidden) {
            JAnalyticsInterface.onPageStart(getContext(), "我的课程");
        } else {
            JAnalyticsInterface.onPageEnd(getContext(), "我的课程");
        }
        super.onHiddenChanged(hidden);
    }

    private void initView() {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar_mycourse);
        mToolbar.setTitle("我的课程");
        mToolbar.setTitleTextColor(0xffffffff);

        mToolbar.inflateMenu(R.menu.mainpage);
        if (mRefreshLayout != null) {
            mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
            // The reload starts 1000 ms after the pull gesture, and the refresh spinner stays
            // visible during that wait.
            mRefreshLayout.setOnRefreshListener(() -> {
                mRefreshLayout.postDelayed(() -> {
                    refreshList();
                }, 1000);
            });
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares the static infos list, so load can mutate it in place without setting
        // a new adapter.
        mAdapter = new MyCoursesAdapter(infos);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void initData() {
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(getContext(), "我的课程");
    }

    /**
     * Always requests page 1, which replaces the list contents rather than appending to them.
     */
    final void refreshList() {
        load(1);
    }

    private void load(int page) {
        // Requests the given page with a page size of 100 for the uid stored in preferences.
        RetrofitSingleton.getInstance().getsApiService().getMyCourses(SharedPreferenceUtil.getInstance().getUser().getUid(), page, 100)
                .compose(RxUtil.fragmentLifecycle(MyCourseListFragment.this))
                .flatMap(new Function<JsonObject, ObservableSource<List<BoughtCourse>>>() {
                    @Override
                    public ObservableSource<List<BoughtCourse>> apply(JsonObject jsonObject) throws Exception {
                        Observable<List<BoughtCourse>> observable;
                        // A flag of 1 means success, and "data" is parsed as a BoughtCourse list.
                        // Any other flag turns "msg" into the error. For example,
                        // {"flag":0,"msg":"x"} ends up as a toast reading x.
                        if (jsonObject.get("flag").getAsInt() == 1) {
                            JsonElement data = jsonObject.get("data");
                            try {
                                Type listType = new TypeToken<List<BoughtCourse>>() {
                                }.getType();
                                Gson gson = new Gson();
                                List<BoughtCourse> courses = gson.fromJson(data, listType);
                                observable = Observable.just(courses);
                            } catch (JsonParseException e) {
                                // Both catch branches wrap only the message in a RuntimeException,
                                // so downstream code sees one error type whatever went wrong while
                                // parsing.
                                Log.d(TAG, "[load] " + e.getLocalizedMessage());
                                //解析错误
                                observable = Observable.error(new RuntimeException(e.getLocalizedMessage()));
                            } catch (Exception e) {
                                Log.d(TAG, "[load] " + e.getLocalizedMessage());
                                // 其他错误
                                observable = Observable.error(new RuntimeException(e.getLocalizedMessage()));
                            }
                        } else {
                            String msg = jsonObject.get("msg").getAsString();
                            observable = Observable.error(new RuntimeException(msg));
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Turns the spinner on as soon as a load is subscribed, including the
                        // first load from initData.
                        mRefreshLayout.setRefreshing(true);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the list is hidden, the spinner stopped and the message shown.
                        // The next successful load makes the list visible again.
                        mRecyclerView.setVisibility(View.GONE);
                        // Stops the spinner on failure, because doOnComplete never runs after an
                        // error.
                        mRefreshLayout.setRefreshing(false);

                    }
                })
                .doOnNext(new Consumer<List<BoughtCourse>>() {
                    @Override
                    public void accept(List<BoughtCourse> courses) throws Exception {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list and any other page appends to it. For example,
                        // 3 shown courses and a page-1 result of 5 leave exactly those 5.
                        if (page == 1) {
                            infos.clear();
                        }
                        infos.addAll(courses);
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion is the success-path point where the spinner stops. Together
                        // with doOnError, this means either terminal event ends refreshing.
                        mRefreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(courses -> {
                }, throwable -> Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show());
    }


}
