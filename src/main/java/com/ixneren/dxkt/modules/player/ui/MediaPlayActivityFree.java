/*
 * Lets a course section be watched from the course detail page, either in full or as a
 * time-limited trial. onCreate reads the "videoId" and "videoTitle" extras and decides whether the
 * section is bought by scanning the chapter list held statically by CourseDetailFragment. It then
 * shows or clears the trial hint and places a PlayerFragment into the container. The fragment gets
 * a trial length of 0 when bought and TRIAL_SECONDS otherwise.
 */
package com.ixneren.dxkt.modules.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.example.doxue.R;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.mycourse.ui.CourseDetailFragment;
import com.ixneren.dxkt.modules.mycourse.ui.PlayerFragment;
import com.renraro.version.bean.SectionBean;

/**
 * 课程详情页的"免费试看"/"继续观看"：播放 extra "videoId"（标题 "videoTitle"）这一节。
 * 该节已购买且未过期时完整播放，否则只能试看前 90 秒（与详情页播放器的试看时长相同）。
 * 课程详情页的播放器（MediaPlayFragment）离不开详情页本身，所以这里用课节播放器 PlayerFragment
 */
public class MediaPlayActivityFree extends BaseActivity implements PlayerFragment.OnFragmentInteractionListener {
    /** 试看秒数 */
    private static final int TRIAL_SECONDS = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play_free);
        String videoId = getIntent().getStringExtra("videoId");
        String videoTitle = getIntent().getStringExtra("videoTitle");
        // The toolbar is set up before the id check, so even an activity that finishes at once has
        // a title; an empty title falls back to "试看".
        initToolbar(TextUtils.isEmpty(videoTitle) ? "试看" : videoTitle);
        // Without an id there is nothing to play, so the activity closes before any view lookup or
        // fragment is created.
        if (TextUtils.isEmpty(videoId)) {
            Toast.makeText(this, "暂无可播放的视频", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        boolean bought = isSectionBought(videoId);
        TextView tvHint = (TextView) findViewById(R.id.tv_free_play_hint);
        tvHint.setText(bought ? "" : "未购买的课程可试看" + TRIAL_SECONDS + "秒");
        // On recreation the fragment manager restores the existing PlayerFragment, so adding it
        // again here would stack a second player.
        if (savedInstanceState == null) {
            PlayerFragment playerFragment = PlayerFragment.newTrialInstance(CourseVideoCourseDetailActivity.vid,
                    videoId, videoTitle, bought ? 0 : TRIAL_SECONDS);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.free_player_container, playerFragment)
                    .commit();
        }
    }

    /**
     * 该节已购买且未过期（详情页目录里的小节）
     */
    private boolean isSectionBought(String videoId) {
        // Expiry times are unix seconds, so the clock is divided down to seconds before comparing.
        long currenttime = System.currentTimeMillis() / 1000;
        for (SectionBean.DataBean.DirBean chapter : CourseDetailFragment.chapterList) {
            if (chapter.getJielist() == null) {
                continue;
            }
            for (SectionBean.DataBean.DirBean.JielistBean section : chapter.getJielist()) {
                // The first section whose video_id matches decides the result; later duplicates
                // are never looked at.
                if (videoId.equals(section.getVideo_id())) {
                    try {
                        // Both conditions must hold, and the time test is strict: an expire_time
                        // equal to now counts as expired. A null or non-numeric expire_time makes
                        // parseLong throw, which yields false.
                        return section.getIsBuy() == 1 && Long.parseLong(section.getExpire_time()) > currenttime;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onFragmentInteraction(boolean isContinuous, String video_id) {

    }
}
