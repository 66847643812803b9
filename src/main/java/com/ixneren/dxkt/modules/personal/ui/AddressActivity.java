/*
 * Manages the user's shipping addresses on one screen: it loads them from the server into
 * addressList, shows them through the inner AddressAdapter, and lets each row be made the default
 * or deleted. Every network call is an xUtils POST carrying the uid read at onCreate. Its
 * callbacks update addressList and then notify the adapter. New addresses are added in
 * EditAddressActicity, which is started for a result so that a successful save triggers a reload.
 * isOk is the shared check for the flag/msg replies of the set-default and delete calls.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 收货地址：列出用户的收货地址，可设为默认、删除，或新增地址（EditAddressActicity）
 */
public class AddressActivity extends BaseActivity {
    private static final String TAG = "AddressActivity";
    /**
     * Request code that ties the EditAddressActicity result back to onActivityResult; results with
     * any other code are ignored there.
     */
    private static final int REQUEST_ADD_ADDRESS = 1;

    private ListView lv_address;
    private TextView tv_address_empty;
    /**
     * A single list shared by the adapter and all the callbacks. It is changed in place and never
     * replaced, so the adapter always reads the current contents.
     */
    private List<AddressBean> addressList = new ArrayList<>();
    private AddressAdapter adapter;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        initToolbar("收货地址");
        // uid is read once here. It is "" when the stored uid is 0 or less, and it stays the same
        // for the life of this screen.
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();

        lv_address = (ListView) findViewById(R.id.lv_address);
        tv_address_empty = (TextView) findViewById(R.id.tv_address_empty);
        adapter = new AddressAdapter();
        lv_address.setAdapter(adapter);
        // The empty view takes over whenever the adapter reports zero rows. Its text is set later,
        // to tell "no addresses" apart from a load error.
        lv_address.setEmptyView(tv_address_empty);
        Button btn_add_address = (Button) findViewById(R.id.btn_add_address);
        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, EditAddressActicity.class);
                startActivityForResult(intent, REQUEST_ADD_ADDRESS);
            }
        });
        getAddressList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新增地址保存成功后重新取列表
        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == RESULT_OK) {
            getAddressList();
        }
    }

    //地址列表：{flag, data:[AddressBean]}
    private void getAddressList() {
        RequestParams params = new RequestParams(Constants.ADDRESS);
        params.addQueryStringParameter("uid", uid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Clearing first means that any bad reply (a flag other than 1, a missing data
                // array or a parse error) leaves an empty list, which shows the empty view.
                addressList.clear();
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt("flag") == 1 && obj.optJSONArray("data") != null) {
                        // Gson needs the TypeToken to know the element type of the list, and the
                        // array is turned back into a string for it.
                        List<AddressBean> list = new Gson().fromJson(obj.optJSONArray("data").toString(),
                                new TypeToken<List<AddressBean>>() {}.getType());
                        if (list != null) {
                            addressList.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getAddressList: " + e);
                }
                // The empty text is set on every successful reply but shows only when the list
                // ended up empty.
                tv_address_empty.setText("还没有收货地址");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, ex.toString());
                tv_address_empty.setText("加载失败，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //设为默认地址
    private void setDefault(final AddressBean bean) {
        RequestParams params = new RequestParams(Constants.UPDATA_DEFAULT_ADDRESS);
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("address_id", bean.address_id);
        // is_default "1" asks the server to make this address the default, the same code that
        // isDefault checks.
        params.addQueryStringParameter("is_default", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isOk(result)) {
                    // On success the list is updated locally instead of reloaded: every entry
                    // becomes "2" and the chosen bean "1", so at most one entry is marked default.
                    // For example, with A as default and B tapped, A turns "2" and B turns "1".
                    for (AddressBean item : addressList) {
                        item.is_default = "2";
                    }
                    bean.is_default = "1";
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, ex.toString());
                Toast.makeText(AddressActivity.this, "设置失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void deleteAddress(final AddressBean bean) {
        RequestParams params = new RequestParams(Constants.DELETE_ADDRESS);
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("address_id", bean.address_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isOk(result)) {
                    // remove matches by object identity, because AddressBean does not override
                    // equals. If the list was reloaded after the row was drawn, the bean is no
                    // longer in it and nothing is removed.
                    addressList.remove(bean);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, ex.toString());
                Toast.makeText(AddressActivity.this, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //应答 {flag, msg}：flag 为 1 成功，否则提示 msg
    private boolean isOk(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.optInt("flag") == 1) {
                return true;
            }
            Toast.makeText(this, obj.optString("msg", "操作失败"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddressActivity.this).inflate(R.layout.item_address, parent, false);
                holder = new ViewHolder();
                holder.tv_consignee = (TextView) convertView.findViewById(R.id.tv_consignee);
                holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                holder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
                holder.tv_set_default = (TextView) convertView.findViewById(R.id.tv_set_default);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // bean is final so that the click listeners below act on this row's own address, not
            // on whatever position the recycled view shows later.
            final AddressBean bean = addressList.get(position);
            holder.tv_consignee.setText(bean.consignee);
            holder.tv_mobile.setText(bean.mobile);
            // Region and street are joined with a space, and a null street becomes "" rather than
            // the text "null".
            holder.tv_address_detail.setText(bean.getRegion() + " " + (bean.address == null ? "" : bean.address));
            if (bean.isDefault()) {
                holder.tv_set_default.setText("默认地址");
                holder.tv_set_default.setTextColor(getResources().getColor(R.color.color_green_fonts));
                // Listeners are set or cleared on every bind because rows are recycled. Without
                // clearing, a default row reused from a non-default one would keep the old
                // set-default listener.
                holder.tv_set_default.setOnClickListener(null);
            } else {
                holder.tv_set_default.setText("设为默认");
                holder.tv_set_default.setTextColor(getResources().getColor(R.color.black02));
                holder.tv_set_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDefault(bean);
                    }
                });
            }
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion runs only after the user confirms; 取消 passes a null listener, which
                    // just closes the dialog.
                    new AlertDialog.Builder(AddressActivity.this)
                            .setTitle("提示")
                            .setMessage("删除此收货地址？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteAddress(bean);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_consignee;
            TextView tv_mobile;
            TextView tv_address_detail;
            TextView tv_set_default;
            TextView tv_delete;
        }
    }

    /**
     * 一条收货地址（Gson 解析），字段与保存地址接口 saveaddress 的参数对应，另带省市区名称
     */
    public static class AddressBean {
        /**
         * Gson fills these fields from the JSON keys of the same name. Apart from is_default,
         * nothing in this class sets them.
         */
        private String address_id;
        private String consignee;
        private String mobile;
        private String province_name;
        private String city_name;
        private String area_name;
        private String address;
        /** "1" 默认地址，"2" 非默认，与 saveaddress 的 is_default 相同 */
        private String is_default;

        public boolean isDefault() {
            return "1".equals(is_default);
        }

        /**
         * Joins the non-null province, city and area names with no separator, so 广东省, 深圳市 and 南山区
         * give 广东省深圳市南山区, and all null gives "".
         */
        public String getRegion() {
            StringBuilder region = new StringBuilder();
            for (String name : new String[]{province_name, city_name, area_name}) {
                if (name != null) {
                    region.append(name);
                }
            }
            return region.toString();
        }
    }
}
