/*
 * Binds a list of user messages to rows and handles tapping and long-pressing them, for two kinds
 * of message. Items whose isFrom is "fromJpush" live in the local database through DBHelper. All
 * other items are server messages, marked read and deleted through the Retrofit IxnerenApi built
 * in the constructor. getView fills each row and attaches the listeners, which capture the row's
 * position and read the shared list at click time. Unread markers come from state for local items
 * and from is_check for server items. A tap opens a text screen or a web view depending on whether
 * the item has a url.
 */
package com.renraro.version.adapter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.dxkt.common.utils.LogUtils;
import com.ixneren.dxkt.component.IxnerenApi;
import com.ixneren.dxkt.component.callback.DefaultCallback;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.ixneren.dxkt.modules.personal.ui.JPushTextView;
import com.ixneren.dxkt.modules.personal.ui.MessageUrlWebview;
import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.renraro.ixneren.sql.DBHelper;
import com.renraro.version.bean.UserJpushBean;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserMsgAdapter extends BaseAdapter {
    private Context context;
    private List<UserJpushBean> list;
    private Handler handler;
    /**
     * Read once, when the field is initialised, and sent with every checkMessage and delMessage
     * call.
     */
    private String uid = MyApplication.getUid();
    private String messageid = null;
    /**
     * One holder field is shared by all rows and reassigned on every getView call, so it only
     * describes the row currently being bound; the listeners look items up by position instead.
     */
    private ViewHolder viewHolder;
    private Retrofit mRetrofit;
    private IxnerenApi ixnerenApi;


    public UserMsgAdapter(Context context, List<UserJpushBean> list) {
        this.list = list;
        this.context = context;
        // Built in the constructor so both constructors share one IxnerenApi; responses are parsed
        // by Gson into JsonObject.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://m.edu-portal.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ixnerenApi = mRetrofit.create(IxnerenApi.class);

    }

    /**
     * Only the server-message delete path uses the handler: it sends what 203 to it instead of
     * calling notifyDataSetChanged, leaving the refresh to the handler's owner.
     */
    public UserMsgAdapter(Context context, List<UserJpushBean> list, Handler handler) {
        this(context, list);
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and looks up the views once per new row and caches them in the tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_messagenew, null);
            viewHolder.layout_top = (LinearLayout) convertView.findViewById(R.id.layout_top);
            viewHolder.msg_title = (TextView) convertView.findViewById(R.id.msg_title);
            viewHolder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
            viewHolder.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
            viewHolder.msg_pic = (ImageView) convertView.findViewById(R.id.msg_pic);
            viewHolder.msg_redPot = (ImageView) convertView.findViewById(R.id.iv_redpot);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both image views are tagged with the current item's id, and the tag checks below compare
        // against that same id before changing the picture or the red dot.
        viewHolder.msg_redPot.setTag(list.get(position).getId());
        viewHolder.msg_pic.setTag(list.get(position).getId());
        try {
            String state = list.get(position).getState();
            String img_url = list.get(position).getImg();
            viewHolder.msg_title.setText(list.get(position).getTitle());
            viewHolder.msg_time.setText(list.get(position).getTime());
            viewHolder.msg_content.setText(list.get(position).getContent());
            // With an empty image url the pending Picasso load is cancelled and the image cleared,
            // so a recycled row cannot show the previous item's picture.
            if (!TextUtils.isEmpty(img_url)) {
                if (viewHolder.msg_pic.getTag() != null && viewHolder.msg_pic.getTag().equals(list.get(position).getId()))
                    Picasso.with(context).load(list.get(position).getImg()).placeholder(R.drawable.list_image_default).error(R.drawable.list_image_default).into(viewHolder.msg_pic);
            } else {
                Picasso.with(context).cancelRequest(viewHolder.msg_pic);
                viewHolder.msg_pic.setImageDrawable(null);
            }


            // A null state marks a server item, where is_check "0" means unread. Local items use
            // state: "1" is unread, with a black title and the dot shown; any other value, such as
            // "2" written after a tap, gives a black02 title and a hidden dot.
            if (state == null) {
                if (list.get(position).getIs_check().equals("0")) {
                    if (viewHolder.msg_redPot.getTag() != null && viewHolder.msg_redPot.getTag().equals(list.get(position).getId()))
                        viewHolder.msg_redPot.setVisibility(View.VISIBLE);//显示小红点
                } else {
                    if (viewHolder.msg_redPot.getTag() != null && viewHolder.msg_redPot.getTag().equals(list.get(position).getId()))
                        viewHolder.msg_redPot.setVisibility(View.INVISIBLE);//隐藏小红点
                }
            } else {
                if (state.equals("1")) {
                    viewHolder.msg_title.setTextColor(context.getResources().getColor(R.color.black));
                    if (viewHolder.msg_redPot.getTag() != null && viewHolder.msg_redPot.getTag().equals(list.get(position).getId()))
                        viewHolder.msg_redPot.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.msg_title.setTextColor(context.getResources().getColor(R.color.black02));
                    if (viewHolder.msg_redPot.getTag() != null && viewHolder.msg_redPot.getTag().equals(list.get(position).getId()))
                        viewHolder.msg_redPot.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are replaced on every bind and capture the final position, so a recycled row
        // acts on the item it currently shows.
        viewHolder.layout_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String isFrom = list.get(position).getIsFrom();
                String id = list.get(position).getId() + "";
                String state = list.get(position).getState();
                String title = list.get(position).getTitle();
                String content = list.get(position).getContent();
                String url = list.get(position).getUrl();
                if (isFrom.equals("fromJpush")) {
                    // A local message still in state "1" is rewritten to "2" in message_table,
                    // matched by _id. The list item itself is not changed, so the row shows as
                    // read only after the data is reloaded.
                    if (state.equals("1")) {
                        DBHelper db = new DBHelper(context);
                        ContentValues cv = new ContentValues();
                        cv.put("state", "2");
                        String[] args = {String.valueOf(id)};
                        db.updateMessageTable("message_table", cv, "_id=?", args);
                    }
                    // An empty url opens JPushTextView with title and content; otherwise
                    // MessageUrlWebview loads the url. The server branch below chooses the same
                    // way.
                    if (TextUtils.isEmpty(url)) {
                        Intent mintent = new Intent(context, JPushTextView.class);
                        mintent.putExtra("title", title);
                        mintent.putExtra("content", content);
                        mintent.putExtra("url", url);
                        context.startActivity(mintent);
                        LogUtils.d(url);
                    } else {
                        Intent mintent = new Intent(context, MessageUrlWebview.class);
                        mintent.putExtra("title", title);
                        mintent.putExtra("url", url);
                        context.startActivity(mintent);
                        LogUtils.d(url);
                    }
                } else {
                    // The item is marked read in memory at once, and the checkMessage call goes
                    // out asynchronously; its result goes only to DefaultCallback.
                    list.get(position).setIs_check("1");

                    Call<JsonObject> checkMessage = ixnerenApi.checkMessage(uid, list.get(position).getId() + "");
                    DefaultCallback defaultCallback = new DefaultCallback();
                    checkMessage.enqueue(defaultCallback);


                    if (TextUtils.isEmpty(url)) {
                        Intent mintent = new Intent(context, JPushTextView.class);
                        mintent.putExtra("title", title);
                        mintent.putExtra("content", content);
                        mintent.putExtra("url", url);
                        context.startActivity(mintent);
                        LogUtils.d(url);
                    } else {
                        Intent mintent = new Intent(context, MessageUrlWebview.class);
                        mintent.putExtra("title", title);
                        mintent.putExtra("url", url);
                        context.startActivity(mintent);
                        LogUtils.d(url);
                    }
                }
            }
        });
        viewHolder.layout_top.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The position is copied into a final local so the dialog's listener, which runs
                // later, can read it.
                final int index = position;

                Dialog dialog = new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("删除此条消息？")
                        .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Local messages are deleted by parsing the id as an int. If
                                // parsing or the delete throws, the exception is printed and the
                                // item stays in the list.
                                if (list.get(index).getIsFrom().equals("fromJpush")) {
                                    String id = list.get(index).getId() + "";
                                    try {
                                        DBHelper db = new DBHelper(context);
                                        db.delJPush(Integer.parseInt(id));
                                        list.remove(index);
                                        UserMsgAdapter.this.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // For server messages the item is removed from the list
                                    // straight after the delete request is queued, without waiting
                                    // for its response.
                                    String messageid = "" + list.get(index).getId();
                                    Call<JsonObject> delMessage = ixnerenApi.delMessage(uid, messageid);
                                    DefaultCallback callback = new DefaultCallback();
                                    delMessage.enqueue(callback);
                                    list.remove(list.get(index));
                                    handler.sendEmptyMessage(203);
                                }
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                dialog.show();

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Caches one row's views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        public LinearLayout layout_top;
        public TextView msg_title;
        public TextView msg_time;
        public TextView msg_content;
        public ImageView msg_pic;
        public ImageView msg_redPot;
    }


}
