/*
 * Wraps one SQLite file of bus and metro reference data: stations, routes, metro timetables and
 * vehicle route categories. A single shared helper, obtained through getInstance, opens the file
 * in its constructor and keeps that handle for all reads and writes. Most query methods build SQL
 * text, bind string arguments, walk a cursor into BaseVo objects and close the cursor in a finally
 * block. Query failures are printed and swallowed, so callers get a BaseVo with no setter called,
 * or an empty or partial list, instead of an exception. selectMyAround pairs a coarse SQL bounding
 * box with an in-memory circle test and a sort by distance, and selectMetroTimePk regroups metro
 * times into one entry per hour.
 */
package com.bravitra.agplove53.y2014.daejeonbus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;
import android.location.Location;
import android.text.TextUtils;

import com.bravitra.agplove53.y2014.daejeonbus.location.GeoUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Holds one open database handle for its whole lifetime. The SQLiteOpenHelper base compares the
 * file with DB_INFO_VERSION when that handle is first opened and decides whether onCreate or
 * onUpgrade runs.
 */
public class InfoDatabase extends SQLiteOpenHelper {
    
    /**
     * Log tag for the DebugLog calls in this class, taken from the simple class name.
     */
    public static String TAG = InfoDatabase.class.getSimpleName();    
    // 싱글톤
    public static InfoDatabase infoInstance = null;
    // 버전
    public static int DB_INFO_VERSION = 1;
        
    // 테이블별 이름
    String routeTable = "Route";
    /**
     * The SQL field initializers below read these table-name fields by simple name. Java rejects
     * that kind of forward reference, so these fields must stay declared above the strings that
     * use them.
     */
    String stationTable = "Station";
    String warningTable = "Warning";
    String metroTimeTable = "MetroTime";
    String routeCategoryTable = "RouteCategory";
    
    
    // 생성문
    String createRouteTableSql = "CREATE TABLE " + routeTable + " ( region TEXT, routeType TEXT, routeId TEXT, routeIdSub TEXT, routeNumber TEXT, routeNumberSub TEXT, routeClass TEXT, routeDirection TEXT, routeArea TEXT, distance TEXT, drivingCount TEXT, weekInterval TEXT, saturInterval TEXT, holiInterval TEXT, startStationId TEXT, startStation TEXT, lastStationId TEXT, lastStation TEXT, turnStationId TEXT, turnStation TEXT, weekStartTime TEXT, weekLastTime TEXT, saturStartTime TEXT, saturLastTime TEXT, holiStartTime TEXT, holiLastTime TEXT, company TEXT, tel TEXT,  fax TEXT,  routeTemp TEXT,  useYn TEXT)";
    /**
     * Coordinates are stored as NUMERIC latX and longY. The queries in this class read cosLatX and
     * sinLatX back only under other aliases, and no select here reads cosLongY or sinLongY.
     */
    String createStationTableSql = "CREATE TABLE " + stationTable + " ( region TEXT, stationId TEXT, stationIdSub TEXT, stationQr TEXT, stationName TEXT, stationArea TEXT, stationType TEXT, latX NUMERIC, longY NUMERIC, cosLatX NUMERIC, sinLatX NUMERIC, cosLongY NUMERIC, sinLongY NUMERIC,  stationTemp TEXT,  useYn TEXT)";
    /**
     * The Warning table has a single text column. Its name is written as a quoted literal followed
     * by a tab character, and SQLite accepts both as a column definition.
     */
    String createWarningTableSql = "CREATE TABLE " + warningTable +" ( 'warning'\tTEXT)";
    /**
     * The insert names the column Warning while the table declares warning. SQLite matches column
     * names without regard to case, so the row lands in that column. The table has no unique key,
     * so insert or replace acts as a plain insert, and because onCreate runs once per new file,
     * one row results.
     */
    String insertWarningSql =  "insert or replace into Warning  (  Warning )  values  ('DB의 모든 문구 및 데이터에 대한 무단 도용 및 복제 사용을 금지합니다. 무단 복제 사용시  관계 법령에 의거 처벌을 받을 수 있습니다.' )" ;
    /**
     * hour and min are stored as TEXT, which is why the timetable queries CAST them to INTEGER
     * when sorting. isLast is also text and is passed through unchanged.
     */
    String createMetroTimeTableSql = "CREATE TABLE " + metroTimeTable + " ( region TEXT, stationId TEXT, stationIdSub TEXT, direction TEXT, weekType TEXT, hour TEXT, min TEXT, lastStation TEXT,  isLast TEXT,  timeTemp TEXT,  useYn TEXT)";
    /**
     * Vehicle category rows have no key. insertRouteCategory appends rows to this table, and
     * getRouteCategory reads at most one of them with limit 1.
     */
    String createRouteCategoryTableSql = "CREATE TABLE " + routeCategoryTable + " ( vehicleId TEXT, vehicleNumber TEXT, category TEXT, company TEXT)";
    
    // 인덱스 생성 
    String routeIdIndexSql = "CREATE INDEX Route_idx01 ON " + routeTable + " (region, routeId, routeIdSub, useYn);";
    /**
     * Like Route_idx01, this index leads with region and ends with useYn. Those are the columns
     * getRouteNumberPk filters on, together with routeNumber and routeNumberSub.
     */
    String routeNumberIndexSql = "CREATE INDEX Route_idx02 ON " + routeTable + " (region, routeNumber, routeNumberSub, useYn);";
    String stationIdIndexSql = "CREATE INDEX Station_idx01 ON " + stationTable + " (region, stationId, stationIdSub, useYn);";
    /**
     * The column is spelled UseYn here. SQLite column names are case-insensitive, so this indexes
     * useYn, the column getStationQrPk filters on together with region and stationQr.
     */
    String stationQrIndexSql = "CREATE INDEX Station_idx02 ON " + stationTable + " (region, stationQr, UseYn);";
    String metroTimeIndexSql = "CREATE INDEX MetroTime_idx01 ON " + metroTimeTable + " (region, stationId, stationIdSub, direction, weekType);";
    /**
     * Matches getRouteCategory, which filters on vehicleId, vehicleNumber or both.
     */
    String routeCategoryIndexSql = "CREATE INDEX RouteCategory_idx01 ON " + routeCategoryTable + " (vehicleId, vehicleNumber);";
    
    /**
     * The handle opened once in the constructor and shared by every query and write in this class.
     * close() is the only place in this class that closes it.
     */
    private SQLiteDatabase database;
    /**
     * The application context handed in by getInstance. selectMyAround uses it to build
     * AppPreferences.
     */
    Context context;

    /**
     * Orders stations nearest first by the distance that selectMyAround stores on each BaseVo.
     * Double.compare gives a total order: equal distances compare as 0, and NaN sorts after every
     * number.
     */
    private static final Comparator<BaseVo> STATION_DISTANCE_COMPARATOR = new Comparator<BaseVo>() {
        @Override
        public int compare(final BaseVo object1, final BaseVo object2) {
            return Double.compare(object1.getStationDistance(), object2.getStationDistance());
        }
    };

    /**
     * The constructor is private, so getInstance is the only way to build a helper. It opens the
     * file at once, so the first getInstance call does the disk work, including onCreate when the
     * file does not exist yet.
     */
    private InfoDatabase(final Context context) {
        // The file name and version decide which database is opened. Raising DB_INFO_VERSION makes
        // SQLiteOpenHelper call onUpgrade on the next open.
        super(context, "new_info.db", null, DB_INFO_VERSION);
        // getReadableDatabase returns a writable handle unless the file cannot be opened for
        // writing, so later writes go through this same field. The context field is assigned only
        // after this call, so onCreate and onOpen, which run inside it, cannot use that field.
        database = getReadableDatabase();
        this.context = context;
    }

    /**
     * Creates the shared helper lazily. The method is synchronized on the class, so two threads
     * calling at once cannot both see null and open the file twice. Passing the application
     * context keeps the helper from holding a shorter-lived caller such as an Activity.
     */
    public synchronized static InfoDatabase getInstance(final Context context) {
        if (infoInstance == null) {
            DebugLog.i(TAG, "abcdefg InfoDb 오후 5:36_37_getInstance=null");
            infoInstance = new InfoDatabase(context.getApplicationContext());
        }
        return infoInstance;
    }

    /**
     * Closes the shared handle and clears the singleton, so the next getInstance builds and opens
     * a new helper. A caller still holding this instance is left with a closed database, and its
     * queries fall into their catch blocks, so callers must fetch a fresh instance after closing.
     * When the singleton is already null, the method only logs.
     */
    @Override
    public synchronized void close() {
        if (infoInstance != null) {
            DebugLog.i(TAG, "abcdefg InfoDb close오후 5:32_52_close=not null");
            database.close();
            infoInstance = null;
        } else {
            DebugLog.i(TAG, "abcdefg InfoDb close오후 5:33_55_close=null");
        }
    }

    /**
     * Creates the tables and indices and inserts the warning row.
     * @param db The database.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // All creation steps share one try block, so a failure in any statement skips every later
        // table, the warning row and all indices; it is thrown on, so the creation is rolled back
        // and runs again on the next open.
        try {
            // create tables
            db.execSQL(createRouteTableSql);
            db.execSQL(createStationTableSql);
            db.execSQL(createWarningTableSql);
            db.execSQL(createMetroTimeTableSql);
            db.execSQL(createRouteCategoryTableSql);
            
            // insert warning
            db.execSQL(insertWarningSql);
            
            // create indices
            db.execSQL(routeIdIndexSql);
            // The indices are created once their tables exist. At this point only the Warning
            // table holds a row, so building them costs little.
            db.execSQL(routeNumberIndexSql);
            db.execSQL(stationIdIndexSql);
            db.execSQL(stationQrIndexSql);
            db.execSQL(metroTimeIndexSql);
            db.execSQL(routeCategoryIndexSql);
            
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * Only logs the version change; the schema is left as it is.
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        DebugLog.i(TAG, "InfoDb Upgrading database from version " + oldVersion + " to "
                + newVersion + ".");
    }

    /**
     * Logs that the database has been opened.
     *
     * @param db The database.
     */
    @Override
    public void onOpen(final SQLiteDatabase db) {
            DebugLog.i(TAG, "InfoDb opened database [new_info.db].");
    }
    
    /**
     * Runs a caller-supplied statement on the shared handle with no bound arguments, after logging
     * the full SQL. A failing statement is printed and swallowed, so the caller cannot tell
     * whether the change took effect.
     */
    public void queryExcute(String sql) {
        DebugLog.i(TAG, " \n관리자 InfoDb query 실행\n" + sql + " \n ");
        
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            DebugLog.i(TAG, " \n관리자 InfoDb query 실행 오류발생\n ");
            e.printStackTrace();
        }
    }
    
    
    // 정류장 아이디로 정류장 정보 조회
    public BaseVo getStationIdPk(int type, String param1, String param2, String param3){
        
        // Starts as an empty BaseVo. If no row matches, this object, with no setter called, is
        // what the caller gets back.
        BaseVo stationVor = new BaseVo();
        
        // ifnull turns NULL text columns into '' and NULL coordinates into 0, so the fields filled
        // below never receive null from these columns. Only rows with useYn = 'Y' count, and the
        // conditions built next are appended with and.
        String stationIdPk = "select "   
                + "ifnull(region,'') region, "
                + "ifnull(stationId,'') stationId, "
                + "ifnull(stationIdSub,'') stationIdSub, "
                + "ifnull(stationQr,'')  stationQr, "
                + "ifnull(stationName,'') stationName, "
                + "ifnull(stationArea,'') stationArea, "
                + "ifnull(stationType,'') stationType, "
                + "ifnull(latX,0) latX, "
                + " ifnull(longY,0) longY, "
                + " ifnull(stationTemp,'') stationTemp "
                + " from " + stationTable + " where useYn = 'Y'"; 
        
        String stationIdPkWhere = "";
        
        Cursor c = null;
        
        String[] paramStringArr = null;
        
        // 일반정보 조회
        if (type == 1) {
            
            // Type 1 looks up by region and stationId. Each branch builds its own argument array,
            // so the number of placeholders always equals the number of bound values.
            stationIdPkWhere+=" and region = ? ";
            
            stationIdPkWhere+=" and stationId = ?";
            
            // TextUtils.isEmpty treats null and "" alike, and either one omits the stationIdSub
            // condition. The lookup can then match several sub-stations of the same id.
            if (!TextUtils.isEmpty(param3)) {
                stationIdPkWhere+=" and stationIdSub = ?";
                paramStringArr = new String[]{param1, param2, param3};
            } else {
                paramStringArr = new String[]{param1, param2};
            }
            
        } 
        // 개별상세 정류장 조회
        else if (type == 2) {
            
            // Type 2 looks up by region, stationName and stationType, all three bound from the
            // parameters. A null argument makes binding throw, which the catch below turns into
            // the empty result.
            stationIdPkWhere+=" and region = ?";
            stationIdPkWhere+=" and stationName = ?";
            stationIdPkWhere+=" and stationType = ?";
            paramStringArr = new String[]{param1, param2, param3};
            
        }
        
        // For any type other than 1 or 2, nothing is appended and the arguments stay null. The
        // query then reads every active station, and the loop keeps the last row.
        stationIdPk += stationIdPkWhere;
        
        try {
            
            c = database.rawQuery(stationIdPk, paramStringArr);
            // Each row replaces the previous result, so when several rows match, the last one the
            // cursor returns is kept. With no order by, SQLite decides which row that is.
            while (c.moveToNext()) {
                
                String region = c.getString(c.getColumnIndex("region"));
                String stationId = c.getString(c.getColumnIndex("stationId"));
                String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                String stationQr = c.getString(c.getColumnIndex("stationQr"));
                String stationName = c.getString(c.getColumnIndex("stationName"));
                String stationArea = c.getString(c.getColumnIndex("stationArea"));
                String stationType = c.getString(c.getColumnIndex("stationType"));
                double latX = c.getDouble(c.getColumnIndex("latX"));
                double longY = c.getDouble(c.getColumnIndex("longY"));          
                String stationTemp = c.getString(c.getColumnIndex("stationTemp"));
                
                stationVor = new BaseVo();
                stationVor.setRegion(region);
                stationVor.setStationId(stationId);
                stationVor.setStationIdSub(stationIdSub);
                stationVor.setStationQr(stationQr);
                stationVor.setStationName(stationName);
                stationVor.setStationArea(stationArea);
                stationVor.setStationType(stationType);
                stationVor.setLatX(latX);
                stationVor.setLongY(longY);
                stationVor.setStationTemp(stationTemp);
            }
            
        } catch(Exception e) {
            // A failure such as a closed handle or a null bound argument is printed. The method
            // then returns whatever was assigned before it: the initial empty BaseVo or the last
            // fully built row.
            e.printStackTrace();
        } finally {
            if (c != null) {
                // The cursor is closed on both the normal and the failure path.
                c.close();
            }
        }  
        
        return stationVor;
    }
    
    // 정류장 서브아이디로 정류장 정보 조회
    public BaseVo getStationIdSubPk(String param1, String param2){
        
        // Same lookup shape as type 1 of getStationIdPk, but keyed on stationIdSub alone within a
        // region, without stationId. If several active stations share that sub-id, the last row
        // returned wins.
        BaseVo stationVor = new BaseVo();
        
        String stationIdSubPk = "select "   
                + "ifnull(region,'') region, "
                + "ifnull(stationId,'') stationId, "
                + "ifnull(stationIdSub,'') stationIdSub, "
                + "ifnull(stationQr,'')  stationQr, "
                + "ifnull(stationName,'') stationName, "
                + "ifnull(stationArea,'') stationArea, "
                + "ifnull(stationType,'') stationType, "
                + "ifnull(latX,0) latX, "
                + " ifnull(longY,0) longY, "
                + " ifnull(stationTemp,'') stationTemp "
                + " from " + stationTable + " where useYn = 'Y'"; 
        
        String stationIdSubPkWhere = "";

        stationIdSubPkWhere+=" and region = ? ";
        
        stationIdSubPkWhere+=" and stationIdSub = ?";
        
        String[] paramStringArr = null;
        // param1 binds to region and param2 to stationIdSub, in the order the placeholders were
        // appended.
        paramStringArr = new String[]{param1, param2};
        
        stationIdSubPk += stationIdSubPkWhere;
        
        Cursor c = null;
        
        try {
            
            c = database.rawQuery(stationIdSubPk, paramStringArr);
            while (c.moveToNext()) {
                
                String region = c.getString(c.getColumnIndex("region"));
                String stationId = c.getString(c.getColumnIndex("stationId"));
                String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                String stationQr = c.getString(c.getColumnIndex("stationQr"));
                String stationName = c.getString(c.getColumnIndex("stationName"));
                String stationArea = c.getString(c.getColumnIndex("stationArea"));
                String stationType = c.getString(c.getColumnIndex("stationType"));
                double latX = c.getDouble(c.getColumnIndex("latX"));
                double longY = c.getDouble(c.getColumnIndex("longY"));          
                String stationTemp = c.getString(c.getColumnIndex("stationTemp"));
                
                stationVor = new BaseVo();
                stationVor.setRegion(region);
                stationVor.setStationId(stationId);
                stationVor.setStationIdSub(stationIdSub);
                stationVor.setStationQr(stationQr);
                stationVor.setStationName(stationName);
                stationVor.setStationArea(stationArea);
                stationVor.setStationType(stationType);
                stationVor.setLatX(latX);
                stationVor.setLongY(longY);
                stationVor.setStationTemp(stationTemp);
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }  
        
        // An empty BaseVo comes back when nothing matches or the query fails.
        return stationVor;
    }

    /**
     * 기본정류장리스트팝업 정류장가져오기    
     */    
    public ArrayList<BaseVo> getStationMetroList(String param1, String param2){
        
        // Lists every station of one region and stationType. Unlike the single-row lookups, the
        // query has no useYn condition, so rows of any useYn value are listed.
        ArrayList<BaseVo> stationMetroLists = new ArrayList<BaseVo>();
        
        // cosLatX and sinLatX come back under the aliases stationSequence and branch. The order by
        // uses the raw columns, so rows are sorted by stationSequence, then by branch.
        String stationMetroList = "select  "
                + "ifnull(region,'') region, "
                + "ifnull(stationId,'') stationId, "
                + "ifnull(stationIdSub,'') stationIdSub, "
                + "ifnull(stationQr,'')  stationQr, "
                + "ifnull(stationName,'') stationName, "
                + "ifnull(stationArea,'') stationArea, "
                + "ifnull(stationType,'') stationType, "
                + "ifnull(latX,0) latX, "
                + " ifnull(longY,0) longY, "
                + " ifnull(cosLatX,0) stationSequence, "
                + " ifnull(sinLatX,0) branch, "
                + " ifnull(stationTemp,'') stationTemp "
                + " from "+ stationTable 
                + "  where region = ? and stationType = ? "
                + "order by cosLatX, sinLatX ";
        
        // param1 binds to region and param2 to stationType.
        String[] paramStringArr = new String[]{ param1, param2 }; 
        
        Cursor c = null;  
        
        try { 
            c = database.rawQuery(stationMetroList, paramStringArr);            
            while (c.moveToNext()) {
                
                String region = c.getString(c.getColumnIndex("region"));
                String stationId = c.getString(c.getColumnIndex("stationId"));
                String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                String stationQr = c.getString(c.getColumnIndex("stationQr"));
                String stationName = c.getString(c.getColumnIndex("stationName"));
                String stationArea = c.getString(c.getColumnIndex("stationArea"));
                String stationType = c.getString(c.getColumnIndex("stationType"));
                double latX = c.getDouble(c.getColumnIndex("latX"));
                double longY = c.getDouble(c.getColumnIndex("longY"));          
                // stationSequence is read with getInt, so a fractional stored value is truncated,
                // and ifnull's 0 stands for a missing value. branch is read as text, so a numeric
                // 0 comes back as "0".
                int stationSequence = c.getInt(c.getColumnIndex("stationSequence"));
                String branch = c.getString(c.getColumnIndex("branch"));          
                String stationTemp = c.getString(c.getColumnIndex("stationTemp"));
                
                BaseVo stationMetroListVo = new BaseVo();
                stationMetroListVo.setRegion(region);
                stationMetroListVo.setStationId(stationId);
                stationMetroListVo.setStationIdSub(stationIdSub);
                stationMetroListVo.setStationQr(stationQr);
                stationMetroListVo.setStationName(stationName);
                stationMetroListVo.setStationArea(stationArea);
                stationMetroListVo.setStationType(stationType);
                stationMetroListVo.setLatX(latX);
                stationMetroListVo.setLongY(longY);
                stationMetroListVo.setStationSequence(stationSequence);
                stationMetroListVo.setBranch(branch);
                stationMetroListVo.setStationTemp(stationTemp);
                
                stationMetroLists.add(stationMetroListVo);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        // An empty list means no match or a failed query. If the query fails partway through, the
        // rows already read are returned.
        return stationMetroLists;
    }

    /**
     * 노선아이디로 노선 정보 조회    
     */    
    public BaseVo getRouteIdPk(String param1, String param2, String param3) {
        
        // Looks up one active route by region and routeId, narrowed by routeIdSub when param3 is
        // non-empty. The result starts empty, and each matching row replaces it.
        BaseVo routeIdPkVor = new BaseVo();
        
        // Every route column is wrapped in ifnull(...,''), so the setters receive '' rather than
        // null. Numeric-looking fields such as distance and drivingCount are read as text.
        String routeIdPk = "select " 
                + "ifnull(region,'') region, " 
                + "ifnull(routeType,'') routeType, " 
                + "ifnull(routeId,'') routeId, " 
                + "ifnull(routeIdSub,'') routeIdSub, " 
                + "ifnull(routeNumber,'') routeNumber, " 
                + "ifnull(routeNumberSub,'') routeNumberSub, " 
                + "ifnull(routeClass,'') routeClass, " 
                + "ifnull(routeDirection,'') routeDirection, " 
                + "ifnull(routeArea,'') routeArea, " 
                + "ifnull(distance,'') distance, " 
                + "ifnull(drivingCount,'') drivingCount, " 
                + "ifnull(weekInterval,'') weekInterval, " 
                + "ifnull(saturInterval,'') saturInterval, " 
                + "ifnull(holiInterval,'') holiInterval, " 
                + "ifnull(startStationId,'') startStationId, " 
                + "ifnull(startStation,'') startStation, " 
                + "ifnull(lastStationId,'') lastStationId, " 
                + "ifnull(lastStation,'') lastStation, " 
                + "ifnull(turnStationId,'') turnStationId, " 
                + "ifnull(turnStation,'') turnStation, " 
                + "ifnull(weekStartTime,'') weekStartTime, " 
                + "ifnull(weekLastTime,'') weekLastTime, " 
                + "ifnull(saturStartTime,'') saturStartTime, " 
                + "ifnull(saturLastTime,'') saturLastTime, " 
                + "ifnull(holiStartTime,'') holiStartTime, " 
                + "ifnull(holiLastTime,'') holiLastTime, " 
                + "ifnull(company,'') company, " 
                + "ifnull(tel,'') tel, " 
                + "ifnull(fax,'') fax, " 
                + "ifnull(routeTemp,'') routeTemp  "        
                + " from " + routeTable  
                + " where region = ? and routeId = ? and useYn = 'Y' ";
        
        String routeIdPkWhere = "";
        
        Cursor c = null;  
        
        String[] paramStringArr = null;  
        
        // param3 decides both the extra condition and the argument count. The query therefore has
        // three placeholders with three values, or two with two.
        if (!TextUtils.isEmpty(param3)) {
            routeIdPkWhere+=" and routeIdSub = ?";
            paramStringArr = new String[]{param1, param2, param3};
                  
        } else {
            paramStringArr = new String[]{param1, param2};
                
        }
        
        routeIdPk += routeIdPkWhere;
        
        try {
            
            c = database.rawQuery(routeIdPk, paramStringArr);    
            
            while (c.moveToNext()) {    
                
                String region = c.getString(c.getColumnIndex("region"));
                String routeType = c.getString(c.getColumnIndex("routeType"));
                String routeId = c.getString(c.getColumnIndex("routeId"));
                String routeIdSub = c.getString(c.getColumnIndex("routeIdSub"));
                String routeNumber = c.getString(c.getColumnIndex("routeNumber"));
                String routeNumberSub = c.getString(c.getColumnIndex("routeNumberSub"));
                String routeClass = c.getString(c.getColumnIndex("routeClass"));
                String routeDirection = c.getString(c.getColumnIndex("routeDirection"));
                String routeArea = c.getString(c.getColumnIndex("routeArea"));
                String distance = c.getString(c.getColumnIndex("distance"));          
                String drivingCount = c.getString(c.getColumnIndex("drivingCount"));
                String weekInterval = c.getString(c.getColumnIndex("weekInterval"));          
                String saturInterval = c.getString(c.getColumnIndex("saturInterval"));
                String holiInterval = c.getString(c.getColumnIndex("holiInterval"));          
                String startStationId = c.getString(c.getColumnIndex("startStationId"));
                String startStation = c.getString(c.getColumnIndex("startStation"));          
                String lastStationId = c.getString(c.getColumnIndex("lastStationId"));
                String lastStation = c.getString(c.getColumnIndex("lastStation"));          
                String turnStationId = c.getString(c.getColumnIndex("turnStationId"));
                String turnStation = c.getString(c.getColumnIndex("turnStation"));          
                String weekStartTime = c.getString(c.getColumnIndex("weekStartTime"));
                String weekLastTime = c.getString(c.getColumnIndex("weekLastTime"));          
                String saturStartTime = c.getString(c.getColumnIndex("saturStartTime"));
                String saturLastTime = c.getString(c.getColumnIndex("saturLastTime"));          
                String holiStartTime = c.getString(c.getColumnIndex("holiStartTime"));
                String holiLastTime = c.getString(c.getColumnIndex("holiLastTime"));          
                String company = c.getString(c.getColumnIndex("company"));
                String tel = c.getString(c.getColumnIndex("tel"));          
                String fax = c.getString(c.getColumnIndex("fax"));
                String routeTemp = c.getString(c.getColumnIndex("routeTemp"));       

                // A new BaseVo is built for each row. With several matches, for example two
                // sub-routes when param3 is empty, only the last row's values survive.
                routeIdPkVor = new BaseVo();              
                routeIdPkVor.setRegion(region);
                routeIdPkVor.setRouteType(routeType);
                routeIdPkVor.setRouteId(routeId);
                routeIdPkVor.setRouteIdSub(routeIdSub);
                routeIdPkVor.setRouteNumber(routeNumber);
                routeIdPkVor.setRouteNumberSub(routeNumberSub);
                routeIdPkVor.setRouteClass(routeClass);
                routeIdPkVor.setRouteDirection(routeDirection);
                routeIdPkVor.setRouteArea(routeArea);
                routeIdPkVor.setDistance(distance);
                routeIdPkVor.setDrivingCount(drivingCount);
                routeIdPkVor.setWeekInterval(weekInterval);
                routeIdPkVor.setSaturInterval(saturInterval);
                routeIdPkVor.setHoliInterval(holiInterval);
                routeIdPkVor.setStartStationId(startStationId);
                routeIdPkVor.setStartStation(startStation);
                routeIdPkVor.setLastStationId(lastStationId);
                routeIdPkVor.setLastStation(lastStation);
                routeIdPkVor.setTurnStationId(turnStationId);
                routeIdPkVor.setTurnStation(turnStation);
                routeIdPkVor.setWeekStartTime(weekStartTime);
                routeIdPkVor.setWeekLastTime(weekLastTime);
                routeIdPkVor.setSaturStartTime(saturStartTime);
                routeIdPkVor.setSaturLastTime(saturLastTime);
                routeIdPkVor.setHoliStartTime(holiStartTime);
                routeIdPkVor.setHoliLastTime(holiLastTime);
                routeIdPkVor.setCompany(company);
                routeIdPkVor.setTel(tel);
                routeIdPkVor.setFax(fax);
                routeIdPkVor.setRouteTemp(routeTemp);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return routeIdPkVor;
    }

    /**
     * 노선 정보 조회    
     */    
    public BaseVo getRouteInfo(String param1, String param2, String param3) {
        
        // Runs the same query and mapping as getRouteIdPk, with the same parameters, so both
        // return equal field values for the same inputs. A change to one method does not carry
        // over to the other.
        BaseVo routeInfoVor = new BaseVo();
        
        String routeInfo = "select " 
                + "ifnull(region,'') region, " 
                + "ifnull(routeType,'') routeType, " 
                + "ifnull(routeId,'') routeId, " 
                + "ifnull(routeIdSub,'') routeIdSub, " 
                + "ifnull(routeNumber,'') routeNumber, " 
                + "ifnull(routeNumberSub,'') routeNumberSub, " 
                + "ifnull(routeClass,'') routeClass, " 
                + "ifnull(routeDirection,'') routeDirection, " 
                + "ifnull(routeArea,'') routeArea, " 
                + "ifnull(distance,'') distance, " 
                + "ifnull(drivingCount,'') drivingCount, " 
                + "ifnull(weekInterval,'') weekInterval, " 
                + "ifnull(saturInterval,'') saturInterval, " 
                + "ifnull(holiInterval,'') holiInterval, " 
                + "ifnull(startStationId,'') startStationId, " 
                + "ifnull(startStation,'') startStation, " 
                + "ifnull(lastStationId,'') lastStationId, " 
                + "ifnull(lastStation,'') lastStation, " 
                + "ifnull(turnStationId,'') turnStationId, " 
                + "ifnull(turnStation,'') turnStation, " 
                + "ifnull(weekStartTime,'') weekStartTime, " 
                + "ifnull(weekLastTime,'') weekLastTime, " 
                + "ifnull(saturStartTime,'') saturStartTime, " 
                + "ifnull(saturLastTime,'') saturLastTime, " 
                + "ifnull(holiStartTime,'') holiStartTime, " 
                + "ifnull(holiLastTime,'') holiLastTime, " 
                + "ifnull(company,'') company, " 
                + "ifnull(tel,'') tel, " 
                + "ifnull(fax,'') fax, " 
                + "ifnull(routeTemp,'') routeTemp  "        
                + "from " + routeTable  
                + " where region = ? and routeId = ? and useYn = 'Y' ";
        
        String routeInfoWhere = "";
        
        Cursor c = null;  
        
        String[] paramStringArr = null;  
        
        if (!TextUtils.isEmpty(param3)) {
            routeInfoWhere+=" and routeIdSub = ?";
            paramStringArr = new String[]{param1, param2, param3};
                  
        } else {
            paramStringArr = new String[]{param1, param2};
                
        }
        
        routeInfo += routeInfoWhere;
        
        try {
            
            c = database.rawQuery(routeInfo, paramStringArr);    
            
            while (c.moveToNext()) {    
                
                String region = c.getString(c.getColumnIndex("region"));
                String routeType = c.getString(c.getColumnIndex("routeType"));
                String routeId = c.getString(c.getColumnIndex("routeId"));
                String routeIdSub = c.getString(c.getColumnIndex("routeIdSub"));
                String routeNumber = c.getString(c.getColumnIndex("routeNumber"));
                String routeNumberSub = c.getString(c.getColumnIndex("routeNumberSub"));
                String routeClass = c.getString(c.getColumnIndex("routeClass"));
                String routeDirection = c.getString(c.getColumnIndex("routeDirection"));
                String routeArea = c.getString(c.getColumnIndex("routeArea"));
                String distance = c.getString(c.getColumnIndex("distance"));          
                String drivingCount = c.getString(c.getColumnIndex("drivingCount"));
                String weekInterval = c.getString(c.getColumnIndex("weekInterval"));          
                String saturInterval = c.getString(c.getColumnIndex("saturInterval"));
                String holiInterval = c.getString(c.getColumnIndex("holiInterval"));          
                String startStationId = c.getString(c.getColumnIndex("startStationId"));
                String startStation = c.getString(c.getColumnIndex("startStation"));          
                String lastStationId = c.getString(c.getColumnIndex("lastStationId"));
                String lastStation = c.getString(c.getColumnIndex("lastStation"));          
                String turnStationId = c.getString(c.getColumnIndex("turnStationId"));
                String turnStation = c.getString(c.getColumnIndex("turnStation"));          
                String weekStartTime = c.getString(c.getColumnIndex("weekStartTime"));
                String weekLastTime = c.getString(c.getColumnIndex("weekLastTime"));          
                String saturStartTime = c.getString(c.getColumnIndex("saturStartTime"));
                String saturLastTime = c.getString(c.getColumnIndex("saturLastTime"));          
                String holiStartTime = c.getString(c.getColumnIndex("holiStartTime"));
                String holiLastTime = c.getString(c.getColumnIndex("holiLastTime"));          
                String company = c.getString(c.getColumnIndex("company"));
                String tel = c.getString(c.getColumnIndex("tel"));          
                String fax = c.getString(c.getColumnIndex("fax"));
                String routeTemp = c.getString(c.getColumnIndex("routeTemp"));       

                routeInfoVor = new BaseVo();              
                routeInfoVor.setRegion(region);
                routeInfoVor.setRouteType(routeType);
                routeInfoVor.setRouteId(routeId);
                routeInfoVor.setRouteIdSub(routeIdSub);
                routeInfoVor.setRouteNumber(routeNumber);
                routeInfoVor.setRouteNumberSub(routeNumberSub);
                routeInfoVor.setRouteClass(routeClass);
                routeInfoVor.setRouteDirection(routeDirection);
                routeInfoVor.setRouteArea(routeArea);
                routeInfoVor.setDistance(distance);
                routeInfoVor.setDrivingCount(drivingCount);
                routeInfoVor.setWeekInterval(weekInterval);
                routeInfoVor.setSaturInterval(saturInterval);
                routeInfoVor.setHoliInterval(holiInterval);
                routeInfoVor.setStartStationId(startStationId);
                routeInfoVor.setStartStation(startStation);
                routeInfoVor.setLastStationId(lastStationId);
                routeInfoVor.setLastStation(lastStation);
                routeInfoVor.setTurnStationId(turnStationId);
                routeInfoVor.setTurnStation(turnStation);
                routeInfoVor.setWeekStartTime(weekStartTime);
                routeInfoVor.setWeekLastTime(weekLastTime);
                routeInfoVor.setSaturStartTime(saturStartTime);
                routeInfoVor.setSaturLastTime(saturLastTime);
                routeInfoVor.setHoliStartTime(holiStartTime);
                routeInfoVor.setHoliLastTime(holiLastTime);
                routeInfoVor.setCompany(company);
                routeInfoVor.setTel(tel);
                routeInfoVor.setFax(fax);
                routeInfoVor.setRouteTemp(routeTemp);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return routeInfoVor;
    }

    /**
     * 정류장 QR 번호로 정류장 정보 조회
     */    
    public BaseVo getStationQrPk(String param1, String param2){
        
        // Finds the active station whose QR number equals param2 in region param1, the columns
        // that the Station_idx02 index covers. With no match the empty BaseVo is returned; with
        // several matches the last row wins.
        BaseVo stationVor = new BaseVo();
        
        String stationQrPk = "select "    
                + "ifnull(region,'') region, "
                + "ifnull(stationId,'') stationId, "
                + "ifnull(stationIdSub,'') stationIdSub, "
                + "ifnull(stationQr,'')  stationQr, "
                + "ifnull(stationName,'') stationName, "
                + "ifnull(stationArea,'') stationArea, "
                + "ifnull(stationType,'') stationType, "
                + "ifnull(latX,0) latX, "
                + " ifnull(longY,0) longY, "
                + " ifnull(stationTemp,'') stationTemp "
                + " from " + stationTable + " where useYn = 'Y'";
        
        String stationQrPkWhere = "";
        
        Cursor c = null;  
        
        String[] paramStringArr = null;  
        
        stationQrPkWhere+=" and region = ? ";
        stationQrPkWhere+=" and stationQr = ?";
        
        paramStringArr = new String[]{param1, param2};
        
        stationQrPk += stationQrPkWhere;
        
        try {
            
            c = database.rawQuery(stationQrPk, paramStringArr);    
            
            while (c.moveToNext()) {    
                
                String region = c.getString(c.getColumnIndex("region"));
                String stationId = c.getString(c.getColumnIndex("stationId"));
                String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                String stationQr = c.getString(c.getColumnIndex("stationQr"));
                String stationName = c.getString(c.getColumnIndex("stationName"));
                String stationArea = c.getString(c.getColumnIndex("stationArea"));
                String stationType = c.getString(c.getColumnIndex("stationType"));
                double latX = c.getDouble(c.getColumnIndex("latX"));
                double longY = c.getDouble(c.getColumnIndex("longY"));          
                String stationTemp = c.getString(c.getColumnIndex("stationTemp"));
                
                stationVor = new BaseVo();
                stationVor.setRegion(region);
                stationVor.setStationId(stationId);
                stationVor.setStationIdSub(stationIdSub);
                stationVor.setStationQr(stationQr);
                stationVor.setStationName(stationName);
                stationVor.setStationArea(stationArea);
                stationVor.setStationType(stationType);
                stationVor.setLatX(latX);
                stationVor.setLongY(longY);
                stationVor.setStationTemp(stationTemp);
            }
            
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return stationVor;
    }

    /**
     * 조회 유형별 정류장 목록 조회
     */    
    public ArrayList<BaseVo> selectStationList(int type, String name, String param1, String param2, String param3) {
        
        // Builds one of seven station searches from type. name feeds search cases 2 to 5, and
        // param1 to param3 feed only the id lookup in case 7. A type outside 1 to 7 falls to the
        // default and runs the base query, which returns every active station in no set order.
        ArrayList<BaseVo> stationLists = new ArrayList<BaseVo>();
        
        // The base query filters on UseYn, which SQLite treats as useYn. Each case below appends
        // more conditions with and, then adds its own order by.
        String stationList = "select "
                + " ifnull(region,'') region, "
                + "ifnull(stationId,'') stationId, "
                + "ifnull(stationIdSub,'') stationIdSub, "
                + "ifnull(stationQr,'')  stationQr, "
                + "ifnull(stationName,'') stationName, "
                + "ifnull(stationArea,'') stationArea, "
                + "ifnull(stationType,'') stationType, "
                + "ifnull(latX,0) latX, "
                + " ifnull(longY,0) longY, "
                + " ifnull(stationTemp,'') stationTemp "
                + "from " + stationTable + " where UseYn = 'Y' ";
            
        String stationListWhere = "";
        
        Cursor c = null;  
        
        String[] paramStringArr = null;  
        
        switch (type) {
            // 매개변수가 없는 베이스 쿼리만 수행하도록 
            case 1:
                // Case 1 lists every active station across all regions, grouped by region and then
                // sorted by name as text.
                stationListWhere+=" order by region, stationName";
                break;
            case 2:
                // Case 2 matches a station when its name contains name, when its QR number starts
                // with name, or, in region '000' only, when its QR number contains name anywhere.
                // || binds tighter than LIKE, so each pattern is '%'+name+'%' or name+'%'. For
                // name "12", QR "1205" matches by prefix in any region, while "3120" matches only
                // in region '000'.
                stationListWhere+=" and (stationName like '%'|| ? ||'%' or stationQr like ? ||'%' or (region = '000' and stationQr like '%' || ? ||'%' ))";
                // The same text is bound three times, once per placeholder. % and _ inside name
                // act as LIKE wildcards, and SQLite's LIKE ignores case for ASCII letters.
                paramStringArr = new String[]{name, name, name};
                
                stationListWhere+=" order by region, stationName ";
                
                break;
            case 3:
                // Case 3 is case 2 with region '000' excluded. With that region gone, the third
                // alternative can never be true, so results come only from name matches or
                // QR-prefix matches.
                stationListWhere+=" and region != '000' ";
                stationListWhere+=" and (stationName like '%'|| ? ||'%' or stationQr like ? ||'%' or (region = '000' and stationQr like '%' || ? ||'%' ))";
                paramStringArr = new String[]{name, name, name};
                
                stationListWhere+=" order by region, stationName ";
                
                break;
            case 4:
                stationListWhere+=" and region != '000' ";            
                // Case 4 is a QR-prefix search outside region '000'. Results are sorted by QR as
                // text, so "100" comes before "99".
                stationListWhere+=" and stationQr like ? ||'%' ";
                paramStringArr = new String[]{name};
                
                stationListWhere+=" order by region, stationQr ";
                
                break;
            case 5:
                stationListWhere+=" and region != '000' ";            
                // Case 5 is a name-contains search outside region '000', sorted by region and then
                // name.
                stationListWhere+=" and stationName like '%'|| ? ||'%' ";
                paramStringArr = new String[]{name};
                
                stationListWhere+=" order by region, stationName ";
                
                break;
            case 6:
                // Case 6 lists every active station outside region '000' with no search text.
                // paramStringArr stays null because this SQL has no placeholders.
                stationListWhere+=" and region != '000' ";            
                
                stationListWhere+=" order by region, stationName";
                
                break;
            case 7:
                // Case 7 is an exact id lookup that returns a list. When param3 is empty, every
                // active sub-station of the id is kept, and the rows come back in no set order.
                stationListWhere+=" and region = ? ";         
                stationListWhere+=" and stationId = ? ";
                
                // An empty or null param3 drops the stationIdSub condition and the third argument
                // together.
                if (!TextUtils.isEmpty(param3)) {                
                    stationListWhere+=" and stationIdSub = ?";
                        paramStringArr = new String[]{param1,
                                param2, param3};
                    
                } else {
                    paramStringArr = new String[]{param1,
                            param2};
                }
                
                break;
            default:
                break;
        }
        
        stationList += stationListWhere;
        
        // The assembled SQL and the bound values are logged on every call, so the search text
        // reaches the log.
        DebugLog.i(TAG,"오전 10:45_604_selectStationList="+stationList+" "+Arrays.toString(paramStringArr));
        
        try {
            
                // A null argument array works for cases 1 and 6 and the default, which have no
                // placeholders. In the search cases, a null name makes the bind throw, and the
                // catch leaves the list empty.
                c = database.rawQuery(stationList, paramStringArr);
                
                while (c.moveToNext()) {                
                    
                    String region = c.getString(c.getColumnIndex("region"));
                    String stationId = c.getString(c.getColumnIndex("stationId"));
                    String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                    String stationQr = c.getString(c.getColumnIndex("stationQr"));
                    String stationName = c.getString(c.getColumnIndex("stationName"));
                    String stationArea = c.getString(c.getColumnIndex("stationArea"));
                    String stationType = c.getString(c.getColumnIndex("stationType"));
                    double latX = c.getDouble(c.getColumnIndex("latX"));
                    double longY = c.getDouble(c.getColumnIndex("longY"));          
                    String stationTemp = c.getString(c.getColumnIndex("stationTemp"));
                    
                    // Unlike the single-row lookups, each row becomes its own BaseVo in the list,
                    // so duplicate rows in the table appear as duplicate entries.
                    BaseVo stationVor = new BaseVo();
                    stationVor.setRegion(region);
                    stationVor.setStationId(stationId);
                    stationVor.setStationIdSub(stationIdSub);
                    stationVor.setStationQr(stationQr);
                    stationVor.setStationName(stationName);
                    stationVor.setStationArea(stationArea);
                    stationVor.setStationType(stationType);
                    stationVor.setLatX(latX);
                    stationVor.setLongY(longY);
                    stationVor.setStationTemp(stationTemp);
                    
                    stationLists.add(stationVor);
                }
         } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return stationLists;
    }  
    
    /**
     * Returns active routes for one of three listings. Type 1 returns everything except region
     * '001' routes of type 7 or 8; type 2 is that same set filtered by a number fragment; type 3
     * returns only region '000'. Any other type returns all active routes in no set order.
     */
    public ArrayList<BaseVo> selectRouteList(int type, String arg) {
        
        ArrayList<BaseVo> routeLists = new ArrayList<BaseVo>();
        
        // Selects the same thirty route columns as the single-route lookups, each defaulted to ''
        // by ifnull.
        String routeList = "select "
                + "ifnull(region,'') region, "
                + "ifnull(routeType,'') routeType, "
                + "ifnull(routeId,'') routeId, "
                + "ifnull(routeIdSub,'') routeIdSub, "
                + "ifnull(routeNumber,'') routeNumber, "
                + "ifnull(routeNumberSub,'') routeNumberSub, "
                + "ifnull(routeClass,'') routeClass, "
                + "ifnull(routeDirection,'') routeDirection, "
                + "ifnull(routeArea,'') routeArea, "
                + "ifnull(distance,'') distance, "
                + "ifnull(drivingCount,'') drivingCount, "
                + "ifnull(weekInterval,'') weekInterval, "
                + "ifnull(saturInterval,'') saturInterval, "
                + "ifnull(holiInterval,'') holiInterval, "
                + "ifnull(startStationId,'') startStationId, "
                + "ifnull(startStation,'') startStation, "
                + "ifnull(lastStationId,'') lastStationId, "
                + "ifnull(lastStation,'') lastStation, "
                + "ifnull(turnStationId,'') turnStationId, "
                + "ifnull(turnStation,'') turnStation, "
                + "ifnull(weekStartTime,'') weekStartTime, "
                + "ifnull(weekLastTime,'') weekLastTime, "
                + "ifnull(saturStartTime,'') saturStartTime, "
                + "ifnull(saturLastTime,'') saturLastTime, "
                + "ifnull(holiStartTime,'') holiStartTime, "
                + "ifnull(holiLastTime,'') holiLastTime, "
                + "ifnull(company,'') company, "
                + "ifnull(tel,'') tel, "
                + "ifnull(fax,'') fax, "
                + "ifnull(routeTemp,'') routeTemp  "
                + "from " + routeTable
                + " where useYn = 'Y' ";
            
        String routeListWhere = "";
        
        Cursor c = null;  
        
        String[] paramStringArr = null;  
        
        switch (type) {
            case 1:
                // The parenthesised test evaluates to 1 only for rows in region '001' with
                // routeType '7' or '8', so 1 != 1 drops exactly those rows. A NULL region or
                // routeType can make the test NULL, and a NULL comparison also drops the row, for
                // example a NULL region with routeType '7'.
                routeListWhere+=" and 1 != (region = '001' and routetype in ('7','8')) ";
                
                // 노선번호 오름차순 정렬
                routeListWhere+=" order by region, routeType, CAST(routenumber AS INTEGER)";
                break;
            case 2:
                // Case 2 keeps routes whose number contains arg anywhere; "10" matches "10", "110"
                // and "102". It then applies the same region and type exclusion as case 1.
                routeListWhere+=" and routeNumber like '%'|| ? ||'%' ";
                routeListWhere+=" and 1 != (region = '001' and routetype in ('7','8')) ";
                
                // The CAST in the order by sorts numbers numerically: 2, then 10, then 101, where
                // text order would give 10, 101, 2. A number with a non-digit prefix casts to 0
                // and sorts first, and a number like "102-1" casts to 102.
                paramStringArr = new String[]{arg};
                
                // 노선번호 오름차순 정렬
                routeListWhere+=" order by region, routeType, CAST(routenumber AS INTEGER)";
                break;
            case 3:
                
                // Case 3 takes only region '000', with no route-type exclusion. It is ordered by
                // drivingCount read as an integer, so "9" comes before "12".
                routeListWhere+=" and region = '000' ";
                
                routeListWhere+=" order by region, CAST(drivingCount AS INTEGER)";
                break;
            default:
                break;
        }
        
        routeList += routeListWhere;
        
        DebugLog.i(TAG,"오전 10:45_238_selectRouteList="+routeList+" "+Arrays.toString(paramStringArr));
        
        try {
            
            // paramStringArr is null for case 1, case 3 and the default, matching their SQL, which
            // has no placeholders.
            c = database.rawQuery(routeList, paramStringArr);
            
            while (c.moveToNext()) {    
              
                String region = c.getString(c.getColumnIndex("region"));
                String routeType = c.getString(c.getColumnIndex("routeType"));
                String routeId = c.getString(c.getColumnIndex("routeId"));
                String routeIdSub = c.getString(c.getColumnIndex("routeIdSub"));
                String routeNumber = c.getString(c.getColumnIndex("routeNumber"));
                String routeNumberSub = c.getString(c.getColumnIndex("routeNumberSub"));
                String routeClass = c.getString(c.getColumnIndex("routeClass"));
                String routeDirection = c.getString(c.getColumnIndex("routeDirection"));
                String routeArea = c.getString(c.getColumnIndex("routeArea"));
                String distance = c.getString(c.getColumnIndex("distance"));          
                String drivingCount = c.getString(c.getColumnIndex("drivingCount"));
                String weekInterval = c.getString(c.getColumnIndex("weekInterval"));          
                String saturInterval = c.getString(c.getColumnIndex("saturInterval"));
                String holiInterval = c.getString(c.getColumnIndex("holiInterval"));          
                String startStationId = c.getString(c.getColumnIndex("startStationId"));
                String startStation = c.getString(c.getColumnIndex("startStation"));          
                String lastStationId = c.getString(c.getColumnIndex("lastStationId"));
                String lastStation = c.getString(c.getColumnIndex("lastStation"));          
                String turnStationId = c.getString(c.getColumnIndex("turnStationId"));
                String turnStation = c.getString(c.getColumnIndex("turnStation"));          
                String weekStartTime = c.getString(c.getColumnIndex("weekStartTime"));
                String weekLastTime = c.getString(c.getColumnIndex("weekLastTime"));          
                String saturStartTime = c.getString(c.getColumnIndex("saturStartTime"));
                String saturLastTime = c.getString(c.getColumnIndex("saturLastTime"));          
                String holiStartTime = c.getString(c.getColumnIndex("holiStartTime"));
                String holiLastTime = c.getString(c.getColumnIndex("holiLastTime"));          
                String company = c.getString(c.getColumnIndex("company"));
                String tel = c.getString(c.getColumnIndex("tel"));          
                String fax = c.getString(c.getColumnIndex("fax"));
                String routeTemp = c.getString(c.getColumnIndex("routeTemp"));        
                
                BaseVo routeVor = new BaseVo();
                routeVor.setRegion(region);
                routeVor.setRouteType(routeType);
                routeVor.setRouteId(routeId);
                routeVor.setRouteIdSub(routeIdSub);
                routeVor.setRouteNumber(routeNumber);
                routeVor.setRouteNumberSub(routeNumberSub);
                routeVor.setRouteClass(routeClass);
                routeVor.setRouteDirection(routeDirection);
                routeVor.setRouteArea(routeArea);
                routeVor.setDistance(distance);
                routeVor.setDrivingCount(drivingCount);
                routeVor.setWeekInterval(weekInterval);
                routeVor.setSaturInterval(saturInterval);
                routeVor.setHoliInterval(holiInterval);
                routeVor.setStartStationId(startStationId);
                routeVor.setStartStation(startStation);
                routeVor.setLastStationId(lastStationId);
                routeVor.setLastStation(lastStation);
                routeVor.setTurnStationId(turnStationId);
                routeVor.setTurnStation(turnStation);
                routeVor.setWeekStartTime(weekStartTime);
                routeVor.setWeekLastTime(weekLastTime);
                routeVor.setSaturStartTime(saturStartTime);
                routeVor.setSaturLastTime(saturLastTime);
                routeVor.setHoliStartTime(holiStartTime);
                routeVor.setHoliLastTime(holiLastTime);
                routeVor.setCompany(company);
                routeVor.setTel(tel);
                routeVor.setFax(fax);
                routeVor.setRouteTemp(routeTemp);        
                routeLists.add(routeVor);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        // If the query fails partway through, the routes read before the failure are still
        // returned.
        return routeLists;
    }

    /**
     * Looks up one active route by region and displayed route number, narrowed by routeNumberSub
     * when param3 is non-empty. With several matches the last row wins; with none, the empty
     * BaseVo is returned.
     */
    public BaseVo getRouteNumberPk(String param1, String param2, String param3){
        
        BaseVo routeNumberPkVor = new BaseVo();
        
        // Same column list as selectRouteList. region and routeNumber are bound first, then the
        // optional routeNumberSub.
        String routeNumberPk = "select "
                + "ifnull(region,'') region, "
                + "ifnull(routeType,'') routeType, "
                + "ifnull(routeId,'') routeId, "
                + "ifnull(routeIdSub,'') routeIdSub, "
                + "ifnull(routeNumber,'') routeNumber, "
                + "ifnull(routeNumberSub,'') routeNumberSub, "
                + "ifnull(routeClass,'') routeClass, "
                + "ifnull(routeDirection,'') routeDirection, "
                + "ifnull(routeArea,'') routeArea, "
                + "ifnull(distance,'') distance, "
                + "ifnull(drivingCount,'') drivingCount, "
                + "ifnull(weekInterval,'') weekInterval, "
                + "ifnull(saturInterval,'') saturInterval, "
                + "ifnull(holiInterval,'') holiInterval, "
                + "ifnull(startStationId,'') startStationId, "
                + "ifnull(startStation,'') startStation, "
                + "ifnull(lastStationId,'') lastStationId, "
                + "ifnull(lastStation,'') lastStation, "
                + "ifnull(turnStationId,'') turnStationId, "
                + "ifnull(turnStation,'') turnStation, "
                + "ifnull(weekStartTime,'') weekStartTime, "
                + "ifnull(weekLastTime,'') weekLastTime, "
                + "ifnull(saturStartTime,'') saturStartTime, "
                + "ifnull(saturLastTime,'') saturLastTime, "
                + "ifnull(holiStartTime,'') holiStartTime, "
                + "ifnull(holiLastTime,'') holiLastTime, "
                + "ifnull(company,'') company, "
                + "ifnull(tel,'') tel, "
                + "ifnull(fax,'') fax, "
                + "ifnull(routeTemp,'') routeTemp  "
                + "from " + routeTable
                + " where region = ? and routeNumber = ? and useYn = 'Y' ";
        
        String routeNumberPkWhere = "";
        
        Cursor c = null;  
        
        String[] paramStringArr = null;  
        
        if (!TextUtils.isEmpty(param3)) {            
            routeNumberPkWhere+=" and routeNumberSub = ?";
            paramStringArr = new String[]{param1, param2, param3};
                  
        } else {
            paramStringArr = new String[]{param1, param2};
        }
        
        routeNumberPk += routeNumberPkWhere;
        
        try {
            
            c = database.rawQuery(routeNumberPk, paramStringArr);    
            
            while (c.moveToNext()) {    
                
                String region = c.getString(c.getColumnIndex("region"));
                String routeType = c.getString(c.getColumnIndex("routeType"));
                String routeId = c.getString(c.getColumnIndex("routeId"));
                String routeIdSub = c.getString(c.getColumnIndex("routeIdSub"));
                String routeNumber = c.getString(c.getColumnIndex("routeNumber"));
                String routeNumberSub = c.getString(c.getColumnIndex("routeNumberSub"));
                String routeClass = c.getString(c.getColumnIndex("routeClass"));
                String routeDirection = c.getString(c.getColumnIndex("routeDirection"));
                String routeArea = c.getString(c.getColumnIndex("routeArea"));
                String distance = c.getString(c.getColumnIndex("distance"));          
                String drivingCount = c.getString(c.getColumnIndex("drivingCount"));
                String weekInterval = c.getString(c.getColumnIndex("weekInterval"));          
                String saturInterval = c.getString(c.getColumnIndex("saturInterval"));
                String holiInterval = c.getString(c.getColumnIndex("holiInterval"));          
                String startStationId = c.getString(c.getColumnIndex("startStationId"));
                String startStation = c.getString(c.getColumnIndex("startStation"));          
                String lastStationId = c.getString(c.getColumnIndex("lastStationId"));
                String lastStation = c.getString(c.getColumnIndex("lastStation"));          
                String turnStationId = c.getString(c.getColumnIndex("turnStationId"));
                String turnStation = c.getString(c.getColumnIndex("turnStation"));          
                String weekStartTime = c.getString(c.getColumnIndex("weekStartTime"));
                String weekLastTime = c.getString(c.getColumnIndex("weekLastTime"));          
                String saturStartTime = c.getString(c.getColumnIndex("saturStartTime"));
                String saturLastTime = c.getString(c.getColumnIndex("saturLastTime"));          
                String holiStartTime = c.getString(c.getColumnIndex("holiStartTime"));
                String holiLastTime = c.getString(c.getColumnIndex("holiLastTime"));          
                String company = c.getString(c.getColumnIndex("company"));
                String tel = c.getString(c.getColumnIndex("tel"));          
                String fax = c.getString(c.getColumnIndex("fax"));
                String routeTemp = c.getString(c.getColumnIndex("routeTemp"));        
                
                routeNumberPkVor = new BaseVo();
                routeNumberPkVor.setRegion(region);
                routeNumberPkVor.setRouteType(routeType);
                routeNumberPkVor.setRouteId(routeId);
                routeNumberPkVor.setRouteIdSub(routeIdSub);
                routeNumberPkVor.setRouteNumber(routeNumber);
                routeNumberPkVor.setRouteNumberSub(routeNumberSub);
                routeNumberPkVor.setRouteClass(routeClass);
                routeNumberPkVor.setRouteDirection(routeDirection);
                routeNumberPkVor.setRouteArea(routeArea);
                routeNumberPkVor.setDistance(distance);
                routeNumberPkVor.setDrivingCount(drivingCount);
                routeNumberPkVor.setWeekInterval(weekInterval);
                routeNumberPkVor.setSaturInterval(saturInterval);
                routeNumberPkVor.setHoliInterval(holiInterval);
                routeNumberPkVor.setStartStationId(startStationId);
                routeNumberPkVor.setStartStation(startStation);
                routeNumberPkVor.setLastStationId(lastStationId);
                routeNumberPkVor.setLastStation(lastStation);
                routeNumberPkVor.setTurnStationId(turnStationId);
                routeNumberPkVor.setTurnStation(turnStation);
                routeNumberPkVor.setWeekStartTime(weekStartTime);
                routeNumberPkVor.setWeekLastTime(weekLastTime);
                routeNumberPkVor.setSaturStartTime(saturStartTime);
                routeNumberPkVor.setSaturLastTime(saturLastTime);
                routeNumberPkVor.setHoliStartTime(holiStartTime);
                routeNumberPkVor.setHoliLastTime(holiLastTime);
                routeNumberPkVor.setCompany(company);
                routeNumberPkVor.setTel(tel);
                routeNumberPkVor.setFax(fax);
                routeNumberPkVor.setRouteTemp(routeTemp);        
            }        
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return routeNumberPkVor;
    }

    /**
     * Finds active stations that have a QR number, within the preference radius of the given
     * point, nearest first. SQL first narrows the rows with a bounding box 10% wider than the
     * radius. Each station's distance is then computed with Location.distanceTo, stations outside
     * the circle are dropped, and the rest are sorted by that distance.
     */
    public ArrayList<BaseVo> selectMyAround(double sLatX, double sLongY){
        
        DebugLog.i(TAG, " selectMyAround called" + " sLatX " + sLatX + " : " + "sLongY " + sLongY);
        // 1. 센터포인트를 설정한다.
        Location centerLocation = new Location("centerLocation");
        // sLatX is the latitude and sLongY the longitude. The same pair goes into the PointF below
        // as x and y.
        centerLocation.setLatitude(sLatX); // 내위치
        centerLocation.setLongitude(sLongY); // 내위치
        
        // A new AppPreferences is built on every call, so a changed RADIUS takes effect on the
        // next search without recreating the helper.
        AppPreferences appPreferences = new AppPreferences(context);
        // The radius defaults to 1000 when RADIUS has never been stored. It is passed unchanged to
        // both GeoUtils calls: widened for the box, and as r for the circle test.
        int radius = appPreferences.getInt("RADIUS", 1000);
        
        // The PointF keeps latitude in x and longitude in y, cast to float. The box corners come
        // back in the same layout, which is why the SQL compares latX with .x and longY with .y.
        PointF midPoint = new PointF((float) sLatX, (float) sLongY);
        double r = radius;
        // The circle test below removes anything outside the radius, so a wider box only adds
        // rows; it does not cut off stations just inside the radius. With radius 1000, the box
        // reaches 1100 from the center in each direction.
        double availableDist = (r * 1.1d);
        // Bearings 0, 90, 180 and 270 give the north, east, south and west points. Only the x
        // values of the north and south points and the y values of the east and west points serve
        // as bounds.
        PointF northPoint = GeoUtils.calculateDerivedPosition(midPoint, availableDist, 0);
        PointF eastPoint = GeoUtils.calculateDerivedPosition(midPoint, availableDist, 90);
        PointF southPoint = GeoUtils.calculateDerivedPosition(midPoint, availableDist, 180);
        PointF westPoint = GeoUtils.calculateDerivedPosition(midPoint, availableDist, 270);
        
        // The bounds are concatenated into the SQL as decimal text rather than bound, and the
        // comparisons are strict, so a station exactly on the box edge, or with a NULL coordinate,
        // is excluded. Rows with a NULL stationQr are skipped here even though the select wraps
        // stationQr in ifnull.
        String myLocation = "select "
                + " ifnull(region,'') region,"
                + " ifnull(stationId,'') stationId,"
                + " ifnull(stationIdSub,'') stationIdSub,"
                + " ifnull(stationQr,'') stationQr,"
                + " ifnull(stationName,'') stationName,"
                + " ifnull(stationArea,'') stationArea,"
                + " ifnull(stationType,'') stationType,"
                + " ifnull(latX,0) latX,"
                + " ifnull(longY,0) longY,"
                + " ifnull(stationTemp,'') stationTemp "
                + " from " + stationTable   
                + " where useYn = 'Y' "
                + " and stationQr is not null "
                + " and " + " latX " + " > " + String.valueOf(southPoint.x)
                + " and " + " latX " + " < " + String.valueOf(northPoint.x)
                + " and " + " longY " + " < " + String.valueOf(eastPoint.y)
                + " and " + " longY " + " > " + String.valueOf(westPoint.y) + " ";
        
        ArrayList<BaseVo> stationAroundlist = new ArrayList<BaseVo>();
        
        Cursor c = null; 
        
        try {
            // No bound arguments are needed because every value is written into the SQL text.
            c = database.rawQuery(myLocation, null);

            // 2. 각 정류장의 위치를 담는다.
            Location targetLocation = new Location("targetLocation");

            // A single Location is reused for all rows. That works because each distance is taken
            // before the next row overwrites the coordinates.
            while (c.moveToNext()) {

                String region = c.getString(c.getColumnIndex("region"));
                String stationId = c.getString(c.getColumnIndex("stationId"));
                String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                String stationQr = c.getString(c.getColumnIndex("stationQr"));
                String stationName = c.getString(c.getColumnIndex("stationName"));
                String stationArea = c.getString(c.getColumnIndex("stationArea"));
                String stationType = c.getString(c.getColumnIndex("stationType"));
                double latX = c.getDouble(c.getColumnIndex("latX"));
                double longY = c.getDouble(c.getColumnIndex("longY"));             
                String stationTemp = c.getString(c.getColumnIndex("stationTemp"));

                targetLocation.setLatitude(latX);
                targetLocation.setLongitude(longY);

                // 현재 위치에서 각 정류장과의 거리를 구한다.
                double distance = centerLocation.distanceTo(targetLocation);

                BaseVo stationVor = new BaseVo();
                stationVor.setRegion(region);
                stationVor.setStationId(stationId);
                stationVor.setStationIdSub(stationIdSub);
                stationVor.setStationQr(stationQr);
                stationVor.setStationName(stationName);
                stationVor.setStationArea(stationArea);
                stationVor.setStationType(stationType);
                stationVor.setLatX(latX);
                stationVor.setLongY(longY);
                stationVor.setStationTemp(stationTemp);

                // Location.distanceTo returns meters as a float, widened here to double. This
                // value drives the final sort, while the circle test below works separately from
                // the float coordinates.
                stationVor.setStationDistance(distance);

                stationAroundlist.add(stationVor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        DebugLog.i(TAG, "InfoDb.java | selectMyAround (line 1059) 조회된 정류장수 | = " + stationAroundlist.size());
        // Walks backwards so that removing index i does not shift the indices still to be visited.
        // A forward loop would skip the element after each removal.
        for (int i = stationAroundlist.size() - 1; i >= 0; i--) {
            try {
                BaseVo stationVor =  stationAroundlist.get(i);
                double latX = stationVor.getLatX();
                double longY = stationVor.getLongY();
                PointF point = new PointF((float) latX, (float) longY);
                // GeoUtils tests the station's float coordinates against r around midPoint. The
                // distance stored on the BaseVo plays no part in this test.
                boolean isPointInsideCircle = GeoUtils.pointIsInCircle(midPoint, point, r);
                // 나의 원 반경안에 있는 정류장만 표시한다.
                if (!isPointInsideCircle) {
                    stationAroundlist.remove(i);
                }                
            } catch (Exception e) {
                e.printStackTrace();
                // A station whose test throws is removed rather than kept, so the result holds
                // only stations that passed.
                stationAroundlist.remove(i);
            }
        }
        DebugLog.i(TAG, "InfoDb.java | selectMyAround (line 1075) 범위안의 정류장수 | = " + stationAroundlist.size());
        // Sorting happens last, so the returned list is ordered by the Location distance, nearest
        // first. Collections.sort is stable, so stations at equal distances keep their SQL order.
        Collections.sort(stationAroundlist, STATION_DISTANCE_COMPARATOR);
        
        return stationAroundlist;
    }
    
    
    /**
     * 정류장 아이디로 정류장과 노선 정보 조회
     */
    public BaseVo getStationIdPk(String param1, String param2){
        
        // Returns one station joined with a route whose routeId equals the station's stationType
        // in the same region. The result starts empty, and when several routes join, the last row
        // wins.
        BaseVo stationVor = new BaseVo();
        
        // Several route columns are read under other names: routeIdSub as companyCode, distance as
        // routeColor, drivingCount as routeSequence, and company as companyName. The routeType
        // alias is spelled routType, and the getColumnIndex call below uses that same spelling.
        String stationIdPk = "select  "
                + "ifnull(a.region,'') region, "
                + "ifnull(a.stationId,'') stationId, "
                + "ifnull(a.stationIdSub,'') stationIdSub, "
                + "ifnull(a.stationQr,'')  stationQr, "
                + "ifnull(a.stationName,'') stationName, "
                + "ifnull(a.stationArea,'') stationArea, "
                + "ifnull(a.stationType,'') stationType, "
                + "ifnull(a.latX,0) latX, "
                + " ifnull(a.longY,0) longY, "
                + " ifnull(a.cosLatX,0) stationSequence, "
                + " ifnull(a.sinLatX,0) branch, "
                + " ifnull(a.stationTemp,'') stationTemp, "
                + " ifnull(b.routeType,'') routType, "
                + " ifnull(b.routeId,'') routeId, "
                + " ifnull(b.routeIdSub,'') companyCode, "
                + " ifnull(b.routeNumber,'') routeNumber, "
                + " ifnull(b.distance,'') routeColor, "
                + " ifnull(b.drivingCount,0) routeSequence, "
                + " ifnull(b.company, '') companyName, "
                + " ifnull(b.routeTemp,'') routeTemp "
                + " from ( select * "
                + " from "+ stationTable +" ";
        
        // This join text is appended after the where clause so the subquery closes first. The join
        // keeps only station rows that have a matching route, so a station whose stationType
        // matches no routeId in its region yields the empty BaseVo.
        String endStationIdPk = " ) a, "+ routeTable +" b "
                + " where a.stationType = b.routeId "
                + " and a.region = b.region ";
        
        String stationIdPkWhere = "";
        
        Cursor c = null;  
        
        String[] paramStringArr = null;  
        
        // These conditions sit inside the subquery, before the join, so the station is chosen by
        // region and stationId alone, with no useYn check on either table.
        stationIdPkWhere+=" where region = ?";
        stationIdPkWhere+=" and stationId = ? ";
        
        paramStringArr = new String[]{param1, param2};
        
        // The pieces must be assembled in this order: select list and open subquery, then the
        // where clause, then the closing parenthesis and join.
        stationIdPk += stationIdPkWhere + endStationIdPk;
        
        try {
            
            c = database.rawQuery(stationIdPk, paramStringArr);    
            
            while (c.moveToNext()) {    
                
                String region = c.getString(c.getColumnIndex("region"));
                String stationId = c.getString(c.getColumnIndex("stationId"));
                String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                String stationQr = c.getString(c.getColumnIndex("stationQr"));
                String stationName = c.getString(c.getColumnIndex("stationName"));
                String stationArea = c.getString(c.getColumnIndex("stationArea"));
                String stationType = c.getString(c.getColumnIndex("stationType"));
                double latX = c.getDouble(c.getColumnIndex("latX"));
                double longY = c.getDouble(c.getColumnIndex("longY"));          
                int stationSequence = c.getInt(c.getColumnIndex("stationSequence"));
                String branch = c.getString(c.getColumnIndex("branch"));          
                String stationTemp = c.getString(c.getColumnIndex("stationTemp"));          
                String routeType = c.getString(c.getColumnIndex("routType"));
                String routeId = c.getString(c.getColumnIndex("routeId"));          
                String companyCode = c.getString(c.getColumnIndex("companyCode"));
                String routeNumber = c.getString(c.getColumnIndex("routeNumber"));          
                String routeColor = c.getString(c.getColumnIndex("routeColor"));
                int routeSequence = c.getInt(c.getColumnIndex("routeSequence"));          
                String companyName = c.getString(c.getColumnIndex("companyName"));
                String routeTemp = c.getString(c.getColumnIndex("routeTemp"));    
            
                stationVor = new BaseVo();
                stationVor.setRegion(region);
                stationVor.setStationId(stationId);
                stationVor.setStationIdSub(stationIdSub);
                stationVor.setStationQr(stationQr);
                stationVor.setStationName(stationName);
                stationVor.setStationArea(stationArea);
                stationVor.setStationType(stationType);
                stationVor.setLatX(latX);
                stationVor.setLongY(longY);
                stationVor.setStationSequence(stationSequence);
                stationVor.setBranch(branch);
                stationVor.setStationTemp(stationTemp);
                
                stationVor.setRouteType(routeType);
                stationVor.setRouteId(routeId);
                // The route's sub-id, read under the alias companyCode, goes back into routeIdSub.
                // routeColor and routeSequence carry the Route table's distance and drivingCount
                // values.
                stationVor.setRouteIdSub(companyCode);
                stationVor.setRouteNumber(routeNumber);
                stationVor.setRouteColor(routeColor);
                stationVor.setRouteSequence(routeSequence);
                stationVor.setCompany(companyName);
                stationVor.setRouteTemp(routeTemp);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return stationVor;
    }

    /**
     * Returns the first RouteCategory row matching a vehicle id, a vehicle number or both; an
     * empty or null argument drops its condition. With both arguments empty there is no filter,
     * and limit 1 returns whichever row SQLite reads first. With no rows, the empty BaseVo comes
     * back.
     */
    public BaseVo getRouteCategory(String param0, String param1) {
        
        BaseVo routeVor = new BaseVo();
        
        // The selected columns have no aliases, so the cursor is read by position, 0 to 3, in this
        // order. Reordering the select list would shift the fields.
        String selectVehicleRouteCategory = "select "
                + "ifnull(vehicleId,''), "
                + "ifnull(vehicleNumber,''), "
                + "ifnull(category,''), "
                + "ifnull(company,'') "
                + "from "
                + routeCategoryTable
                + " where 1 = 1 ";
        
        // The base where clause is 1 = 1, so each optional condition can be appended starting with
        // and.
        String whereQuery = "";
        
        String[] paramStringArr = null;
        
        if (!TextUtils.isEmpty(param0)) {
            
            // This fragment needs no leading space because the query assembly below inserts one
            // before whereQuery.
            whereQuery += "and vehicleId = ?";
            
            paramStringArr =  new String[]{param0};
        }
        
        if (!TextUtils.isEmpty(param1)) {
           
            whereQuery += " and vehicleNumber = ?";
            
            // Argument order must follow condition order: vehicleId first, then vehicleNumber. The
            // array is rebuilt rather than extended: with both set it becomes {param0, param1},
            // and with only param1 set it is {param1}.
            if (paramStringArr != null) {
                paramStringArr =  new String[]{param0, param1};
            } else {
                paramStringArr =  new String[]{param1};
            }
          
        }
        // limit 1 caps the loop at one row, so the result is the first match SQLite returns.
        String query = selectVehicleRouteCategory 
                + " " + whereQuery + " limit 1 ";
        
        Cursor c = null;  
        
        try {
            
            c = database.rawQuery(query, paramStringArr);    

            while (c.moveToNext()) {    
              
                String vehicleId = c.getString(0);
                String vehicleNumber = c.getString(1);
                String routeCategory = c.getString(2);
                String company = c.getString(3);
                
                // The vehicle id, number and category go into the setters ending in 1, while
                // company uses the same setter as the route lookups.
                routeVor = new BaseVo();
                routeVor.setVehicleId1(vehicleId);
                routeVor.setVehicleNumber1(vehicleNumber);
                routeVor.setRouteCategory1(routeCategory);
                routeVor.setCompany(company);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return routeVor;
    }
    
    /**
     * Returns every timetable row for one station and weekType as flat BaseVo entries, sorted by
     * direction and then by time. region and stationIdSub are not filtered, so rows with that
     * stationId in any region are returned.
     */
    public ArrayList<BaseVo> selectMetroTime(final String stationId, final String weekType) {
        
        DebugLog.i(TAG,"DbInfo.java | selectMetroTime (line 1369) | "+stationId +" : "+weekType);
        
        // hour and min are TEXT, so the order by casts them to INTEGER. 9:05 then sorts before
        // 10:00, where text order would put "10" first.
        String selectMetroTimeQuery = "select    "
                + "ifnull(region,'') as  region , "
                + "ifnull(stationId,'') as stationId , "
                + "ifnull(stationIdSub,'') as stationIdSub , "
                + "ifnull(direction,'') as direction , "
                + "ifnull(weekType, '') as weekType , "
                + "ifnull(hour,'') as hour , "
                + "ifnull(min,'') as min , "                
                + "ifnull(lastStation,'') as lastStation , "
                + "ifnull(isLast,'') as isLast , "
                + "ifnull(timeTemp,'') as timeTemp "
                + "from "+metroTimeTable                
                + " where stationId = ?  and weekType = ? "
                + "order by direction, weektype, CAST(hour AS INTEGER), CAST(min AS INTEGER)";
        
        DebugLog.i(TAG,"SQL "+ selectMetroTimeQuery);
        
        // stationId binds to the first placeholder and weekType to the second. A null in either
        // makes the bind throw, and the catch then returns an empty list.
        String[] paramStringArr = new String[] {stationId, weekType};
        
        Cursor c = null;
        ArrayList<BaseVo> metroTimeList = new ArrayList<BaseVo>();
        try {
            c = database.rawQuery(selectMetroTimeQuery, paramStringArr);
            while (c.moveToNext()) {
                String region = c.getString(c.getColumnIndex("region"));
                String rowStationId = c.getString(c.getColumnIndex("stationId"));
                String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                String direction = c.getString(c.getColumnIndex("direction"));
                String rowWeekType = c.getString(c.getColumnIndex("weekType"));
                String hour = c.getString(c.getColumnIndex("hour"));
                String min = c.getString(c.getColumnIndex("min"));
                String lastStation = c.getString(c.getColumnIndex("lastStation"));
                String isLast = c.getString(c.getColumnIndex("isLast"));
                String timeTemp = c.getString(c.getColumnIndex("timeTemp"));

                BaseVo metroTimeVo = new BaseVo();
                metroTimeVo.setRegion(region);
                metroTimeVo.setStationId(rowStationId);
                metroTimeVo.setStationIdSub(stationIdSub);            
                // The timetable reuses BaseVo fields: direction goes into routeDirection and
                // timeTemp into stationTemp, so readers must use those getters.
                metroTimeVo.setRouteDirection(direction);
                metroTimeVo.setWeekType(rowWeekType);
                metroTimeVo.setHour(hour);
                metroTimeVo.setMin(min);
                metroTimeVo.setLastStation(lastStation);
                metroTimeVo.setIsLast1(isLast);
                metroTimeVo.setStationTemp(timeTemp);
                metroTimeList.add(metroTimeVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }     
        
        // Rows read before any failure are kept in the returned list.
        return metroTimeList;
        
    }

    /**
     * Runs the same timetable query as selectMetroTime, then regroups the rows by hour. The result
     * has one BaseVo for each hour from 1 to 24 that has any departure. Each entry holds the hour
     * in routeInfo, the direction "0" lines in currentArrivalTime1 and the direction "1" lines in
     * currentArrivalTime2.
     */
    public ArrayList<BaseVo> selectMetroTimePk(String stationId, String weekType) {
        
        DebugLog.i(TAG,"DbInfo.java | selectMetroTime (line 1369) | "+stationId +" : "+weekType);
        
        // Same SQL as selectMetroTime. The grouping below relies on its time order, so the lines
        // within an hour come out by minute.
        String selectMetroTimeQuery = "select    "
                + "ifnull(region,'') as  region , "
                + "ifnull(stationId,'') as stationId , "
                + "ifnull(stationIdSub,'') as stationIdSub , "
                + "ifnull(direction,'') as direction , "
                + "ifnull(weekType, '') as weekType , "
                + "ifnull(hour,'') as hour , "
                + "ifnull(min,'') as min , "                
                + "ifnull(lastStation,'') as lastStation , "
                + "ifnull(isLast,'') as isLast , "
                + "ifnull(timeTemp,'') as timeTemp "
                + "from " + metroTimeTable                  
                + " where stationId = ?  and weekType = ? "
                + "order by direction, weektype, CAST(hour AS INTEGER), CAST(min AS INTEGER)";
        
        DebugLog.i(TAG,"SQL "+ selectMetroTimeQuery);
        
        String[] paramStringArr = new String[] { stationId, weekType };
        
        Cursor c = null;
        ArrayList<BaseVo> metroTimeList = new ArrayList<BaseVo>();
        try {
            c = database.rawQuery(selectMetroTimeQuery, paramStringArr);
            while (c.moveToNext()) {
                String region = c.getString(c.getColumnIndex("region"));
                String rowStationId = c.getString(c.getColumnIndex("stationId"));
                String stationIdSub = c.getString(c.getColumnIndex("stationIdSub"));
                String direction = c.getString(c.getColumnIndex("direction"));
                String rowWeekType = c.getString(c.getColumnIndex("weekType"));
                String hour = c.getString(c.getColumnIndex("hour"));
                String min = c.getString(c.getColumnIndex("min"));
                String lastStation = c.getString(c.getColumnIndex("lastStation"));
                String isLast = c.getString(c.getColumnIndex("isLast"));
                String timeTemp = c.getString(c.getColumnIndex("timeTemp"));
                
                BaseVo metroTimeVo = new BaseVo();
                metroTimeVo.setRegion(region);
                metroTimeVo.setStationId(rowStationId);
                metroTimeVo.setStationIdSub(stationIdSub);            
                metroTimeVo.setRouteDirection(direction);
                metroTimeVo.setWeekType(rowWeekType);
                metroTimeVo.setHour(hour);
                metroTimeVo.setMin(min);
                metroTimeVo.setLastStation(lastStation);
                metroTimeVo.setIsLast1(isLast);
                metroTimeVo.setStationTemp(timeTemp);
                metroTimeList.add(metroTimeVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }     
        
        ArrayList<BaseVo> schedules = new ArrayList<BaseVo>();
        ArrayList<BaseVo> firsts = new ArrayList<BaseVo>();
        ArrayList<BaseVo> seconds = new ArrayList<BaseVo>();
        
        // 상행만 추가, 하행만 추가
        for (BaseVo vo :  metroTimeList) {
            String direction = vo.getRouteDirection();
            // Directions other than "0" and "1", including the '' that ifnull produces, match
            // neither list and never appear in the result.
            if ("0".equals(direction)) {
                firsts.add(vo);
            } else if ("1".equals(direction)) {
                seconds.add(vo);
            }
        }
        // 1시부터 24시까지 시간대별로 묶는다.
        for (int i = 1; i < 25; i++) {
            // Each pass rescans both lists in full, so the work is 24 times the row count. Rows
            // with hour 0, an hour above 24 or a non-numeric hour never match any pass and are
            // left out.
            String firstList = "";
            for (int k = 0; k < firsts.size(); k++) {
                // A row whose hour is null or not a number throws in length() or parseInt, and the
                // empty catch skips it without a log.
                try {
                    BaseVo firstVo = firsts.get(k);
                    String hour = firstVo.getHour();
                    // Single-digit hours get a leading zero, while minutes are used as stored:
                    // hour "7" with min "05" gives "07:05", but min "5" gives "07:5".
                    String time = (firstVo.getHour().length() == 1 ? "0" + firstVo.getHour() : firstVo.getHour()) + ":" + firstVo.getMin();
                    // 조회하려는 시간 가져와서 비교
                    if (i == Integer.parseInt(hour) ) {
                        // Direction "0" lines put the last station before the time, as in "S
                        // 07:05" where S is the lastStation value, and each line ends in a
                        // newline.
                        firstList += firstVo.getLastStation() + " ";
                        
                        firstList += time;
                        firstList += "\n";
                    }                
                } catch (Exception e) {
                    
                }
            }
            
            String secondList = "";
            for (int y = 0; y < seconds.size(); y++) {
                try {
                    BaseVo secondVo = seconds.get(y);
                    String hour = secondVo.getHour();
                    String time = (secondVo.getHour().length() == 1 ? "0" + secondVo.getHour() : secondVo.getHour()) + ":" + secondVo.getMin();
                    // 조회하려는 시간 가져와서 비교
                    if (i == Integer.parseInt(hour)) {
                        // Direction "1" lines reverse the layout and put the time first, as in
                        // "07:05 S".
                        secondList += time;
                        secondList += " " + secondVo.getLastStation();
                        secondList += "\n";
                    }
                } catch (Exception e) {
                    
                }
            }
            
            // An hour is emitted only when at least one direction has a line in it. In that case
            // the other direction's text may be ''.
            if (!TextUtils.isEmpty(firstList) || !TextUtils.isEmpty(secondList)) {
                
                try {
                    BaseVo currentArrivalInfo1 = new BaseVo();                
                    
                    if (firstList.length() > 0) {
                        // Drops the trailing newline, so two departures give exactly two lines
                        // with no blank line after them.
                        firstList = firstList.substring(0, firstList.length() - 1);    
                    }
                    
                    if (secondList.length() > 0) {
                        secondList = secondList.substring(0, secondList.length() - 1);
                    }
                    
                    currentArrivalInfo1.setCurrentArrivalTime1(firstList);
                    currentArrivalInfo1.setCurrentArrivalTime2(secondList);
                    // The hour is stored in routeInfo as unpadded text, for example "7" for seven
                    // o'clock.
                    currentArrivalInfo1.setRouteInfo(i+"");
                    schedules.add(currentArrivalInfo1);
                } catch (Exception e) {
                
                }
            
            }
        }
        
        // Entries come out in hour order from 1 to 24, with hours that have no lines skipped.
        return schedules;
    }

    /**
     * Fills the RouteCategory table with vehicle number -> category pairs, in one transaction.
     */
    public void insertRouteCategory(Map<String, String> categories) {
        // All inserts share one transaction, so either every entry is committed or none is.
        database.beginTransaction();
        try {
            // Each map key becomes vehicleNumber and its value becomes category, while vehicleId
            // and company are stored as ''. The keys in the map are unique, but existing table
            // rows are never replaced, so calling this twice with the same data adds duplicate
            // rows.
            for (Map.Entry<String, String> entry : categories.entrySet()) {
                // Key and value are bound as arguments, so their text needs no quoting.
                database.execSQL("insert into " + routeCategoryTable + " (vehicleId, vehicleNumber, category, company) values ('', ?, ?, '')",
                        new Object[]{entry.getKey(), entry.getValue()});
            }
            // Reached only after every insert has succeeded. An exception skips this call, and
            // endTransaction then rolls the whole batch back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The failure is printed and not rethrown, so callers cannot tell a rolled-back batch
            // from a committed one.
            e.printStackTrace();
        } finally {
            // endTransaction runs on every path, so the shared handle is never left inside an open
            // transaction.
            database.endTransaction();
        }
    }
    
}
