/*
 * Binds each purchased book to a list row that shows the title, plus the courier company and
 * tracking number once the book has shipped. BaseQuickAdapter calls convert once for each row it
 * shows, using the layout resource and list passed to the constructor.
 */
package com.ixneren.dxkt.modules.personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.doxue.R;
import com.renraro.version.bean.BooksBean;

import java.util.List;

/**
 * 已购图书：每行书名、快递公司和快递单号，未发货的显示"暂未发货"
 */
public class BuyBooksAdapter extends BaseQuickAdapter<BooksBean.DataBean, BaseViewHolder> {

    public BuyBooksAdapter(int layoutResId, List<BooksBean.DataBean> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BooksBean.DataBean item) {
        ((TextView) helper.getView(R.id.tv_book_title)).setText(item.getTitle());
        TextView tvCompany = helper.getView(R.id.tv_delivery_company);
        TextView tvNumber = helper.getView(R.id.tv_delivery_number);
        // A null or empty tracking number counts as not shipped. Clearing the company text stops a
        // recycled row from keeping another book's courier.
        if (TextUtils.isEmpty(item.getDelivery_number())) {
            tvCompany.setText("");
            tvNumber.setText("暂未发货");
        } else {
            tvCompany.setText(item.getDelivery_company());
            tvNumber.setText("快递单号：" + item.getDelivery_number());
        }
    }
}
