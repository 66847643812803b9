/*
 * Calls the subclass's lazyLoad() each time the fragment is marked visible, but only after the
 * subclass has flagged its view as created; earlier visibility hints load nothing.
 */
package com.ixneren.dxkt.base;

import android.support.v4.app.Fragment;

import butterknife.Unbinder;

/**
 * Fragment基类：视图创建后、对用户可见时调用lazyLoad()加载数据
 */
public abstract class BaseFragment extends Fragment {
    protected Unbinder unbinder;
    /**
     * 子类在onCreateView中创建视图后置为true
     */
    protected boolean mIsCreateView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsCreateView) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
