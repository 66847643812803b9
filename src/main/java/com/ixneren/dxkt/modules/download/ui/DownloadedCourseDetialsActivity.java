/*
 * Lists the downloaded videos of one course, which arrive in the launching Intent as a serialized
 * DownloadInfo list under "data", with the course name under "tabel". DetailsAdapter draws one row
 * per entry by reading the shared list field directly by position. Tapping a row records that
 * video as last played, both in the course's own SharedPreferences file and in DataSet, then opens
 * CourseBuiedInfo. A long press deletes one entry after confirmation, and the toolbar menu deletes
 * them all. Each deletion resets the entry in DataSet, saves it, removes the local media file and
 * shrinks the list before the adapter is notified.
 */
package com.ixneren.dxkt.modules.download.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dxkt.common.utils.download.DataSet;
import com.ixneren.dxkt.common.utils.download.MediaUtil;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.download.domain.DownloadInfo;
import com.ixneren.dxkt.modules.mycourse.ui.CourseBuiedInfo;
import com.example.doxue.R;
import com.renraro.version.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;

public class DownloadedCourseDetialsActivity extends AppCompatActivity {

    private ListView detailsListView;
    /**
     * Entries shown on screen; the adapter reads this list by index, so any removal here must be
     * followed by notifyDataSetChanged to keep rows and indices in step.
     */
    private ArrayList<DownloadInfo> list;
    private DetailsAdapter detailsAdapter;
    private static String TAG = "DOWNLOADED";
    ArrayList<String[]> arrayList = new ArrayList<>();
    /**
     * Course name from the Intent, used both as the toolbar title and as the "clear" extra of the
     * clearAll broadcast.
     */
    private String tabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_course_detials);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        // The unchecked cast requires the caller to put an ArrayList of DownloadInfo under "data";
        // the adapter calls list.size(), so a missing extra fails as soon as the list is drawn.
        list = (ArrayList<DownloadInfo>) getIntent().getSerializableExtra("data");
        tabel = getIntent().getStringExtra("tabel");
        actionbar.setTitle(tabel);

        //去适配器初始化数据
        detailsListView = (ListView) findViewById(R.id.downloadedDetailsLV);
        // Runs after detailsListView is looked up, because initData attaches the adapter to it.
        initData();


    }

    private void initData() {
        detailsAdapter = new DetailsAdapter();
        detailsListView.setAdapter(detailsAdapter);


    }


    //判断是否是老版本的课程
    private boolean oldCource(final int position) {
        // A courseTime of "1" marks the course as expired: the method returns true and shows a
        // repurchase dialog; any other value returns false with no dialog. The return does not
        // wait for the user, since show() does not block.
        final DownloadInfo downloadInfo = list.get(position);
        String courseTime = downloadInfo.getCourseTime();
        System.out.println("++++++" + courseTime);
        boolean isoldCource = false;
        if (courseTime.equals("1")) {
            isoldCource = true;
            final AlertDialog.Builder builder = new AlertDialog.Builder(getBaseContext());
            RelativeLayout view = (RelativeLayout) View.inflate(getBaseContext(), R.layout.dialog_custom, null);
            TextView tv = (TextView) view.findViewById(R.id.dialogTextView);
            tv.setText("课程已过期，是否重新购买？");
            builder.setView(view);
            builder.setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty or null course duration sends the user to the interview course
                    // page, otherwise to the video course page; both receive the same "vid".
                    if (TextUtils.isEmpty(downloadInfo.getCourseduration())) {
                        Intent courseInfo = new Intent(getBaseContext(), CourseInterviewCourseDetailActivity.class);
                        courseInfo.putExtra("vid", downloadInfo.getVid());
                        startActivity(courseInfo);
                    } else {
                        Intent courseInfo = new Intent(getBaseContext(), CourseVideoCourseDetailActivity.class);
                        courseInfo.putExtra("vid", downloadInfo.getVid());
                        startActivity(courseInfo);

                    }
                }
            });
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
        return isoldCource;

    }

    /**
     * Confirmation step before deleting a single row; only the positive button calls deleteItem
     * with the row index captured by getView.
     */
    private void showMyDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定删除吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteItem(position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();
    }

    /**
     * Resets progress, progress text and status so DataSet treats the video as not downloaded,
     * persists that, then deletes the media file and finally drops the row.
     */
    private void deleteItem(int position) {
        DownloadInfo downloadInfo = list.get(position);
        String videoId = downloadInfo.getVideoId();
        downloadInfo.setProgress(0);
        downloadInfo.setProgressText("0M/OM");
        downloadInfo.setStatus(0);
        DataSet.updateDownloadInfo(downloadInfo);
        DataSet.saveData();
        // Looks for the .mp4 first and falls back to .pcm only when no .mp4 exists, so for a video
        // id with both files only the .mp4 is removed in this call.
        File file = MediaUtil.createFile(videoId, ".mp4");
        if (file.exists()) {
            file.delete();
        } else {
            file = MediaUtil.createFile(videoId, ".pcm");
            if (file.exists()) {
                file.delete();
            }
        }
        // Removal happens last because list.get(position) above needs the entry still in place;
        // later rows shift down one index and are rebound after notifyDataSetChanged.
        list.remove(position);
        detailsAdapter.notifyDataSetChanged();

    }

    private void showMyDialogAll() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定删除全部吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteItemAll();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();
    }

    /**
     * Same reset and file removal as deleteItem, applied to every entry; DataSet.saveData is
     * called once after the loop instead of once per entry.
     */
    private void deleteItemAll() {
        for (int i = 0; i < list.size(); i++) {
            DownloadInfo downloadInfo = list.get(i);
            downloadInfo.setProgress(0);
            downloadInfo.setProgressText("0M/OM");
            downloadInfo.setStatus(0);
            DataSet.updateDownloadInfo(downloadInfo);
            File file = MediaUtil.createFile(downloadInfo.getVideoId(), ".mp4");
            if (file.exists()) {
                file.delete();
            } else {
                file = MediaUtil.createFile(downloadInfo.getVideoId(), ".pcm");
                if (file.exists()) {
                    file.delete();
                }
            }


        }
        // The list is cleared only after the loop, since the loop bound is list.size() and
        // clearing earlier would skip every entry.
        list.clear();
        DataSet.saveData();
        detailsAdapter.notifyDataSetChanged();

        // The "clearAll" action carries the course name under "clear", so receivers of that action
        // can tell which course was emptied.
        Intent clearAll = new Intent("clearAll");
        clearAll.putExtra("clear", tabel);
        sendBroadcast(clearAll);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Inner class so it can read list, showMyDialog and the activity's context without passing
     * them in.
     */
    class DetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Every call inflates a fresh row, so the listeners attached below always capture the
            // position of this call.
            LinearLayout view = (LinearLayout) View.inflate(getBaseContext(), R.layout.version_downloadeditem, null);
            TextView child_videoTitle = (TextView) view.findViewById(R.id.child_videoTitle);
            TextView child_duration = (TextView) view.findViewById(R.id.child_duration);
            ImageButton loadedButton = (ImageButton) view.findViewById(R.id.loadedButton);

            child_videoTitle.setText(list.get(position).getVideo_title());
            child_duration.setText(list.get(position).getDuration());
            loadedButton.setImageResource(R.drawable.icon_downloadfinish);
            loadedButton.setBackgroundColor(Color.WHITE);

            RelativeLayout itemloadedRL = (RelativeLayout) view.findViewById(R.id.itemloadedRL);
            itemloadedRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The course vid names a per-course SharedPreferences file that remembers
                    // which video of that course was played last.
                    String vid = list.get(position).getVid();
                    Log.d(TAG, vid);
                    //将该课程上次播放的视频标记为2，当前视频标记为1并记为上次播放
                    SharedPreferences vidPreferences = getSharedPreferences(vid, Context.MODE_PRIVATE);
                    // An empty default means no video of this course has been played yet, so no
                    // earlier entry is marked.
                    String lastVideoId = vidPreferences.getString("video_id", "");
                    if (!lastVideoId.equals("")) {
                        // The previous video is set to 2 before the current one is set to 1; if
                        // the same video is tapped twice, the later setIs_play(1) wins and it
                        // stays 1.
                        DataSet.getDownloadInfo(lastVideoId).setIs_play(2);

                    }
                    SharedPreferences.Editor vidEditor = vidPreferences.edit();
                    String video_id = list.get(position).getVideoId();
                    DataSet.getDownloadInfo(video_id).setIs_play(1);
                    vidEditor.putString("video_id", video_id);
                    vidEditor.putInt("progresssign", 2);
                    // commit writes synchronously, so the new last-played id is stored before
                    // startActivity runs.
                    vidEditor.commit();


                    // The preference and DataSet updates above happen even when vid is empty; only
                    // navigation is skipped, and a toast is shown instead.
                    if (!TextUtils.isEmpty(vid)) {
                        //启动课程详情页
                        Intent intent = new Intent(getBaseContext(), CourseBuiedInfo.class);
                        intent.putExtra("vid", vid);
                        // Both "vid" and "kid" receive the course vid.
                        intent.putExtra("kid", vid);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "未成功建立索引，请前往我的课程观看", Toast.LENGTH_LONG).show();
                    }


                }
            });
            itemloadedRL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMyDialog(position);
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire and open the course.
                    return true;
                }
            });
            return view;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu holding the deleteitem action that handles in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.actionbar_deleterall, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two items handled here; any other item defers to the superclass
        // result.
        boolean status = true;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.deleteitem:
                showMyDialogAll();
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;

    }
}
