package com.bravitra.agplove53.y2014.daejeonbus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitra.agplove53.y2014.daejeonbus.util.DateUtil;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The user's database "new_user.db": bookmarks, schedules (daily arrival alarms, registered by
 * ScheduleManager) and the route and station search history. A row keeps its keys and dates in
 * columns and the whole BaseVo, serialized, in "vo".
 */
public class BusDatabase extends SQLiteOpenHelper {

    public static String TAG = BusDatabase.class.getSimpleName();
    // 싱글톤
    public static BusDatabase busInstance = null;
    // 버전
    public static int DB_USER_VERSION = 1;

    // 테이블별 이름
    String bookMarkTable = "BookMark";
    String scheduleTable = "Schedule";
    String routeHistoryTable = "RouteHistory";
    String stationHistoryTable = "StationHistory";

    // 생성문
    String createBookMarkTableSql = "CREATE TABLE " + bookMarkTable + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, region TEXT, saveType TEXT, saveKey TEXT, viewName TEXT, vo BLOB, regDate TEXT, regSelectDate TEXT, regSelectTime TEXT)";
    // a daily alarm at hour:min ("HH", "mm") for the stop in vo, its route as voRoute; useYn "Y" when on
    String createScheduleTableSql = "CREATE TABLE " + scheduleTable + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, useYn TEXT, hour TEXT, min TEXT, vo BLOB)";
    String createRouteHistoryTableSql = "CREATE TABLE " + routeHistoryTable + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, region TEXT, routeId TEXT, vo BLOB, regDate TEXT)";
    String createStationHistoryTableSql = "CREATE TABLE " + stationHistoryTable + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, region TEXT, stationId TEXT, vo BLOB, regDate TEXT)";

    private SQLiteDatabase database;

    private BusDatabase(final Context context) {
        super(context, "new_user.db", null, DB_USER_VERSION);
        // Opening the file here runs onCreate on a new file, so the tables exist before any query.
        // onUpgrade runs when DB_USER_VERSION is above the file's version.
        database = getWritableDatabase();
    }

    public synchronized static BusDatabase getInstance(final Context context) {
        if (busInstance == null) {
            // The application context keeps the shared instance from holding an activity.
            busInstance = new BusDatabase(context.getApplicationContext());
        }
        return busInstance;
    }

    /**
     * Closes the file and drops the instance, so the next getInstance opens the file again (e.g.
     * after a restore replaced it).
     */
    @Override
    public synchronized void close() {
        // A BusDatabase kept from before close still points at the closed database; take a new one
        // from getInstance.
        if (busInstance != null) {
            database.close();
            busInstance = null;
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(createBookMarkTableSql);
        db.execSQL(createScheduleTableSql);
        db.execSQL(createRouteHistoryTableSql);
        db.execSQL(createStationHistoryTableSql);
    }

    /**
     * This only logs, so raising DB_USER_VERSION leaves an existing file's tables unchanged. A
     * schema change needs its statements here.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        DebugLog.i(TAG, "BusDb Upgrading database from version " + oldVersion + " to " + newVersion + ".");
    }

    /**
     * Stores a bookmark of vo (its region) under saveType ("stationId", "routeId" or
     * "routeId_stationId") and key, named title; regDate is now ("yyyy-MM-dd hh:mm:ss"), and so is
     * the last selection. The flag changes nothing (its caller passes false). Returns false when it
     * could not be stored.
     */
    public boolean insertBookMark(String saveType, String key, String title, BaseVo vo, boolean flag) {
        // vo must be Serializable; otherwise writeObject throws, and the catch returns false.
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(vo);
            // ObjectOutputStream buffers its data, so the flush must come before toByteArray or
            // the blob can lack the end of the object.
            out.flush();
            // The last selection starts as the moment of insertion, split into a date and a
            // 24-hour time. Nothing here rejects a second row with the same region, saveType and
            // key.
            database.execSQL("insert into " + bookMarkTable + " (region, saveType, saveKey, viewName, vo, regDate, regSelectDate, regSelectTime) values (?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{vo.getRegion(), saveType, key, title, bytes.toByteArray(),
                            DateUtil.getToday("yyyy-MM-dd hh:mm:ss"), DateUtil.getToday("yyyy-MM-dd"), DateUtil.getToday("HH:mm")});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Whether a bookmark of region, saveType and key exists.
     */
    public boolean selectBookMarkKey(String region, String saveType, String key) {
        // The result is true for one matching row or many.
        try (Cursor c = database.rawQuery("select id from " + bookMarkTable + " where region = ? and saveType = ? and saveKey = ?", new String[]{region, saveType, key})) {
            return c.moveToFirst();
        }
    }

    /**
     * Deletes the bookmarks of region, saveType and key; false when there was none or it failed.
     */
    public boolean deleteBookMarkKey(String region, String saveType, String key) {
        try {
            // Every matching row is removed; the count returned by delete is the number of rows.
            return database.delete(bookMarkTable, "region = ? and saveType = ? and saveKey = ?", new String[]{region, saveType, key}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The schedules, each the stop BaseVo of its row with the row's id, useYn, hour and min; empty
     * when they cannot be read (e.g. a restored file without the table).
     */
    public ArrayList<BaseVo> selectScheduleList() {
        ArrayList<BaseVo> list = new ArrayList<>();
        // Row order is insertion order. The reads below take columns by their position in this
        // select (vo is 4).
        try (Cursor c = database.rawQuery("select id, useYn, hour, min, vo from " + scheduleTable + " order by id", null)) {
            while (c.moveToNext()) {
                // A row stored before BaseVo's serialized form changed fails here. Because the
                // catch surrounds the whole loop, the list then holds only the rows before it.
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(4)))) {
                    BaseVo vo = (BaseVo) in.readObject();
                    // These columns override whatever the serialized object held for the same
                    // fields.
                    vo.setId(c.getString(0));
                    vo.setUseYn(c.getString(1));
                    vo.setHour(c.getString(2));
                    vo.setMin(c.getString(3));
                    list.add(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes the whole route search history; false when it failed.
     */
    public boolean deleteRouteHistoryAll() {
        try {
            // The count is not checked, so an already empty table also gives true.
            database.delete(routeHistoryTable, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the whole station search history; false when it failed.
     */
    public boolean deleteStationHistoryAll() {
        try {
            database.delete(stationHistoryTable, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The bookmarks of saveType ("" for all) in the order they were added: each is its stored
     * BaseVo with the row's saveType, name and dates, and an empty voRoute when it has none.
     */
    public ArrayList<BaseVo> selectBookMark(String saveType) throws IOException, ClassNotFoundException {
        ArrayList<BaseVo> bookMarks = new ArrayList<>();
        // saveType is bound twice. With "", the first test holds for every row; otherwise only
        // rows of that saveType match.
        try (Cursor c = database.rawQuery("select saveType, viewName, vo, regDate, regSelectDate, regSelectTime from " + bookMarkTable + " where ? = '' or saveType = ? order by id", new String[]{saveType, saveType})) {
            while (c.moveToNext()) {
                // Unlike selectScheduleList, a row that cannot be deserialized throws out of this
                // method, and no list is returned.
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(2)))) {
                    BaseVo vo = (BaseVo) in.readObject();
                    vo.setSaveType(c.getString(0));
                    vo.setViewName(c.getString(1));
                    vo.setRegDate(c.getString(3));
                    vo.setRegSelectDate(c.getString(4));
                    vo.setRegSelectTime(c.getString(5));
                    // Callers can then read voRoute's fields directly, and objectisEmpty reports
                    // this placeholder as empty.
                    if (vo.getVoRoute() == null) {
                        vo.setVoRoute(new BaseVo());
                    }
                    bookMarks.add(vo);
                }
            }
        }
        return bookMarks;
    }
}
