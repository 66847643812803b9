/*
 * Keeps a video-keyed record of downloaded videos in an in-memory map and persists it to a single
 * SQLite table. init must run first: it builds the database helper, creates the collections and
 * loads every stored row into the map. Callers then change the map through the add, update and
 * remove methods, move finished items in from the public downloading queue with
 * syncDownloadDataList, and write the whole map back with saveData. The map methods lock on the
 * downloading-queue list, while saveData locks on the helper and copies the map through
 * getDownloadInfos, which takes the list lock.
 */
package com.ixneren.dxkt.common.utils.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixneren.dxkt.modules.download.domain.DownloadInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSet {

    /**
     * Created by init and used for every database access, so any method that touches the database
     * throws a NullPointerException if init has not run.
     */
    private static SQLiteOpenHelper mSqLiteOpenHelper;

    private static final String TAG = "DataSet";

    private static final String DOWNLOADINFO = "downloadinfo";
    /**
     * Keyed by videoId; for a given videoId only one record is kept.
     */
    private static Map<String, DownloadInfo> mDownloadInfoMap;
    /**
     * One list object is reused for every getDownloadInfoWithVid result, so each call clears what
     * the previous caller received.
     */
    private static List mDownloadVidList;//存放下载 vid相匹配的下载对象collections

    //存放下载队列
    public static ArrayList<DownloadInfo> mDownloadingInfos;

    public static void init(Context context) {

        // Database "demo" at version 10; when the stored version differs, onUpgrade runs instead
        // of onCreate.
        mSqLiteOpenHelper = new SQLiteOpenHelper(
                context,
                "demo",
                null,
                10) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The column list must match the one in onUpgrade and the column names read in
                // buildDownloadInfo and written in saveData, so a change to it means changing all
                // four places.
                String sql = "CREATE TABLE IF NOT EXISTS "
                        + DOWNLOADINFO
                        + "("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "isfree VERCHAR, "
                        + "jie_data VERCHAR, "
                        + "user VERCHAR, "
                        + "xuhao VERCHAR, "
                        + "imageurl VERCHAR, "
                        + "coursetitle VERCHAR, "
                        + "videoId VERCHAR, "
                        + "title VERCHAR, "
                        + "video_title VERCHAR, "
                        + "progress INTEGER, "
                        + "progressText VERCHAR, "
                        + "status INTEGER, "
                        + "createTime DATETIME DEFAULT CURRENT_TIMESTAMP, "
                        + "definition INTEGER,"
                        + "courseTime VERCHAR,"
                        + "vid VERCHAR,"
                        + "courseduration VERCHAR,"
                        + "duration VERCHAR,"
                        + "is_play INTEGER,"
                        + "hasExercises VERCHAR,"
                        + "jieid VERCHAR,"
                        + "zhangid VERCHAR,"
                        + "is_favor INTEGER"
                        + ")";
                // createTime is filled by the CURRENT_TIMESTAMP default, since saveData never
                // writes that column.
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (oldVersion != newVersion) {
                    // Dropping the table discards every saved download row; after the upgrade the
                    // map starts empty.
                    db.execSQL("DROP TABLE IF EXISTS " + DOWNLOADINFO);
                    String sql = "CREATE TABLE IF NOT EXISTS "
                            + DOWNLOADINFO
                            + "("
                            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "isfree VERCHAR, "
                            + "jie_data VERCHAR, "
                            + "user VERCHAR, "
                            + "xuhao VERCHAR, "
                            + "imageurl VERCHAR, "
                            + "coursetitle VERCHAR, "
                            + "videoId VERCHAR, "
                            + "title VERCHAR, "
                            + "video_title VERCHAR, "
                            + "progress INTEGER, "
                            + "progressText VERCHAR, "
                            + "status INTEGER, "
                            + "createTime DATETIME DEFAULT CURRENT_TIMESTAMP, "
                            + "definition INTEGER,"
                            + "courseTime VERCHAR,"
                            + "vid VERCHAR,"
                            + "courseduration VERCHAR,"
                            + "duration VERCHAR,"
                            + "is_play INTEGER,"
                            + "hasExercises VERCHAR,"
                            + "jieid VERCHAR,"
                            + "zhangid VERCHAR,"
                            + "is_favor INTEGER"
                            + ")";
                    db.execSQL(sql);

                }
            }
        };

        // Calling init again replaces these collections with new ones, so references to the old
        // ones stop seeing updates.
        mDownloadInfoMap = new HashMap<String, DownloadInfo>();
        mDownloadingInfos = new ArrayList<DownloadInfo>();
        mDownloadVidList = new ArrayList<DownloadInfo>();
        reloadData();
    }

    private static void reloadData() {
        // The finally block closes this connection after loading.
        SQLiteDatabase db = mSqLiteOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Locks the same monitor as every other method that reads or changes the map.
            synchronized (mDownloadingInfos) {
                // The rows are read oldest first, so when two rows share a videoId the later put
                // overwrites the earlier one and the newest row wins. After loading, the HashMap
                // does not keep this order.
                String queryString = "SELECT * FROM " + DOWNLOADINFO + " order by createTime asc";
                cursor = db.rawQuery(queryString, null);
                while (cursor.moveToNext()) {
                    try {
                        DownloadInfo downloadInfo = buildDownloadInfo(cursor);
                        /**
                         *用下载后的视频文件的videoId来做记录的唯一值，以便进行视频的删除，保存，等操作
                         */
                        mDownloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
                    } catch (ParseException parseException) {
                        // A row whose createTime will not parse is logged and skipped, and the
                        // loop goes on with the next row.
                        Log.e("Parse date error", parseException.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure ends the loop, but rows already put into the map stay there.
            Log.e("cursor error", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }


    public static void saveData() {
        // Concurrent saves run one at a time. This lock is not the list lock used by the map
        // methods.
        synchronized (mSqLiteOpenHelper) {

            SQLiteDatabase db;
            try {
                // 创建或打开数据库
                db = mSqLiteOpenHelper.getReadableDatabase();
            } catch (SQLiteException sqlex) {
                sqlex.printStackTrace();
                return;
            }

            if (db == null) {
                Log.d(TAG, "[saveData] 无法打开指定数据库，数据打开后的句柄为null");
                return;
            }
            // The delete and all the inserts form one transaction, so an exception in between
            // rolls back to the rows saved before.
            db.beginTransaction();

            try {
                // Every row is deleted and the whole map is written again, so records removed from
                // the map are gone after the commit.
                db.delete(DOWNLOADINFO, null, null);

                // Iterates over a copy of the map, so the map can change during the save without
                // breaking the loop. Each record is inserted in HashMap order, and each new row
                // gets the time of this save as its createTime.
                for (DownloadInfo downloadInfo : getDownloadInfos()) {

                    ContentValues values = new ContentValues();
                    values.put("isfree", downloadInfo.getIsfree());
                    values.put("jie_data", downloadInfo.getJie_data());
                    values.put("user", downloadInfo.getUser());
                    values.put("xuhao", downloadInfo.getXuhao());
                    values.put("imageurl", downloadInfo.getImageurl());
                    values.put("coursetitle", downloadInfo.getCoursetitle());
                    values.put("videoId", downloadInfo.getVideoId());
                    values.put("title", downloadInfo.getTitle());
                    values.put("video_title", downloadInfo.getVideo_title());
                    values.put("progress", downloadInfo.getProgress());
                    values.put("progressText", downloadInfo.getProgressText());
                    values.put("status", downloadInfo.getStatus());
                    values.put("definition", downloadInfo.getDefinition());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    values.put("courseTime", downloadInfo.getCourseTime());
                    values.put("vid", downloadInfo.getVid());
                    values.put("courseduration", downloadInfo.getCourseduration());
                    values.put("duration", downloadInfo.getDuration());  //整个视频时长
                    values.put("is_play", downloadInfo.getIs_play());
                    values.put("hasExercises", downloadInfo.getHasExercises());
                    values.put("jieid", downloadInfo.getJieid());
                    values.put("zhangid", downloadInfo.getZhangid());
                    values.put("is_favor", downloadInfo.getIs_favor());
                    db.insert(DOWNLOADINFO, null, values);
                }

                // Without this call, endTransaction rolls back instead of committing.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("db error", e.getMessage());
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * 获取已下载视频的集合（不包含正在下载的）
     */
    public static ArrayList<DownloadInfo> getDownloadInfos() {
        // Returns a new list, so a caller can iterate it or change it without holding the lock.
        // The DownloadInfo objects in it are the same objects as in the map.
        synchronized (mDownloadingInfos) {
            return new ArrayList<DownloadInfo>(mDownloadInfoMap.values());
        }
    }

    /**
     * 识别VideoId是否存在
     *
     * @param strVideoId
     */
    public static boolean hasDownloadInfo(String strVideoId) {
        synchronized (mDownloadingInfos) {
            return mDownloadInfoMap.containsKey(strVideoId);
        }
    }

    /**
     * 根据videoId获取下载对象
     */
    public static DownloadInfo getDownloadInfo(String videoid) {
        // Reads the map without taking the list lock that the other map methods use.
        return mDownloadInfoMap.get(videoid);
    }

    public static List<DownloadInfo> getDownloadInfoWithVid(String vid) {

        synchronized (mDownloadingInfos) {
            mDownloadVidList.clear();
            for (DownloadInfo di : mDownloadInfoMap.values()) {
                // Each stored record needs a non-null vid, or this call throws a
                // NullPointerException.
                if (di.getVid().equals(vid)) {
                    mDownloadVidList.add(di);
                }
            }
            // Returns the shared field, not a copy; for example, a list received for vid "a" is
            // emptied and refilled by a later call for vid "b".
            return mDownloadVidList;
        }
    }

    public static void addDownloadInfo(DownloadInfo downloadInfo) {

        synchronized (mDownloadingInfos) {
            // An existing record with the same videoId is kept, unlike updateDownloadInfo, which
            // replaces it.
            if (!mDownloadInfoMap.containsKey(downloadInfo.getVideoId())) {
                mDownloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
            }
        }
    }
    /**
     * 删除videoId对应的下载信息
     *
     * @param videoId videoId
     */
    public static void removeDownloadInfo(String videoId) {
        synchronized (mDownloadingInfos) {
            mDownloadInfoMap.remove(videoId);

        }
    }

    /**
     * 更新DownloadInfo数据
     */
    public static void updateDownloadInfo(DownloadInfo downloadInfo) {
        synchronized (mDownloadingInfos) {
            mDownloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
        }
    }

    /**
     * 同步状态为成功的下载数据
     */
    public static void syncDownloadDataList() {
        // Moves every queue entry with status 400 into the map, replacing any record with the same
        // videoId. For example, a queue of A (status 400) and B (another status) leaves A in the
        // map and only B in the queue.
        synchronized (mDownloadingInfos) {
            ArrayList<DownloadInfo> tempList = new ArrayList<>();
            for (DownloadInfo di : mDownloadingInfos) {
                if (di.getStatus() == 400) {
                    tempList.add(di);
                    mDownloadInfoMap.put(di.getVideoId(), di);
                }
            }
            // Entries are gathered first and removed after the loop, because removing them from
            // the list inside the for-each loop would throw a ConcurrentModificationException.
            mDownloadingInfos.removeAll(tempList);
        }
    }

    private static DownloadInfo buildDownloadInfo(Cursor cursor) throws ParseException {
        // The pattern matches the "yyyy-MM-dd HH:mm:ss" text that SQLite writes for
        // CURRENT_TIMESTAMP.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createTimeText = cursor.getString(cursor.getColumnIndex("createTime"));
        Date createTime = formater.parse(createTimeText);
        // Each named column must exist in the result, or getColumnIndex returns -1 and the get
        // call fails. The arguments do not follow the table's column order, so any reordering must
        // be checked against the DownloadInfo constructor.
        DownloadInfo info = new DownloadInfo(cursor.getString(cursor.getColumnIndex("isfree")),
                cursor.getString(cursor.getColumnIndex("jie_data")),
                cursor.getString(cursor.getColumnIndex("user")),
                cursor.getString(cursor.getColumnIndex("xuhao")),
                cursor.getString(cursor.getColumnIndex("hasExercises")),
                cursor.getString(cursor.getColumnIndex("zhangid")),
                cursor.getString(cursor.getColumnIndex("jieid")),
                cursor.getString(cursor.getColumnIndex("imageurl")),
                cursor.getString(cursor.getColumnIndex("coursetitle")),
                cursor.getString(cursor.getColumnIndex("videoId")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getInt(cursor.getColumnIndex("progress")),
                cursor.getString(cursor.getColumnIndex("progressText")),
                cursor.getInt(cursor.getColumnIndex("status")),
                createTime,
                cursor.getString(cursor.getColumnIndex("video_title")),
                cursor.getInt(cursor.getColumnIndex("definition")),
                cursor.getString(cursor.getColumnIndex("courseTime")),
                cursor.getString(cursor.getColumnIndex("vid")),
                cursor.getString(cursor.getColumnIndex("courseduration")),
                cursor.getString(cursor.getColumnIndex("duration")),
                cursor.getInt(cursor.getColumnIndex("is_play")),
                cursor.getInt(cursor.getColumnIndex("is_favor")));
        return info;
    }

}
