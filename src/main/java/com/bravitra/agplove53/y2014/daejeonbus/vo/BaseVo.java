/*
 * Gathers every kind of record the app passes around into one class of private fields and
 * accessors, grouped by kind, with three nested BaseVo references so one object can carry a
 * station, a route and a real-time reading together. Setters store what they are given, while
 * string getters route through nz. Copies come from clone, which is shallow. Passing an object
 * through a Parcel goes through writeToParcel and CREATOR, both built on Java serialization, so
 * every field type must stay Serializable.
 */
package com.bravitra.agplove53.y2014.daejeonbus.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The one value object of the app: a station, a route, an arrival, a metro time, a bookmark or a
 * schedule row, with only the members the app calls. String getters never return null. The parcel
 * carries the whole object (nested objects included) as one serialized value.
 */
public class BaseVo implements Parcelable, Serializable, Cloneable {

    /**
     * Version stamp checked by Java serialization when readSerializable rebuilds a BaseVo. If
     * fields change but this value stays the same, older streams still load, and any added fields
     * are left at their defaults; if this value changes, those older streams can no longer be
     * read.
     */
    private static final long serialVersionUID = 1L;

    // Station (stop) fields.
    private String region;
    /**
     * Station identifiers are strings, so values with leading zeros keep them; compare them with
     * equals, not ==.
     */
    private String stationId;
    private String stationIdSub;
    private String stationQr;
    private String stationName;
    private String stationArea;
    private String stationType;
    private String stationTemp;
    private String stationOrder;
    /**
     * Primitive int, so it starts at 0 rather than null and does not go through nz; a stored 0
     * cannot be told apart from one never set.
     */
    private int stationSequence;
    /**
     * Stored as a double, unlike the text distances nearby; getStationDistance returns it
     * unchanged, 0.0 when unset.
     */
    private double stationDistance;
    private String sectionId;
    /**
     * Coordinates are doubles defaulting to 0.0, so an object whose position was never set reports
     * 0.0, 0.0 through getLatX and getLongY rather than an empty value.
     */
    private double latX;
    private double longY;
    /**
     * Section distances are text: getSectDistance and getSectDistanceAdd give "" when unset, and
     * Integer.parseInt("") throws NumberFormatException, so any parsing must handle the empty case
     * first.
     */
    private String sectDistance;
    private String sectDistanceAdd;
    private String sectDistanceMinute;
    private String upDown;
    private String upDownName;

    // Route fields.
    private String routeId;
    private String routeIdSub;
    private String routeNumber;
    private String routeNumberSub;
    private String routeType;
    private String routeClass;
    private String routeDirection;
    private String routeArea;
    private String routeColor;
    private String routeInfo;
    private String routeTemp;
    /**
     * Like stationSequence, a primitive that starts at 0 and has no null state.
     */
    private int routeSequence;
    private String routeDestName;
    /**
     * Kept as text, unlike stationDistance; getDistance returns "" when unset, and
     * Double.parseDouble("") throws NumberFormatException, so callers that need a number must
     * check for empty first.
     */
    private String distance;
    private String drivingCount;
    private String drivingYn;
    private String company;
    private String branch;
    private String tel;
    private String fax;
    private String startStation;
    private String startStationId;
    private String lastStation;
    private String lastStationId;
    private String turnStation;
    private String turnStationId;
    private String weekInterval;
    private String saturInterval;
    private String holiInterval;
    private String weekStartTime;
    private String weekLastTime;
    private String saturStartTime;
    private String saturLastTime;
    private String holiStartTime;
    private String holiLastTime;

    // Real-time arrival fields (1 = first bus, 2 = second bus).
    private int routeRealCount;
    private String currentStatus1;
    private String currentStatus2;
    private String currentArrivalTime1;
    private String currentArrivalTime2;
    private String currentStationName1;
    private String currentStationName2;
    private String nextStationName;
    private String currentPosition1;
    private String currentPosition2;
    private String scheduleTime1;
    private String scheduleTime2;
    private String vehicleId1;
    private String vehicleId2;
    private String vehicleNumber1;
    private String vehicleNumber2;
    private String routeCategory1;
    private String routeCategory2;
    private String isLast1;
    private String isLast2;
    private String stopFlag1;
    private String stopFlag2;
    private String remainSeatCnt1;
    private String remainSeatCnt2;
    private String congestion1;
    private String congestion2;

    // Metro timetable fields.
    private String weekType;
    /**
     * Hour and minute are separate strings. If they are joined into the four-digit form that
     * DateUtil.getTimeDiffparseInteger compares, a minute of "5" needs a leading zero: "8" + "5"
     * parses as 85, which compares as earlier than 805.
     */
    private String hour;
    private String min;
    /**
     * Three slots per direction, numbered 1 to 3, each with a minute, an arrival time and a last
     * flag; the up and down sets mirror each other field for field.
     */
    private String upMinute1;
    private String upMinute2;
    private String upMinute3;
    private String downMinute1;
    private String downMinute2;
    private String downMinute3;
    private String upArrivalTime1;
    private String upArrivalTime2;
    private String upArrivalTime3;
    private String downArrivalTime1;
    private String downArrivalTime2;
    private String downArrivalTime3;
    private String upIsLast1;
    private String upIsLast2;
    private String upIsLast3;
    private String downIsLast1;
    private String downIsLast2;
    private String downIsLast3;

    // Bookmark, schedule and widget fields.
    private String id;
    private String useYn;
    private String saveType;
    private String viewName;
    private String regDate;
    private String regSelectDate;
    private String regSelectTime;
    private String colorTitle;
    private String colorContent;

    // Nested objects.
    private BaseVo voStation;
    /**
     * Nested objects are themselves BaseVo, so writeToParcel serializes them along with the
     * parent. clone copies only these references, so a change made to a nested object through a
     * clone also shows in the original.
     */
    private BaseVo voRoute;
    private BaseVo voReal;

    /**
     * Every string field starts null and reads as "" through its getter; numeric fields start at 0
     * and nested objects at null.
     */
    public BaseVo() {
    }

    /**
     * Null-to-empty mapping used by every String getter. Setters store the raw argument, so after
     * setStationName(null) the field is null but getStationName() returns "". Callers therefore
     * cannot tell an explicitly empty value from an unset one. Non-string getters, such as
     * getVoStation, return their field as is.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Each accessor pair here follows one shape: the setter stores its argument unchecked, and the
     * getter maps null to "". A new field needs the same pair, and its type must be Serializable
     * so that parceling keeps working.
     */
    public String getRegion() { return nz(region); }
    public void setRegion(String region) { this.region = region; }
    public String getStationId() { return nz(stationId); }
    public void setStationId(String stationId) { this.stationId = stationId; }
    public String getStationIdSub() { return nz(stationIdSub); }
    public void setStationIdSub(String stationIdSub) { this.stationIdSub = stationIdSub; }
    public String getStationQr() { return nz(stationQr); }
    public void setStationQr(String stationQr) { this.stationQr = stationQr; }
    public String getStationName() { return nz(stationName); }
    public void setStationName(String stationName) { this.stationName = stationName; }
    public String getStationArea() { return nz(stationArea); }
    public void setStationArea(String stationArea) { this.stationArea = stationArea; }
    public String getStationType() { return nz(stationType); }
    public void setStationType(String stationType) { this.stationType = stationType; }
    public String getStationTemp() { return nz(stationTemp); }
    public void setStationTemp(String stationTemp) { this.stationTemp = stationTemp; }
    public String getStationOrder() { return nz(stationOrder); }
    public void setStationOrder(String stationOrder) { this.stationOrder = stationOrder; }
    public void setStationSequence(int stationSequence) { this.stationSequence = stationSequence; }
    public double getStationDistance() { return stationDistance; }
    public void setStationDistance(double stationDistance) { this.stationDistance = stationDistance; }
    public void setSectionId(String sectionId) { this.sectionId = sectionId; }
    public double getLatX() { return latX; }
    public void setLatX(double latX) { this.latX = latX; }
    public double getLongY() { return longY; }
    public void setLongY(double longY) { this.longY = longY; }
    public String getSectDistance() { return nz(sectDistance); }
    public void setSectDistance(String sectDistance) { this.sectDistance = sectDistance; }
    public String getSectDistanceAdd() { return nz(sectDistanceAdd); }
    public void setSectDistanceAdd(String sectDistanceAdd) { this.sectDistanceAdd = sectDistanceAdd; }
    public void setSectDistanceMinute(String sectDistanceMinute) { this.sectDistanceMinute = sectDistanceMinute; }
    public String getUpDown() { return nz(upDown); }
    public void setUpDown(String upDown) { this.upDown = upDown; }
    public String getUpDownName() { return nz(upDownName); }
    public void setUpDownName(String upDownName) { this.upDownName = upDownName; }

    /**
     * Route ids and numbers are strings, so "" means unset, and comparisons must use equals rather
     * than ==.
     */
    public String getRouteId() { return nz(routeId); }
    public void setRouteId(String routeId) { this.routeId = routeId; }
    public String getRouteIdSub() { return nz(routeIdSub); }
    public void setRouteIdSub(String routeIdSub) { this.routeIdSub = routeIdSub; }
    public String getRouteNumber() { return nz(routeNumber); }
    public void setRouteNumber(String routeNumber) { this.routeNumber = routeNumber; }
    public String getRouteNumberSub() { return nz(routeNumberSub); }
    public void setRouteNumberSub(String routeNumberSub) { this.routeNumberSub = routeNumberSub; }
    public String getRouteType() { return nz(routeType); }
    public void setRouteType(String routeType) { this.routeType = routeType; }
    public String getRouteClass() { return nz(routeClass); }
    public void setRouteClass(String routeClass) { this.routeClass = routeClass; }
    public String getRouteDirection() { return nz(routeDirection); }
    public void setRouteDirection(String routeDirection) { this.routeDirection = routeDirection; }
    public String getRouteArea() { return nz(routeArea); }
    public void setRouteArea(String routeArea) { this.routeArea = routeArea; }
    public void setRouteColor(String routeColor) { this.routeColor = routeColor; }
    public String getRouteInfo() { return nz(routeInfo); }
    public void setRouteInfo(String routeInfo) { this.routeInfo = routeInfo; }
    public String getRouteTemp() { return nz(routeTemp); }
    public void setRouteTemp(String routeTemp) { this.routeTemp = routeTemp; }
    public void setRouteSequence(int routeSequence) { this.routeSequence = routeSequence; }
    public String getRouteDestName() { return nz(routeDestName); }
    public void setRouteDestName(String routeDestName) { this.routeDestName = routeDestName; }
    public String getDistance() { return nz(distance); }
    public void setDistance(String distance) { this.distance = distance; }
    public String getDrivingCount() { return nz(drivingCount); }
    public void setDrivingCount(String drivingCount) { this.drivingCount = drivingCount; }
    public String getDrivingYn() { return nz(drivingYn); }
    public void setDrivingYn(String drivingYn) { this.drivingYn = drivingYn; }
    public void setCompany(String company) { this.company = company; }
    public void setBranch(String branch) { this.branch = branch; }
    public void setTel(String tel) { this.tel = tel; }
    public void setFax(String fax) { this.fax = fax; }
    public String getStartStation() { return nz(startStation); }
    public void setStartStation(String startStation) { this.startStation = startStation; }
    public void setStartStationId(String startStationId) { this.startStationId = startStationId; }
    public String getLastStation() { return nz(lastStation); }
    public void setLastStation(String lastStation) { this.lastStation = lastStation; }
    public void setLastStationId(String lastStationId) { this.lastStationId = lastStationId; }
    public String getTurnStation() { return nz(turnStation); }
    public void setTurnStation(String turnStation) { this.turnStation = turnStation; }
    public String getTurnStationId() { return nz(turnStationId); }
    public void setTurnStationId(String turnStationId) { this.turnStationId = turnStationId; }
    public String getWeekInterval() { return nz(weekInterval); }
    public void setWeekInterval(String weekInterval) { this.weekInterval = weekInterval; }
    public void setSaturInterval(String saturInterval) { this.saturInterval = saturInterval; }
    public void setHoliInterval(String holiInterval) { this.holiInterval = holiInterval; }
    public void setWeekStartTime(String weekStartTime) { this.weekStartTime = weekStartTime; }
    public void setWeekLastTime(String weekLastTime) { this.weekLastTime = weekLastTime; }
    public void setSaturStartTime(String saturStartTime) { this.saturStartTime = saturStartTime; }
    public void setSaturLastTime(String saturLastTime) { this.saturLastTime = saturLastTime; }
    public void setHoliStartTime(String holiStartTime) { this.holiStartTime = holiStartTime; }
    public void setHoliLastTime(String holiLastTime) { this.holiLastTime = holiLastTime; }

    public void setRouteRealCount(int routeRealCount) { this.routeRealCount = routeRealCount; }
    /**
     * Arrival values are text; each getter returns "" when nothing was set, so an isEmpty check is
     * how a caller detects that a value is absent.
     */
    public String getCurrentStatus1() { return nz(currentStatus1); }
    public void setCurrentStatus1(String currentStatus1) { this.currentStatus1 = currentStatus1; }
    public String getCurrentStatus2() { return nz(currentStatus2); }
    public String getCurrentArrivalTime1() { return nz(currentArrivalTime1); }
    public void setCurrentArrivalTime1(String currentArrivalTime1) { this.currentArrivalTime1 = currentArrivalTime1; }
    public String getCurrentArrivalTime2() { return nz(currentArrivalTime2); }
    public void setCurrentArrivalTime2(String currentArrivalTime2) { this.currentArrivalTime2 = currentArrivalTime2; }
    public String getCurrentStationName1() { return nz(currentStationName1); }
    public void setCurrentStationName1(String currentStationName1) { this.currentStationName1 = currentStationName1; }
    public String getCurrentStationName2() { return nz(currentStationName2); }
    public void setCurrentStationName2(String currentStationName2) { this.currentStationName2 = currentStationName2; }
    public String getNextStationName() { return nz(nextStationName); }
    public String getCurrentPosition1() { return nz(currentPosition1); }
    public void setCurrentPosition1(String currentPosition1) { this.currentPosition1 = currentPosition1; }
    public String getCurrentPosition2() { return nz(currentPosition2); }
    public void setCurrentPosition2(String currentPosition2) { this.currentPosition2 = currentPosition2; }
    public String getScheduleTime1() { return nz(scheduleTime1); }
    public void setScheduleTime1(String scheduleTime1) { this.scheduleTime1 = scheduleTime1; }
    public String getScheduleTime2() { return nz(scheduleTime2); }
    public String getVehicleId1() { return nz(vehicleId1); }
    public void setVehicleId1(String vehicleId1) { this.vehicleId1 = vehicleId1; }
    public String getVehicleId2() { return nz(vehicleId2); }
    public String getVehicleNumber1() { return nz(vehicleNumber1); }
    public void setVehicleNumber1(String vehicleNumber1) { this.vehicleNumber1 = vehicleNumber1; }
    public String getVehicleNumber2() { return nz(vehicleNumber2); }
    public String getRouteCategory1() { return nz(routeCategory1); }
    public void setRouteCategory1(String routeCategory1) { this.routeCategory1 = routeCategory1; }
    public String getRouteCategory2() { return nz(routeCategory2); }
    public void setRouteCategory2(String routeCategory2) { this.routeCategory2 = routeCategory2; }
    public String getIsLast1() { return nz(isLast1); }
    public void setIsLast1(String isLast1) { this.isLast1 = isLast1; }
    public String getIsLast2() { return nz(isLast2); }
    public void setIsLast2(String isLast2) { this.isLast2 = isLast2; }
    public void setStopFlag1(String stopFlag1) { this.stopFlag1 = stopFlag1; }
    public void setStopFlag2(String stopFlag2) { this.stopFlag2 = stopFlag2; }
    public String getRemainSeatCnt1() { return nz(remainSeatCnt1); }
    public void setRemainSeatCnt1(String remainSeatCnt1) { this.remainSeatCnt1 = remainSeatCnt1; }
    public String getRemainSeatCnt2() { return nz(remainSeatCnt2); }
    public void setRemainSeatCnt2(String remainSeatCnt2) { this.remainSeatCnt2 = remainSeatCnt2; }
    public String getCongestion1() { return nz(congestion1); }
    public String getCongestion2() { return nz(congestion2); }

    /**
     * Holds the timetable week type as text; DateUtil.getIsHoliDay gives today's code in the same
     * string form, ready for an equals comparison.
     */
    public void setWeekType(String weekType) { this.weekType = weekType; }
    public String getHour() { return nz(hour); }
    public void setHour(String hour) { this.hour = hour; }
    public String getMin() { return nz(min); }
    public void setMin(String min) { this.min = min; }
    /**
     * The getters for all three slots return "", never null, so an empty slot can be put straight
     * into a text view as blank.
     */
    public String getUpMinute1() { return nz(upMinute1); }
    public void setUpMinute1(String upMinute1) { this.upMinute1 = upMinute1; }
    public String getUpMinute2() { return nz(upMinute2); }
    public void setUpMinute2(String upMinute2) { this.upMinute2 = upMinute2; }
    public String getUpMinute3() { return nz(upMinute3); }
    public void setUpMinute3(String upMinute3) { this.upMinute3 = upMinute3; }
    public String getDownMinute1() { return nz(downMinute1); }
    public void setDownMinute1(String downMinute1) { this.downMinute1 = downMinute1; }
    public String getDownMinute2() { return nz(downMinute2); }
    public void setDownMinute2(String downMinute2) { this.downMinute2 = downMinute2; }
    public String getDownMinute3() { return nz(downMinute3); }
    public void setDownMinute3(String downMinute3) { this.downMinute3 = downMinute3; }
    public String getUpArrivalTime1() { return nz(upArrivalTime1); }
    public void setUpArrivalTime1(String upArrivalTime1) { this.upArrivalTime1 = upArrivalTime1; }
    public String getUpArrivalTime2() { return nz(upArrivalTime2); }
    public void setUpArrivalTime2(String upArrivalTime2) { this.upArrivalTime2 = upArrivalTime2; }
    public String getUpArrivalTime3() { return nz(upArrivalTime3); }
    public void setUpArrivalTime3(String upArrivalTime3) { this.upArrivalTime3 = upArrivalTime3; }
    public String getDownArrivalTime1() { return nz(downArrivalTime1); }
    public void setDownArrivalTime1(String downArrivalTime1) { this.downArrivalTime1 = downArrivalTime1; }
    public String getDownArrivalTime2() { return nz(downArrivalTime2); }
    public void setDownArrivalTime2(String downArrivalTime2) { this.downArrivalTime2 = downArrivalTime2; }
    public String getDownArrivalTime3() { return nz(downArrivalTime3); }
    public void setDownArrivalTime3(String downArrivalTime3) { this.downArrivalTime3 = downArrivalTime3; }
    public String getUpIsLast1() { return nz(upIsLast1); }
    public void setUpIsLast1(String upIsLast1) { this.upIsLast1 = upIsLast1; }
    public String getUpIsLast2() { return nz(upIsLast2); }
    public void setUpIsLast2(String upIsLast2) { this.upIsLast2 = upIsLast2; }
    public String getUpIsLast3() { return nz(upIsLast3); }
    public void setUpIsLast3(String upIsLast3) { this.upIsLast3 = upIsLast3; }
    public String getDownIsLast1() { return nz(downIsLast1); }
    public void setDownIsLast1(String downIsLast1) { this.downIsLast1 = downIsLast1; }
    public String getDownIsLast2() { return nz(downIsLast2); }
    public void setDownIsLast2(String downIsLast2) { this.downIsLast2 = downIsLast2; }
    public String getDownIsLast3() { return nz(downIsLast3); }
    public void setDownIsLast3(String downIsLast3) { this.downIsLast3 = downIsLast3; }

    /**
     * An unset id reads as "", so a test for a missing id must use isEmpty, not a null check.
     */
    public String getId() { return nz(id); }
    public void setId(String id) { this.id = id; }
    public String getUseYn() { return nz(useYn); }
    public void setUseYn(String useYn) { this.useYn = useYn; }
    public String getSaveType() { return nz(saveType); }
    public void setSaveType(String saveType) { this.saveType = saveType; }
    public String getViewName() { return nz(viewName); }
    public void setViewName(String viewName) { this.viewName = viewName; }
    public String getRegDate() { return nz(regDate); }
    public void setRegDate(String regDate) { this.regDate = regDate; }
    public String getRegSelectDate() { return nz(regSelectDate); }
    public void setRegSelectDate(String regSelectDate) { this.regSelectDate = regSelectDate; }
    public String getRegSelectTime() { return nz(regSelectTime); }
    public void setRegSelectTime(String regSelectTime) { this.regSelectTime = regSelectTime; }
    /**
     * Colours are kept as text and an unset one reads as ""; android.graphics.Color.parseColor("")
     * throws IllegalArgumentException, so handle empty before parsing.
     */
    public String getColorTitle() { return nz(colorTitle); }
    public void setColorTitle(String colorTitle) { this.colorTitle = colorTitle; }
    public String getColorContent() { return nz(colorContent); }
    public void setColorContent(String colorContent) { this.colorContent = colorContent; }

    /**
     * Nested getters return the field unchanged, with no nz-style default, so getVoStation and
     * getVoRoute return null until set; check before use.
     */
    public BaseVo getVoStation() { return voStation; }
    public void setVoStation(BaseVo voStation) { this.voStation = voStation; }
    public BaseVo getVoRoute() { return voRoute; }
    public void setVoRoute(BaseVo voRoute) { this.voRoute = voRoute; }
    public void setVoReal(BaseVo voReal) { this.voReal = voReal; }

    /**
     * Shallow copy through Object.clone: every field value is copied as is, so strings and nested
     * BaseVo objects are shared with the original. The class implements Cloneable, so super.clone
     * cannot throw here. The catch turns that checked exception into an AssertionError, which
     * spares callers a try block. The return type is Object, so callers must cast the result to
     * BaseVo.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns 0 because the parcel holds only the serialized object and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the whole object as one serialized value instead of field by field. A new field
     * therefore needs no change here as long as its type is Serializable. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild parcels;
     * createFromParcel must mirror writeToParcel by reading back the one serialized value.
     */
    public static final Creator<BaseVo> CREATOR = new Creator<BaseVo>() {
        @Override
        public BaseVo createFromParcel(Parcel in) {
            // Deserialization builds new objects, so the receiver gets fresh copies of this object
            // and of its nested BaseVo objects, not the sender's instances.
            return (BaseVo) in.readSerializable();
        }

        @Override
        public BaseVo[] newArray(int size) {
            // Allocates the array only; every element starts null.
            return new BaseVo[size];
        }
    };
}
