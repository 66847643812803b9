/*
 * Loads one page of up to ten entries for a course and shows each entry's avatar, masked user
 * name, formatted time and description in a list. onCreate gathers the request ids: the course id
 * from the arguments, the user id from SharedPreferenceUtil, and chapter and section ids from
 * DataSet through a video id stored in preferences. initData starts a NoteObtainTask whose JSON
 * string comes back through the handler, is parsed by XpathJson and, on flag 1, replaces the list
 * and installs a fresh adapter. Loading runs from onCreateView when already visible, or from
 * setUserVisibleHint once the view exists; the host context must implement
 * OnFragmentInteractionListener.
 */
package com.ixneren.dxkt.modules.mycourse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.dxkt.common.tasks.NoteObtainTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.modules.main.ui.MyApplication;
import com.example.doxue.R;
import com.renraro.cuplmba.utils.NoteObtainData;
import com.renraro.questionbank.json.XpathJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyOrderPracticeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class MyOrderPracticeFragment extends Fragment {
    private LinearLayout view;
    private ListView noteObtainListView;
    /**
     * Assigned only by the handler, replaced wholesale on each successful response; the adapter
     * reads it directly.
     */
    private List<NoteObtainData.DataBean> list;
    /**
     * Filled in by each new adapter's constructor together with imageLoader, so both are null
     * until the first successful response.
     */
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader;
    private OnFragmentInteractionListener mListener;
    private String uid;
    private String vid;
    /**
     * Stays null, like jieid, when no video id is stored for this course; initData still adds it
     * to the parameters.
     */
    private String zhangid;
    private String jieid;

    /**
     * Expects msg.obj to be the response string; a flag other than 1 leaves the previous list and
     * adapter on screen, and until an adapter holds rows the ListView shows its empty view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            XpathJson xpathJson = XpathJson.getInstance();
            NoteObtainData obtainDate = xpathJson.getNoteObtainData(result);
            if (obtainDate.getFlag() == 1) {
                list = obtainDate.getData();
                NoteObtainAdapter adapter = new NoteObtainAdapter();
                noteObtainListView.setAdapter(adapter);
            }
        }

    };

    /**
     * Binds each element of list to a row by position; a new instance is created per successful
     * response.
     */
    class NoteObtainAdapter extends BaseAdapter {
        public NoteObtainAdapter() {
            imageLoader = MyApplication.getInstance().imageLoader;
            options = new DisplayImageOptions.Builder()
                    // 设置图片在下载期间显示的图片

                    .showImageOnLoading(R.drawable.list_image_default)
                    // 设置图片Uri为空或是错误的时候显示的图片

                    .showImageForEmptyUri(R.drawable.list_image_default)
                    // 设置图片加载/解码过程中错误时候显示的图片

                    .showImageOnFail(R.drawable.list_image_default)
                    // 设置下载的图片是否缓存在内存中

                    .cacheInMemory(true)
                    // 设置下载的图片是否缓存在SD卡中

                    .cacheOnDisk(true)
                    // 保留Exif信息
                    .considerExifParams(true)
                    // 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    // 设置图片的解码类型//
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .resetViewBeforeLoading(true)
                            // 设置图片在下载前是否重置，复位//

                    .build();

        }

        @Override
        public int getCount() {
            // Safe to read list here because an adapter is only built after list has been
            // assigned.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read by position in getView, so the item and id methods carry no data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag instead of repeating the
            // findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(),R.layout.fragment_my_orderpractice_adapter, null);
                holder.noteHeadImageView = (CircleImageView) convertView.findViewById(R.id.noteHeadImageView);
                holder.noteNameTextView = (TextView) convertView.findViewById(R.id.noteNameTextView);
                holder.noteTimeTextView = (TextView) convertView.findViewById(R.id.noteTimeTextView);
                holder.noteCommentTextView = (TextView) convertView.findViewById(R.id.noteCommentTextView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NoteObtainData.DataBean dataBean = list.get(position);
            String headimg = dataBean.getHeadimg();
            // A null or empty avatar URL shows the placeholder, not the avatar of the row this view
            // showed before.
            imageLoader.displayImage(headimg, holder.noteHeadImageView, options, null);
            String uname = dataBean.getUname();
            String ctime = dataBean.getCtime();
            String note_description = dataBean.getNote_description();
            // Masks the name: "Alice" becomes "A***e", "Li" becomes "L***", "X" becomes "*"; an
            // empty string stays empty and a null name is passed to setText as is.
            if (uname != null) {
                if (uname.length() > 2) {
                    String firstChar = uname.substring(0, 1);
                    String lastChar = uname.substring(uname.length() - 1, uname.length());
                    uname = firstChar + "***" + lastChar;
                } else if (uname.length() == 2) {
                    String firstChar = uname.substring(0, 1);
                    uname = firstChar + "***";
                } else if (uname.length() == 1) {
                    uname = "*";
                }
            }
            holder.noteNameTextView.setText(uname);
            // ctime holds seconds since the epoch as a decimal string, so "1500000000" becomes
            // 1500000000000 ms, formatted in the device's default time zone; a null or non-numeric
            // value throws NumberFormatException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            String d = sdf.format(new Date(Long.parseLong(ctime) * 1000));
            holder.noteTimeTextView.setText(d);
            holder.noteCommentTextView.setText(note_description);
            return convertView;
        }

        /**
         * Holds the four child views of one inflated row.
         */
        public class ViewHolder {
            private CircleImageView noteHeadImageView;
            private TextView noteNameTextView;
            private TextView noteTimeTextView;
            private TextView noteCommentTextView;
        }
    }
    /**
     * Used when the system recreates the fragment; the course id then comes only from the saved
     * arguments.
     */
    public MyOrderPracticeFragment() {
        // Required empty public constructor
    }

    public MyOrderPracticeFragment(String vid) {
        this.vid=vid;
        // Kept in the arguments too, so a fragment the system recreates still knows its course.
        Bundle args = new Bundle();
        args.putString("vid", vid);
        setArguments(args);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Data is requested every time the fragment becomes visible, not just once; before its
        // view exists, onCreateView requests it.
        if(isVisibleToUser && getView() != null){
            //Fragment可见时做加载数据的工作
            initData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading back from the arguments restores the course id after recreation, when the field
        // set by the constructor is lost.
        vid = getArguments().getString("vid");
        getActivity().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        // The preferences file named after the course id stores the video id used to look up
        // chapter and section ids.
        SharedPreferences vidPreferences = getActivity().getSharedPreferences(vid, Context.MODE_PRIVATE);
        String video_id = vidPreferences.getString("video_id", null);
        if (video_id != null) {
            zhangid = DataSet.getDownloadInfo(video_id).getZhangid();
            jieid = DataSet.getDownloadInfo(video_id).getJieid();
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = (LinearLayout) inflater.inflate(R.layout.fragment_my_orderpractice, container, false);
        initView();
        if (getUserVisibleHint()) {
            initData();
        }


        return view;
    }

    /**
     * Every call starts a new task, so overlapping requests are possible and whichever response
     * arrives last sets the list; only the first page of ten is requested.
     */
    private void initData() {
        MbaParameters parms = new MbaParameters();
        parms.add("uid", uid);
        parms.add("kid",vid);
        parms.add("zid", zhangid);
        parms.add("jid", jieid);
        parms.add("page_index","0");
        parms.add("page_size", "10");
        NoteObtainTask noteObtainTask = new NoteObtainTask(getContext(), handler);
        noteObtainTask.execute(parms);

    }

    private void initView() {
        // Must run before any response arrives, because the handler sets the adapter on this
        // ListView; onCreateView calls it before initData.
        noteObtainListView = (ListView) view.findViewById(R.id.noteObtainListView);
        LinearLayout emplyView = (LinearLayout) view.findViewById(R.id.emplyView);
        noteObtainListView.setEmptyView(emplyView);
    }

    /**
     * Forwards the URI to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Rejects any host context that does not implement the listener, failing at attach time rather
     * than on first use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed stops reaching the activity after detachment.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
