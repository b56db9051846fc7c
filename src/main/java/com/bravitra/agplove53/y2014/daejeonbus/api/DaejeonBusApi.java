/*
 * Fetches live bus data for region 009 and turns each reply into a list of BaseVo rows. The rows
 * cover route station lists with bus positions, arrivals at a stop, per-section and running
 * alighting distances, and map coordinates. Data comes either from an XML open API read with
 * XmlPullParser, or from the mobile site's route pages (scraped with Jsoup) and its JSON stop
 * search. Each fetch is tried at most twice with a 500 ms pause, and rows are then completed from
 * InfoDatabase by station or route key. The Common entry points at the end choose the sources,
 * falling back from the API to the mobile site for stop and route arrivals, and report a final
 * failure as ErrorException("2004").
 */
package com.bravitra.agplove53.y2014.daejeonbus.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravitra.agplove53.y2014.daejeonbus.RouteTimeTable;
import com.bravitra.agplove53.y2014.daejeonbus.database.InfoDatabase;
import com.bravitra.agplove53.y2014.daejeonbus.error.ErrorException;
import com.bravitra.agplove53.y2014.daejeonbus.location.GeoDistance;
import com.bravitra.agplove53.y2014.daejeonbus.util.BusUtils;
import com.bravitra.agplove53.y2014.daejeonbus.util.DebugLog;
import com.bravitra.agplove53.y2014.daejeonbus.util.RouteCategoryUtils;
import com.bravitra.agplove53.y2014.daejeonbus.vo.BaseVo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods that call the static OkHttpBase helpers by class name, so no instance
 * state is shared. Every method blocks: it waits for each fetched string and sleeps 500 ms with
 * SystemClock.sleep before a retry.
 */
public class DaejeonBusApi extends OkHttpBase {

	/**
	 * Log tag for the DebugLog line written after each fetch attempt, which shows the retry flag
	 * and the attempt count.
	 */
	public static String TAG = DaejeonBusApi.class.getSimpleName();
	/*-------------------------------------------------------------------------
	 * 구글맵 루트 위치정보 받아옴
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonGoogleMapViewMobile(Context context, int iConnectTimeout, int iReadTimeout, String key, String routeType) throws Exception
	{
		// Scrapes the up and down pages of route key into one row per station: up rows first, then
		// down rows, each in page order. It then fills QR, sub id, area, type, temp and
		// coordinates from InfoDatabase and drops every row whose stored coordinates are zero.
		// routeType is written onto every row during that pass.
		String sUrl="",sUrlDown="";
		String stationQR="";
		Elements e;Document d;
		double stationLatX=0.0,stationLongY=0.0;
		
		BaseVo baseVo;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		ArrayList<Element> arrElement=null,arrElementDown=null;
		
		// Both pages take the route code as routeCd, appended as is; the other query parameters
		// are sent empty.
		sUrl="http://mbus.dj.go.kr/busRoute/routesearchUpView.do?routeNo=&runWay=&origin=&routeTp=&routeCd="+key;
		sUrlDown = "http://mbus.dj.go.kr/busRoute/routesearchDownView.do?routeNo=&runWay=&origin=&routeTp=&routeCd="+key;
		
		// iCnt counts fetch attempts for the current direction, and iRetryCount caps them. A
		// failure at iCnt 1 moves to iCnt 2 and retries after 500 ms; a failure at iCnt 2 ends
		// that direction.
		int iCnt=1,iRetryCount=2;
		
		// bError marks a failed direction. bErrorIn keeps the while loop running only while a
		// retry is pending, and it starts true so the loop body runs once.
		boolean bError=false,bErrorIn=true;
		try{
			/** read up **/
			while(bErrorIn)
			{
				// Cleared first, so a successful fetch and parse make this the last pass of the
				// loop.
				bErrorIn=false;
				try
				{
					// The fetched body is parsed as HTML, and station rows are the div elements
					// under the first element with class contentsWrap. If no such element exists,
					// the selection is empty: no rows are added and the direction does not count
					// as failed.
					d = Jsoup.parse(OkHttpBase.getOkHttpClient(iConnectTimeout, iReadTimeout, sUrl, null, null, null, null));
					// Elements is a list of Element, so the selection can be held as
					// ArrayList<Element> and indexed in the loop below.
					e = d.getElementsByClass("contentsWrap").eq(0);arrElement = e.select("div");
				}
				catch(Exception error)
				{
					// Two attempts at most. The first failure bumps iCnt to 2 and sleeps 500 ms
					// before looping. The second prints the trace, sets bError and breaks out, so
					// the parsing below never runs on a missing arrElement.
					if(iCnt>=iRetryCount){error.printStackTrace();bError=true;break;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				// After a failed first attempt arrElement may still be null, so the pass restarts
				// before any parsing.
				if(bErrorIn){continue;}
				
				try
				{
					// The last div is never read because j stops at size minus 2. With 5 divs,
					// rows 0 to 3 become stations.
					for(int j=0;j<arrElement.size()-1;j++)
					{
						Element rowElement = arrElement.get(j);
						Elements tdElements = rowElement.select("td");
						Elements aElement = rowElement.select("a");
						// The station id comes from the onclick text of the row's first link, not
						// from the visible cells.
						String sBusStopId = aElement.eq(0).attr("onclick");
						String[] sBusStopArr = sBusStopId.split("','");
						// For an onclick value such as go('7','12345'); the split gives go('7 and
						// 12345');, and stripping quotes and then ); leaves 12345. A value without
						// the ',' separator has no index 1, so it throws and ends the direction.
						sBusStopId = sBusStopArr[1].replace("'", "").replace(");","");
						String sStationName =  tdElements.eq(0).text();
						
						// Text of the span elements in the second cell names the bus standing at
						// this station; empty text means no bus.
						String sVehicledId = tdElements.eq(1).select("span").text();
						// Category is "1" when the third cell's image src contains ex1, otherwise
						// empty. It is stored only on rows that have a bus.
						String sRouteCategory =tdElements.eq(2).select("img").attr("src").contains("ex1")?"1":"";
						
						// A fresh row per station. QR, order, section and type start empty, and QR
						// and type are replaced from the database later.
						baseVo = new BaseVo();
						
						baseVo.setRegion("009");
						baseVo.setStationId(sBusStopId);
						baseVo.setStationName(sStationName);
						baseVo.setStationQr("");
						baseVo.setStationOrder("");
						baseVo.setSectionId("");
						baseVo.setStationType("");
						
						// Only rows with a bus get the driving flag, vehicle, category and a
						// real-time count of 1. Other rows keep BaseVo's defaults for these
						// fields.
						if(!TextUtils.isEmpty(sVehicledId))
						{
							baseVo.setDrivingYn("true");
							baseVo.setVehicleNumber1(sVehicledId);
							baseVo.setRouteCategory1(sRouteCategory);
							baseVo.setIsLast1("");
							baseVo.setStopFlag1("");
							baseVo.setCurrentArrivalTime1("");
							baseVo.setRouteRealCount(1);
						}
						// Index size minus 2 is the last up row read, so it becomes the turn
						// station and carries its own id; every other up row gets an empty turn
						// id. With 5 divs, the row at j 3 is the turn station.
						if(j==(arrElement.size()-2))
						{
							baseVo.setTurnStationId(sBusStopId);
						}
						else
						{
							baseVo.setTurnStationId("");
						}
						// Direction comes from which page the row was read from, not from any
						// field on the page.
						baseVo.setUpDown("up");
						arr.add(baseVo);
					}
				}
				catch(Exception error)
				{
					// A bad row ends the whole direction. Rows already added stay in arr, bError
					// is set, and because bErrorIn is false the while loop ends.
					error.printStackTrace();bError=true;
				}
			}
			// Saved because bError is reset for the down pass; the method fails only when both
			// directions failed.
			boolean bErrorUp=bError;
			/** read down **/
			bError=false;bErrorIn=true;iCnt=1;
			while(bErrorIn)
			{
				bErrorIn=false;
				try
				{
					d = Jsoup.parse(OkHttpBase.getOkHttpClient(iConnectTimeout, iReadTimeout, sUrlDown, null, null, null, null));
					e = d.getElementsByClass("contentsWrap").eq(0);arrElementDown = e.select("div");
				}
				catch(Exception error)
				{
					if(iCnt>=iRetryCount){error.printStackTrace();bError=true;break;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
				
				try
				{
					// The down page is read from index 1, so its first div is skipped as well as
					// its last. Down rows never get a turn station id.
					for(int j=1;j<arrElementDown.size()-1;j++)
					{
						Element rowElement = arrElementDown.get(j);
						Elements tdElements = rowElement.select("td");
						Elements aElement = rowElement.select("a");
						String sBusStopId = aElement.eq(0).attr("onclick");
						String[] sBusStopArr = sBusStopId.split("','");
						sBusStopId = sBusStopArr[1].replace("'", "").replace(");","");
						String sStationName =  tdElements.eq(0).text();
						
						String sVehicledId = tdElements.eq(1).select("span").text();
						String sRouteCategory =tdElements.eq(2).select("img").attr("src").contains("ex1")?"1":"";
						
						baseVo = new BaseVo();
						
						baseVo.setRegion("009");
						baseVo.setStationId(sBusStopId);
						baseVo.setStationName(sStationName);
						baseVo.setStationQr("");
						baseVo.setStationOrder("");
						baseVo.setSectionId("");
						baseVo.setStationType("");
						
						if(!TextUtils.isEmpty(sVehicledId))
						{
							baseVo.setDrivingYn("true");
							baseVo.setVehicleNumber1(sVehicledId);
							baseVo.setRouteCategory1(sRouteCategory);
							baseVo.setIsLast1("");
							baseVo.setStopFlag1("");
							baseVo.setCurrentArrivalTime1("");
							baseVo.setRouteRealCount(1);
						}
						baseVo.setUpDown("down");
						arr.add(baseVo);
					}
				}
				catch(Exception error)
				{
					error.printStackTrace();bError=true;
				}
			}
			// Throws only when both directions failed. If just one failed, the other direction's
			// rows are still returned.
			if(bErrorUp&&bError){throw new Exception("2곳중 1곳에서 에러가 발생했음.");}
			
			// stations without coordinates are dropped
			for(int i=arr.size()-1;i>=0;i--)
			{
				// Walks from the end so that arr.remove(i) shifts only rows already visited.
				baseVo = arr.get(i);
				baseVo.setRegion("009");
				baseVo.setRouteType(routeType);
				
				baseVo = arr.get(i);
				// The lookup key is region 009, the scraped station id and the sub id, with a null
				// sub id passed as an empty string.
				String region="009",stationId=baseVo.getStationId(),stationIdSub=baseVo.getStationIdSub();
				stationIdSub=TextUtils.isEmpty(stationIdSub)?"":stationIdSub;
				
				// The returned row is read field by field without a null check, so the lookup must
				// always return an object.
				baseVo = InfoDatabase.getInstance(context).getStationIdPk(1,region, stationId,stationIdSub);
				
				stationQR=baseVo.getStationQr();
				arr.get(i).setStationQr(stationQR);
				arr.get(i).setStationIdSub(baseVo.getStationIdSub());
				arr.get(i).setStationArea(baseVo.getStationArea());
				arr.get(i).setStationType(baseVo.getStationType());
				arr.get(i).setStationTemp(baseVo.getStationTemp());
				stationLatX=baseVo.getLatX();
				stationLongY=baseVo.getLongY();
				
				// A row is kept only when both stored coordinates differ from exactly 0.0, so a
				// station with latitude or longitude 0 counts as having no coordinates.
				if(stationLatX!=0.0&&stationLongY!=0.0)
				{
					arr.get(i).setLatX(stationLatX);
					arr.get(i).setLongY(stationLongY);
				}
				else
				{
					arr.remove(i);
				}
			}
		}
		catch(Exception e1)
		{
			// Rethrown unchanged; daejeonbusGoogleMapViewCommon turns it into
			// ErrorException("2004").
			throw e1;
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * 하차 거리 구함
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonRouteAlightDistanceMobile(Context context, int iConnectTimeout, int iReadTimeout, String key, String routeType, String stationId, String paraStationQR, String paraStationName) throws Exception
	{
		// Builds the same station rows as daejeonGoogleMapViewMobile, then gives each row the
		// meters from the previous row. It also gives a running distance from the row whose id
		// equals stationId to every other row: accumulated backwards for rows before that station
		// and forwards for rows after it.
		String sUrl="",sUrlDown="";
		String stationQR="";
		Elements e;Document d;
		double stationLatX=0.0,stationLongY=0.0;
		
		BaseVo baseVo;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		ArrayList<Element> arrElement=null,arrElementDown=null;
		sUrl="http://mbus.dj.go.kr/busRoute/routesearchUpView.do?routeNo=&runWay=&origin=&routeTp=&routeCd="+key;
		sUrlDown = "http://mbus.dj.go.kr/busRoute/routesearchDownView.do?routeNo=&runWay=&origin=&routeTp=&routeCd="+key;
		
		int iCnt=1,iRetryCount=2;
		
		boolean bError=false,bErrorIn=true;
		try{
			/** read up **/
			while(bErrorIn)
			{
				bErrorIn=false;
				try
				{
					d = Jsoup.parse(OkHttpBase.getOkHttpClient(iConnectTimeout, iReadTimeout, sUrl, null, null, null, null));
					e = d.getElementsByClass("contentsWrap").eq(0);arrElement = e.select("div");
				}
				catch(Exception error)
				{
					// A second failure of the up fetch ends the up pass with no rows; the down
					// pass still runs.
					if(iCnt>=iRetryCount){error.printStackTrace();bError=true;break;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
				
				try
				{
					// Row parsing matches daejeonGoogleMapViewMobile, including the skipped last
					// div and the turn station at index size minus 2.
					for(int j=0;j<arrElement.size()-1;j++)
					{
						Element rowElement = arrElement.get(j);
						Elements tdElements = rowElement.select("td");
						Elements aElement = rowElement.select("a");
						String sBusStopId = aElement.eq(0).attr("onclick");
						String[] sBusStopArr = sBusStopId.split("','");
						sBusStopId = sBusStopArr[1].replace("'", "").replace(");","");
						String sStationName =  tdElements.eq(0).text();
						
						String sVehicledId = tdElements.eq(1).select("span").text();
						String sRouteCategory =tdElements.eq(2).select("img").attr("src").contains("ex1")?"1":"";
						
						baseVo = new BaseVo();
						
						baseVo.setRegion("009");
						baseVo.setStationId(sBusStopId);
						baseVo.setStationName(sStationName);
						baseVo.setStationQr("");
						baseVo.setStationOrder("");
						baseVo.setSectionId("");
						baseVo.setStationType("");
						
						if(!TextUtils.isEmpty(sVehicledId))
						{
							baseVo.setDrivingYn("true");
							baseVo.setVehicleNumber1(sVehicledId);
							baseVo.setRouteCategory1(sRouteCategory);
							baseVo.setIsLast1("");
							baseVo.setStopFlag1("");
							baseVo.setCurrentArrivalTime1("");
							baseVo.setRouteRealCount(1);
						}
						if(j==(arrElement.size()-2))
						{
							baseVo.setTurnStationId(sBusStopId);
						}
						else
						{
							baseVo.setTurnStationId("");
						}
						baseVo.setUpDown("up");
						arr.add(baseVo);
					}
				}
				catch(Exception error)
				{
					error.printStackTrace();bError=true;
				}
			}
			boolean bErrorUp=bError;
			/** read down **/
			bError=false;bErrorIn=true;iCnt=1;
			while(bErrorIn)
			{
				bErrorIn=false;
				try
				{
					d = Jsoup.parse(OkHttpBase.getOkHttpClient(iConnectTimeout, iReadTimeout, sUrlDown, null, null, null, null));
					e = d.getElementsByClass("contentsWrap").eq(0);arrElementDown = e.select("div");
				}
				catch(Exception error)
				{
					if(iCnt>=iRetryCount){error.printStackTrace();bError=true;break;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
				
				try
				{
					// Starts at 1 like the map view's down pass, skipping the page's first div.
					for(int j=1;j<arrElementDown.size()-1;j++)
					{
						Element rowElement = arrElementDown.get(j);
						Elements tdElements = rowElement.select("td");
						Elements aElement = rowElement.select("a");
						String sBusStopId = aElement.eq(0).attr("onclick");
						String[] sBusStopArr = sBusStopId.split("','");
						sBusStopId = sBusStopArr[1].replace("'", "").replace(");","");
						String sStationName =  tdElements.eq(0).text();
						
						String sVehicledId = tdElements.eq(1).select("span").text();
						String sRouteCategory =tdElements.eq(2).select("img").attr("src").contains("ex1")?"1":"";
						
						baseVo = new BaseVo();
						
						baseVo.setRegion("009");
						baseVo.setStationId(sBusStopId);
						baseVo.setStationName(sStationName);
						baseVo.setStationQr("");
						baseVo.setStationOrder("");
						baseVo.setSectionId("");
						baseVo.setStationType("");
						
						if(!TextUtils.isEmpty(sVehicledId))
						{
							baseVo.setDrivingYn("true");
							baseVo.setVehicleNumber1(sVehicledId);
							baseVo.setRouteCategory1(sRouteCategory);
							baseVo.setIsLast1("");
							baseVo.setStopFlag1("");
							baseVo.setCurrentArrivalTime1("");
							baseVo.setRouteRealCount(1);
						}
						baseVo.setUpDown("down");
						arr.add(baseVo);
					}
				}
				catch(Exception error)
				{
					error.printStackTrace();bError=true;
				}
			}
			// Only a failure of both directions aborts; the distance passes below run on whatever
			// rows were read.
			if(bErrorUp&&bError){throw new Exception("2곳중 1곳에서 에러가 발생했음.");}
			
			// stations without coordinates are dropped
			for(int i=arr.size()-1;i>=0;i--)
			{
				// A backward walk, so removals do not disturb the indices still to visit. The rows
				// removed here also decide which stations are neighbours in the distance pass.
				baseVo = arr.get(i);
				baseVo.setRegion("009");
				baseVo.setRouteType(routeType);
				
				baseVo = arr.get(i);
				// A separate name is needed because the parameter stationId stays in use for the
				// distance passes below.
				String region="009",rowStationId=baseVo.getStationId(),stationIdSub=baseVo.getStationIdSub();
				stationIdSub=TextUtils.isEmpty(stationIdSub)?"":stationIdSub;
				baseVo = InfoDatabase.getInstance(context).getStationIdPk(1,region, rowStationId,stationIdSub);
				
				stationQR=baseVo.getStationQr();
				arr.get(i).setStationQr(stationQR);
				arr.get(i).setStationIdSub(baseVo.getStationIdSub());
				arr.get(i).setStationArea(baseVo.getStationArea());
				arr.get(i).setStationType(baseVo.getStationType());
				arr.get(i).setStationTemp(baseVo.getStationTemp());
				
				stationLatX=baseVo.getLatX();
				stationLongY=baseVo.getLongY();
				
				// Rows without stored coordinates are removed, so the section distances skip over
				// them: the next kept row measures from the last kept one.
				if(stationLatX!=0.0&&stationLongY!=0.0)
				{
					arr.get(i).setLatX(stationLatX);
					arr.get(i).setLongY(stationLongY);
				}
				else
				{
					arr.remove(i);
				}
			}
			
			// distance from the previous station
			for(int i=1;i<arr.size();i++)
			{
				try
				{
					// Row i gets the meters from row i-1, so row 0 gets no section distance. Up
					// rows come before down rows, so the first down row measures from the last up
					// row.
					arr.get(i).setSectDistance(""+GeoDistance.distanceNew(arr.get(i-1).getLatX(), arr.get(i-1).getLongY(),arr.get(i).getLatX(), arr.get(i).getLongY(),"meter"));
				}
				catch(Exception error)
				{
					// A failed pair is only logged. That row keeps no section distance, and the
					// running sums below leave out that step.
					error.printStackTrace();
				}
			}
			// dDistance holds the running meters, and bPastStation turns true once the chosen
			// station has been met. Both are reset between the two passes.
			double dDistance=0.0;
			boolean bPastStation=false;
			
			// accumulated distance walking backwards from the given station
			for(int i=arr.size()-1;i>=0;i--)
			{
				try
				{
					// Going from the end toward the start, every row after the chosen one in this
					// walk (lower index) adds the section that ends at the next row. With the
					// chosen row at index 5, arr[5] at 300 m and arr[4] at 200 m, row 4 gets 300
					// and row 3 gets 500.
					baseVo = arr.get(i);
					String rowStationId=baseVo.getStationId();
					// With a null stationId, equals throws for every row; each throw is caught and
					// logged, and no running distances are set. The matching row itself gets no
					// running distance.
					if(stationId.equals(rowStationId))
					{
						bPastStation=true;
					}
					else
					{
						if(bPastStation)
						{
							// A missing or empty section distance makes parseDouble throw. The
							// catch below logs it, this row gets no running distance, and the sum
							// carries on without that step.
							dDistance += Double.parseDouble(arr.get(i+1).getSectDistance());
							// The sum is stored as whole meters by truncation, so 512.9 becomes
							// 512; the minute field is cleared.
							baseVo.setSectDistanceAdd(""+(int)dDistance);
							baseVo.setSectDistanceMinute("");
						}
					}
				}
				catch(Exception error)
				{
					error.printStackTrace();
				}
			}
			// Reset so the forward pass starts from zero at the chosen station.
			dDistance=0.0;bPastStation=false;
			// accumulated distance walking forwards from the given station
			for(int i=0;i<arr.size();i++)
			{
				try
				{
					baseVo = arr.get(i);
					String rowStationId=baseVo.getStationId();
					// A second occurrence of the chosen id sets the flag again without resetting
					// the sum. Rows between two occurrences get a value from each pass, and the
					// forward pass, which runs last, decides the value kept.
					if(stationId.equals(rowStationId))
					{
						bPastStation=true;
					}
					else
					{
						if(bPastStation)
						{
							// Moving forward, each row adds its own section distance, which runs
							// from the row before it. With 150 m and 250 m after the chosen row,
							// the next two rows get 150 and 400.
							dDistance += Double.parseDouble(baseVo.getSectDistance());
							baseVo.setSectDistanceAdd(""+(int)dDistance);
							baseVo.setSectDistanceMinute("");
						}
					}
				}
				catch(Exception error)
				{
					error.printStackTrace();
				}
			}
		}
		catch(Exception e1)
		{
			throw e1;
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * RouteReal Api
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonRouteRealApi(Context context, int iConnectTimeout, int iReadTimeout, String key, String routeIdSub, String routeType) throws Exception
	{
		// Reads the route's stations from the XML route-stations service and marks the stations
		// where the position service reports a bus. It then splits the list into up and down at
		// the turn station stored for the route, and fills sub id, area, type and temp from
		// InfoDatabase. Any fetch, header or parse failure is thrown to the caller.
		BaseVo baseVo;
		XmlPullParserFactory factory;
		XmlPullParser parser=null;
		
		int event;
		String sTagName="",sUrl="";
		
		// key is the route id, sent as busRouteId.
		sUrl="http://openapitraffic.daejeon.go.kr/api/rest/busRouteInfo/getStaionByRoute?serviceKey=YOUR_SERVICE_KEY&busRouteId="+key;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		
		int iCnt=1,iRetryCount=2;
		// bError starts true so the loop body runs. After a good fetch both flags are false, and
		// the loop ends once parsing finishes.
		boolean bError=true,bErrorIn=false;;
		try
		{
			// Runs while an attempt is allowed and a retry is pending, which is at most two times.
			while(iCnt<=iRetryCount&&(bError||bErrorIn))
			{
				bError=false;bErrorIn=false;
				try
				{
					// A new namespace-aware pull parser is built for each attempt and fed the
					// whole response text from memory.
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					parser = factory.newPullParser();
					parser.setInput(new StringReader(OkHttpBase.getOkHttpClient(iConnectTimeout,iReadTimeout,sUrl,null,null,null, null)));
				}
				catch(Exception error)
				{
					// The first failed fetch is retried after 500 ms; the second is rethrown. Only
					// the fetch and setInput are retried: an error while reading events leaves
					// through the outer catch.
					if(iCnt>=iRetryCount){throw error;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
	
				event = parser.getEventType();
				String sStationName="",sStationQR="",sStationOrder="",sStationType="",sStationId="",sProcessMsg="";
				// bItem turns on at msgHeader or itemList and off after each itemList, so text
				// outside those elements is ignored.
				boolean bItem=false;
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_DOCUMENT: break;
						case XmlPullParser.START_TAG:
							// sTagName is updated on start and end tags alike, and each TEXT event
							// is stored under whatever name it holds at that moment.
							sTagName = parser.getName();
							if(sTagName.equals("msgHeader"))bItem = true;
							if(sTagName.equals("itemList"))bItem = true;
							break;
						case XmlPullParser.TEXT:
							if(bItem){
								switch(sTagName){
								case "BUSSTOP_NM":sStationName=parser.getText();break;
								case "BUSSTOP_TP":sStationType=parser.getText();break;
								case "BUSSTOP_SEQ":sStationOrder=parser.getText();break;
								case "headerCd":
										sProcessMsg=parser.getText();
										// Header codes 0 and 4 are accepted. Any other code
										// throws; that throw is not retried and fails the whole
										// method.
										if("0".equals(sProcessMsg)||"4".equals(sProcessMsg)){
										}else{
											throw new Exception("정상 코드값이 아님.");
										}
										break;
								case "BUS_NODE_ID":sStationId=parser.getText();break;
								case "BUS_STOP_ID":sStationQR=parser.getText();break;
								// The coordinate tags are matched but not stored.
								case "GPS_LATI":break;
								case "GPS_LONG":break;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							sTagName=parser.getName();
							// Each closing itemList emits one row from the values gathered since
							// the previous one and then clears them. A field missing from an item
							// is therefore empty instead of carried over.
							if(sTagName.equals("itemList"))
							{
								baseVo = new BaseVo();
								
								baseVo.setRegion("009");
								baseVo.setStationId(sStationId);
								baseVo.setStationName(sStationName);
								baseVo.setStationQr(sStationQR);
								baseVo.setStationOrder(sStationOrder);
								baseVo.setSectionId("");
								baseVo.setStationType(sStationType);
								arr.add(baseVo);
								
								sStationName="";sStationQR="";sStationOrder="";sStationType="";sStationId="";sProcessMsg="";bItem=false;
							}
							break;
					}
					// parser.next throws on malformed XML, and that error is not retried.
					event=parser.next();
				}
			}
			// The position call catches its own errors and returns whatever it read, possibly
			// nothing, so the station list is still returned when positions fail.
			ArrayList<BaseVo> arrPosition=daejeonRouteRealPositionApi(context, iConnectTimeout,iReadTimeout, key);
			for(int i=0;i<arr.size();i++)
			{
				arr.get(i).setRegion("009");
				arr.get(i).setRouteType(routeType);
				// Every station is compared with every reported bus by station id. With two buses
				// at one station, the last one's vehicle wins and the count stays 1.
				for(int j=0;j<arrPosition.size();j++)
				{
					if(arr.get(i).getStationId().equals(arrPosition.get(j).getStationId()))
					{
						arr.get(i).setDrivingYn("true");
						arr.get(i).setVehicleNumber1(arrPosition.get(j).getVehicleNumber1());
						// Category is looked up from the vehicle number rather than read from the
						// position reply.
						arr.get(i).setRouteCategory1(RouteCategoryUtils.getRouteCategory(context,arrPosition.get(j).getVehicleNumber1()));
						arr.get(i).setIsLast1("");
						arr.get(i).setStopFlag1("");
						arr.get(i).setCurrentArrivalTime1("");
						arr.get(i).setRouteRealCount(1);
					}
				}
			}
			
			String region="009";
			
			// The route record is read by region 009, the route id and routeIdSub; only its turn
			// station id is used here.
			baseVo = InfoDatabase.getInstance(context).getRouteIdPk("009",key,routeIdSub);
			
			// A missing turn id becomes an empty string, which matches no station with a non-empty
			// id, so every row stays up.
			String sTurnStationId= TextUtils.isEmpty(baseVo.getTurnStationId())?"":baseVo.getTurnStationId();
			String stationId,stationIdSub;
			
			// stations after the turn station run down
			String sUpDown="up";
			// The turn station itself is marked down, as is every row after it. Stations A, B, T,
			// C with turn T come out up, up, down, down.
			for(int i=0;i<arr.size();i++)
			{
				stationId = arr.get(i).getStationId();
				if(sTurnStationId.equals(stationId))
				{
					arr.get(i).setTurnStationId(stationId);
					sUpDown="down";
				}
				else
				{
					arr.get(i).setTurnStationId("");
				}
				arr.get(i).setUpDown(sUpDown);
			}
			
			for(int i=0;i<arr.size();i++)
			{
				stationId = arr.get(i).getStationId();
				// Sub id is whatever the row holds, with null passed as empty; the API rows built
				// here never set one.
				stationIdSub = arr.get(i).getStationIdSub();
				stationIdSub=TextUtils.isEmpty(stationIdSub)?"":stationIdSub;
				
				// QR from the API is kept; only sub id, area, type and temp are replaced from the
				// database.
				baseVo = InfoDatabase.getInstance(context).getStationIdPk(1,region, stationId,stationIdSub);
				arr.get(i).setStationIdSub(baseVo.getStationIdSub());
				arr.get(i).setStationArea(baseVo.getStationArea());
				arr.get(i).setStationType(baseVo.getStationType());
				arr.get(i).setStationTemp(baseVo.getStationTemp());
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * RouteReal 모바일
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonRouteRealMobile(Context context, int iConnectTimeout, int iReadTimeout, String key, String routeIdSub, String routeType) throws Exception
	{
		// Scrapes the up and down route pages as daejeonGoogleMapViewMobile does, but keeps every
		// row with no coordinate filter. It fills QR, sub id, area, type and temp from
		// InfoDatabase, and vehicle data comes from the page itself rather than from the position
		// service.
		String sUrl="",sUrlDown="";
		Elements e;Document d;
		BaseVo baseVo;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		ArrayList<Element> arrElement=null,arrElementDown=null;
		sUrl="http://mbus.dj.go.kr/busRoute/routesearchUpView.do?routeNo=&runWay=&origin=&routeTp=&routeCd="+key;
		sUrlDown = "http://mbus.dj.go.kr/busRoute/routesearchDownView.do?routeNo=&runWay=&origin=&routeTp=&routeCd="+key;
		
		int iCnt=1,iRetryCount=2;
		
		boolean bError=false,bErrorIn=true;
		try{
			/** read up **/
			while(bErrorIn)
			{
				bErrorIn=false;
				try
				{
					d = Jsoup.parse(OkHttpBase.getOkHttpClient(iConnectTimeout, iReadTimeout, sUrl, null, null, null, null));
					e = d.getElementsByClass("contentsWrap").eq(0);arrElement = e.select("div");
				}
				catch(Exception error)
				{
					// A second failed fetch leaves the up pass with no rows; the down pass still
					// runs.
					if(iCnt>=iRetryCount){error.printStackTrace();bError=true;break;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
				
				try
				{
					for(int j=0;j<arrElement.size()-1;j++)
					{
						Element rowElement = arrElement.get(j);
						Elements tdElements = rowElement.select("td");
						Elements aElement = rowElement.select("a");
						String sBusStopId = aElement.eq(0).attr("onclick");
						String[] sBusStopArr = sBusStopId.split("','");
						sBusStopId = sBusStopArr[1].replace("'", "").replace(");","");
						String sStationName =  tdElements.eq(0).text();
						
						String sVehicledId = tdElements.eq(1).select("span").text();
						String sRouteCategory =tdElements.eq(2).select("img").attr("src").contains("ex1")?"1":"";
						
						baseVo = new BaseVo();
						
						baseVo.setRegion("009");
						baseVo.setStationId(sBusStopId);
						baseVo.setStationName(sStationName);
						baseVo.setStationQr("");
						baseVo.setStationOrder("");
						baseVo.setSectionId("");
						baseVo.setStationType("");
						
						if(!TextUtils.isEmpty(sVehicledId))
						{
							baseVo.setDrivingYn("true");
							baseVo.setVehicleNumber1(sVehicledId);
							baseVo.setRouteCategory1(sRouteCategory);
							baseVo.setIsLast1("");
							baseVo.setStopFlag1("");
							baseVo.setCurrentArrivalTime1("");
							baseVo.setRouteRealCount(1);
						}
						// The last up row read, at index size minus 2, becomes the turn station.
						if(j==(arrElement.size()-2))
						{
							baseVo.setTurnStationId(sBusStopId);
						}
						else
						{
							baseVo.setTurnStationId("");
						}
						baseVo.setUpDown("up");
						arr.add(baseVo);
					}
				}
				catch(Exception error)
				{
					error.printStackTrace();bError=true;
				}
			}
			boolean bErrorUp=bError;
			/** read down **/
			bError=false;bErrorIn=true;iCnt=1;
			while(bErrorIn)
			{
				bErrorIn=false;
				try
				{
					d = Jsoup.parse(OkHttpBase.getOkHttpClient(iConnectTimeout, iReadTimeout, sUrlDown, null, null, null, null));
					e = d.getElementsByClass("contentsWrap").eq(0);arrElementDown = e.select("div");
				}
				catch(Exception error)
				{
					if(iCnt>=iRetryCount){error.printStackTrace();bError=true;break;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
				
				try
				{
					// The down page's first and last divs are skipped.
					for(int j=1;j<arrElementDown.size()-1;j++)
					{
						Element rowElement = arrElementDown.get(j);
						Elements tdElements = rowElement.select("td");
						Elements aElement = rowElement.select("a");
						String sBusStopId = aElement.eq(0).attr("onclick");
						String[] sBusStopArr = sBusStopId.split("','");
						sBusStopId = sBusStopArr[1].replace("'", "").replace(");","");
						String sStationName =  tdElements.eq(0).text();
						
						String sVehicledId = tdElements.eq(1).select("span").text();
						String sRouteCategory =tdElements.eq(2).select("img").attr("src").contains("ex1")?"1":"";
						
						baseVo = new BaseVo();
						
						baseVo.setRegion("009");
						baseVo.setStationId(sBusStopId);
						baseVo.setStationName(sStationName);
						baseVo.setStationQr("");
						baseVo.setStationOrder("");
						baseVo.setSectionId("");
						baseVo.setStationType("");
						
						if(!TextUtils.isEmpty(sVehicledId))
						{
							baseVo.setDrivingYn("true");
							baseVo.setVehicleNumber1(sVehicledId);
							baseVo.setRouteCategory1(sRouteCategory);
							baseVo.setIsLast1("");
							baseVo.setStopFlag1("");
							baseVo.setCurrentArrivalTime1("");
							baseVo.setRouteRealCount(1);
						}
						baseVo.setUpDown("down");
						arr.add(baseVo);
					}
				}
				catch(Exception error)
				{
					error.printStackTrace();bError=true;
				}
			}
			// Only both directions failing throws, which daejeonbusRouteRealCommon reports as
			// ErrorException("2004").
			if(bErrorUp&&bError){throw new Exception("2곳중 1곳에서 에러가 발생했음.");}
			
			for(int i=0;i<arr.size();i++)
			{
				arr.get(i).setRegion("009");
				arr.get(i).setRouteType(routeType);
			}
			String region="009";
			
			String stationId="",stationIdSub="";
			for(int i=0;i<arr.size();i++)
			{
				stationId = arr.get(i).getStationId();
				stationIdSub = arr.get(i).getStationIdSub();
				stationIdSub=TextUtils.isEmpty(stationIdSub)?"":stationIdSub;
				
				// Looked up by the scraped station id with region 009. Unlike the API variant, QR
				// also comes from the database because the page gives none.
				baseVo = InfoDatabase.getInstance(context).getStationIdPk(1,region, stationId,stationIdSub);
				
				arr.get(i).setStationQr(baseVo.getStationQr());
				arr.get(i).setStationIdSub(baseVo.getStationIdSub());
				arr.get(i).setStationArea(baseVo.getStationArea());
				arr.get(i).setStationType(baseVo.getStationType());
				arr.get(i).setStationTemp(baseVo.getStationTemp());
			}
		}
		catch(Exception e1)
		{
			throw e1;
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * RouteRealCategory Api
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonRouteRealCategoryApi(Context context, int iConnectTimeout, int iReadTimeout, String key) 
	{
		// Reads the bus registrations for route key from the XML registration service, one row per
		// bus with its vehicle number and bus type. It never throws: every failure ends with the
		// rows gathered so far, possibly none.
		BaseVo baseVo;
		XmlPullParserFactory factory;
		XmlPullParser parser=null;
		
		int event;
		String sTagName="",sUrl="";
		
		sUrl="http://openapitraffic.daejeon.go.kr/api/rest/busreginfo/getBusRegInfoByRouteId?serviceKey=YOUR_SERVICE_KEY&busRouteId="+key;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		
		int iCnt=1,iRetryCount=2;
		boolean bError=true,bErrorIn=false;;
		try
		{
			while(iCnt<=iRetryCount&&(bError||bErrorIn))
			{
				bError=false;bErrorIn=false;
				try
				{
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					parser = factory.newPullParser();
					parser.setInput(new StringReader(OkHttpBase.getOkHttpClient(iConnectTimeout,iReadTimeout,sUrl,null,null,null, null)));
				}
				catch(Exception error)
				{
					// After the second failed fetch the empty list is returned instead of an
					// exception.
					if(iCnt>=iRetryCount){return arr;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
	
				event = parser.getEventType();
				String sBusRouteCategory="",sVehicleNumber="";
				boolean bItem=false;
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_DOCUMENT: break;
						case XmlPullParser.START_TAG:
							sTagName = parser.getName();
							if(sTagName.equals("msgHeader"))bItem = true;
							if(sTagName.equals("itemList"))bItem = true;
							break;
						case XmlPullParser.TEXT:
							if(bItem){
								switch(sTagName){
								// BUS_TYPE text is stored as received in route category 1, whereas
								// the arrival methods derive the category from the vehicle number.
								case "BUS_TYPE":
									sBusRouteCategory=parser.getText();
									break;
								case "headerCd":
									// Only header code 0 is accepted here. Any other code,
									// including 4, returns at once with the rows read so far.
									if(!"0".equals(parser.getText()))return arr;
									break;
								case "CAR_REG_NO":sVehicleNumber=parser.getText();break;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							sTagName=parser.getName();
							if(sTagName.equals("itemList"))
							{
								baseVo = new BaseVo();
								
								baseVo.setRegion("009");
								baseVo.setRouteCategory1(sBusRouteCategory);
								baseVo.setVehicleNumber1(sVehicleNumber);
								arr.add(baseVo);
								
								sBusRouteCategory="";sVehicleNumber="";bItem=false;
							}
							break;
					}
					// An XML error while advancing is caught by the outer catch and ends with a
					// partial list.
					event=parser.next();
				}
			}
		}
		catch(Exception e)
		{
			// Parse errors are only logged, so a reply cut short yields a partial list.
			e.printStackTrace();
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * RouteRealPosition Api
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonRouteRealPositionApi(Context context, int iConnectTimeout, int iReadTimeout, String key) 
	{
		// Reads the current positions of buses on route key, one row per bus with the stop's node
		// id, QR, DIR text and plate number. Errors never reach the caller: the rethrow after the
		// second failed fetch is caught by the outer catch, so any failure yields an empty or
		// partial list.
		BaseVo baseVo;
		XmlPullParserFactory factory;
		XmlPullParser parser=null;
		
		int event;
		String sTagName="",sUrl="";
		
		sUrl="http://openapitraffic.daejeon.go.kr/api/rest/busposinfo/getBusPosByRtid?serviceKey=YOUR_SERVICE_KEY&busRouteId="+key;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		
		int iCnt=1,iRetryCount=2;
		boolean bError=true,bErrorIn=false;;
		try
		{
			while(iCnt<=iRetryCount&&(bError||bErrorIn))
			{
				bError=false;bErrorIn=false;
				try
				{
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					parser = factory.newPullParser();
					parser.setInput(new StringReader(OkHttpBase.getOkHttpClient(iConnectTimeout,iReadTimeout,sUrl,null,null,null, null)));
				}
				catch(Exception error)
				{
					if(iCnt>=iRetryCount){throw error;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
	
				event = parser.getEventType();
				String sStationQR="",sStationId="",sUpDown="",sVehicleNumber="";
				boolean bItem=false;
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_DOCUMENT: break;
						case XmlPullParser.START_TAG:
							sTagName = parser.getName();
							if(sTagName.equals("msgHeader"))bItem = true;
							if(sTagName.equals("itemList"))bItem = true;
							break;
						case XmlPullParser.TEXT:
							if(bItem){
								switch(sTagName){
								case "BUS_NODE_ID":sStationId=parser.getText();break;
								case "BUS_STOP_ID":sStationQR=parser.getText();break;
								// DIR is stored in the up/down field exactly as received, not
								// mapped to up or down.
								case "DIR":sUpDown=parser.getText();break;
								case "PLATE_NO":sVehicleNumber=parser.getText();break;
								case "headerCd":
									// A header code other than 0 ends parsing with the rows read
									// so far.
									if(!"0".equals(parser.getText()))return arr;
									break;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							sTagName=parser.getName();
							if(sTagName.equals("itemList"))
							{
								baseVo = new BaseVo();
								
								baseVo.setRegion("009");
								baseVo.setStationId(sStationId);
								baseVo.setStationQr(sStationQR);
								baseVo.setUpDown(sUpDown);
								baseVo.setVehicleNumber1(sVehicleNumber);
								arr.add(baseVo);
								
								sStationQR="";sStationId="";sUpDown="";sVehicleNumber="";bItem=false;
							}
							break;
					}
					event=parser.next();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * 정류소 Real Api (stationId)
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonStationRealApi_StationId(Context context, int iConnectTimeout, int iReadTimeout, String stationId, String paraKey) throws Exception 
	{
		// Reads arrival predictions at one stop from the XML arrival service by stop id, one row
		// per arriving bus. It then adds interval and terminal names from the route record, the
		// name of the stop each bus last passed and a fallback route type, and sorts the rows.
		// Fetch, header and parse errors are thrown, so the Common caller moves on to the next
		// source.
		BaseVo baseVo;
		XmlPullParserFactory factory;
		XmlPullParser parser=null;
		
		int event;
		// stationQR is reused in the enrichment loop for each row's last-stop QR; it never holds
		// the queried stop.
		String sTagName="",stationQR="";
		
		String sUrl="http://openapitraffic.daejeon.go.kr/api/rest/arrive/getArrInfoByStopID?serviceKey=YOUR_SERVICE_KEY&busStopID="
		
		+stationId;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		
		int iCnt=1,iRetryCount=2;
		boolean bError=true,bErrorIn=false;;
		try
		{
			while(iCnt<=iRetryCount&&(bError||bErrorIn))
			{
				bError=false;bErrorIn=false;
				try
				{
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					parser = factory.newPullParser();
					parser.setInput(new StringReader(OkHttpBase.getOkHttpClient(iConnectTimeout,iReadTimeout,sUrl,null,null,null, null)));
				}
				catch(Exception error)
				{
					if(iCnt>=iRetryCount){throw error;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
	
				event = parser.getEventType();
				
				// Per-item accumulators, cleared at every closing itemList.
				String sRouteId="",sRouteNumber="",sRouteType="",sRouteDestName="",sVehicleNumber="",sIsLast="",sMsgType="",sSchedule="",sArrival="";
				String sPosition="",sStationQR="";
				
				boolean bItem=false;
				
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_DOCUMENT: break;
						case XmlPullParser.START_TAG:
							sTagName = parser.getName();
							if(sTagName.equals("msgHeader"))bItem = true;
							if(sTagName.equals("itemList"))bItem = true;
							break;
						case XmlPullParser.TEXT:
							if(bItem){
								switch(sTagName){
								// Route id, number and type, the last flag, the message type and
								// the last stop are trimmed; the other fields are stored as
								// received.
								case "ROUTE_CD":sRouteId=parser.getText().trim();break;
								case "ROUTE_NO":sRouteNumber=parser.getText().trim();break;
								case "ROUTE_TP":sRouteType=parser.getText().trim();break;
								case "DESTINATION":sRouteDestName=parser.getText();break;
								case "CAR_REG_NO":sVehicleNumber=parser.getText();break;
								case "LAST_CAT":sIsLast=parser.getText().trim();break;
								case "MSG_TP":sMsgType=parser.getText().trim();break;
								// EXTIME_MIN fills the arrival minutes, and EXTIME_SEC the
								// scheduled departure that is used only for message type 07.
								case "EXTIME_MIN":sArrival=parser.getText();break;
								case "EXTIME_SEC":sSchedule=parser.getText();break;
								case "LAST_STOP_ID":sStationQR=parser.getText().trim();break;
								case "STATUS_POS":sPosition=parser.getText();break;
								case "headerCd":
									String sCode=parser.getText();
									if("0".equals(sCode)||"4".equals(sCode)){
									}else{
										// The rejected code is logged and then thrown, which the
										// Common caller catches to try the stop-QR service.
										DebugLog.i(TAG,"OtherHTMLParser009.java | daejeonStationRealApi_StationId (line 706) | = "+sCode);
										throw new Exception("정상 코드값이 아님.");
									}
									break;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							sTagName=parser.getName();
							if(sTagName.equals("itemList"))
							{
								baseVo = new BaseVo();
								
								baseVo.setRegion("009");
								baseVo.setRouteId(sRouteId);
								baseVo.setRouteIdSub("");
								baseVo.setRouteNumber(sRouteNumber);
								baseVo.setRouteNumberSub("");
								baseVo.setRouteClass("");
								baseVo.setRouteDirection("");
								baseVo.setRouteType(sRouteType);
								// Category is derived from the vehicle number through
								// RouteCategoryUtils.
								baseVo.setRouteCategory1(RouteCategoryUtils.getRouteCategory(context, sVehicleNumber));
								baseVo.setRouteCategory2("");
								baseVo.setIsLast1(sIsLast);
								baseVo.setIsLast2("");
								baseVo.setStopFlag1("");
								baseVo.setStopFlag2("");
			
								// message type 07: not yet departed, EXTIME_SEC holds the departure time
								if("07".equals(sMsgType))
								{
									baseVo.setCurrentStatus1("START");
									// The departure value goes through BusUtils.getPad with "0"
									// and width 4 and is then reformatted from HHmm to HH:mm, so
									// it must read as hour and minute digits.
									baseVo.setScheduleTime1(BusUtils.dateTypeConverter(BusUtils.getPad(sSchedule, "0", 4,-1), "HHmm", "HH:mm"));
								}
								else
								{
									baseVo.setCurrentStatus1("OK");
									baseVo.setCurrentArrivalTime1(sArrival);
								}
								
								baseVo.setCurrentArrivalTime2("");
								baseVo.setCurrentStationName1("");
								baseVo.setCurrentStationName2("");
								// StationQr here is LAST_STOP_ID, the stop the bus was last at,
								// not the queried stop; it drives the current station name below.
								baseVo.setStationQr(sStationQR);
								baseVo.setCurrentPosition1(sPosition);
								baseVo.setCurrentPosition2("");
								baseVo.setRemainSeatCnt1("");
								baseVo.setRemainSeatCnt2("");
								baseVo.setRouteTemp("");
								baseVo.setRouteDestName(sRouteDestName);
								baseVo.setVehicleId1(sVehicleNumber);
								baseVo.setVehicleNumber1(sVehicleNumber);
								baseVo.setStationOrder("");
								
								arr.add(baseVo);
								
								sRouteId="";sRouteNumber="";sRouteType="";sRouteDestName="";sVehicleNumber="";sStationQR="";bItem=false;
								
								sIsLast="";sMsgType="";  sSchedule="";sArrival="";sPosition="";
							}
							break;
					}
					event=parser.next();
				}
			}
			String routeId="",routeIdSub="";
			for(int i=0;i<arr.size();i++)
			{
				arr.get(i).setRegion("009");
				routeId = arr.get(i).getRouteId();
				routeIdSub = arr.get(i).getRouteIdSub();
				// routeIdSub is always empty for these rows, so the route record is found by
				// region and route id with an empty sub id.
				BaseVo routeVo = InfoDatabase.getInstance(context).getRouteIdPk("009", routeId,routeIdSub);
				
				// A missing interval becomes "0"; missing start, last and turn names become empty
				// strings.
				arr.get(i).setWeekInterval(TextUtils.isEmpty(routeVo.getWeekInterval())?"0":routeVo.getWeekInterval());
				arr.get(i).setStartStation(TextUtils.isEmpty(routeVo.getStartStation())?"":routeVo.getStartStation());
				arr.get(i).setLastStation(TextUtils.isEmpty(routeVo.getLastStation())?"":routeVo.getLastStation());
				arr.get(i).setTurnStation(TextUtils.isEmpty(routeVo.getTurnStation())?"":routeVo.getTurnStation());
				
				stationQR=arr.get(i).getStationQr();
				if(TextUtils.isEmpty(stationQR))
				{
					arr.get(i).setCurrentStationName1("");
				}
				else
				{
					// The last stop's name comes from the QR lookup. Rows with no QR, or a QR
					// whose record has no name, get an empty name.
					baseVo = InfoDatabase.getInstance(context).getStationQrPk("009", stationQR);
					if(!TextUtils.isEmpty(baseVo.getStationName()))
					{
						arr.get(i).setCurrentStationName1(baseVo.getStationName());
					}
					else
					{
						arr.get(i).setCurrentStationName1("");
					}
				}
				
				// The API's route type wins; only an empty one falls back to the database value,
				// and then to "99".
				if(TextUtils.isEmpty(arr.get(i).getRouteType()))
				{
					arr.get(i).setRouteType(TextUtils.isEmpty(routeVo.getRouteType())?"99":routeVo.getRouteType());
				}
			}
			// Sorted twice. Collections.sort is stable, so the route sort decides the final order
			// and rows it ranks equal keep their arrival order.
			Collections.sort(arr,new BusUtils.ArrivalComparator(  ));
			Collections.sort(arr,new BusUtils.RouteComparator(  ));
		}
		catch(Exception e)
		{
			throw e;
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * 정류소 Real Api (stationQr)
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonStationRealApi_StationQr(Context context, int iConnectTimeout, int iReadTimeout, String key, String paraKey) throws Exception 
	{
		// The request is built from paraKey alone, sent as arsId. The variable is later reused for
		// each row's last-stop QR.
		String stationQR=paraKey;
		BaseVo baseVo;
		XmlPullParserFactory factory;
		XmlPullParser parser=null;
		
		int event;
		String sTagName="";
		// The same arrival reply as the stop-id variant, asked for by stop QR, so the same tag set
		// is parsed.
		String sUrl="http://openapitraffic.daejeon.go.kr/api/rest/arrive/getArrInfoByUid?serviceKey=YOUR_SERVICE_KEY&arsId="
		+stationQR;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		
		int iCnt=1,iRetryCount=2;
		boolean bError=true,bErrorIn=false;;
		try
		{
			while(iCnt<=iRetryCount&&(bError||bErrorIn))
			{
				bError=false;bErrorIn=false;
				try
				{
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					parser = factory.newPullParser();
					parser.setInput(new StringReader(OkHttpBase.getOkHttpClient(iConnectTimeout,iReadTimeout,sUrl,null,null,null, null)));
				}
				catch(Exception error)
				{
					// A second failed fetch is rethrown, which sends the Common caller on to the
					// mobile source.
					if(iCnt>=iRetryCount){throw error;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
				
				event = parser.getEventType();
				
				String sRouteId="",sRouteNumber="",sRouteType="",sRouteDestName="",sVehicleNumber="",sIsLast="",sMsgType="",sSchedule="",sArrival="";
				String sPosition="",sStationQR="";
				
				boolean bItem=false;
				
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_DOCUMENT: break;
						case XmlPullParser.START_TAG:
							sTagName = parser.getName();
							if(sTagName.equals("msgHeader"))bItem = true;
							if(sTagName.equals("itemList"))bItem = true;
							break;
						case XmlPullParser.TEXT:
							if(bItem){
								switch(sTagName){
								case "ROUTE_CD":sRouteId=parser.getText().trim();break;
								case "ROUTE_NO":sRouteNumber=parser.getText().trim();break;
								case "ROUTE_TP":sRouteType=parser.getText().trim();break;
								case "DESTINATION":sRouteDestName=parser.getText();break;
								case "CAR_REG_NO":sVehicleNumber=parser.getText();break;
								case "LAST_CAT":sIsLast=parser.getText().trim();break;
								case "MSG_TP":sMsgType=parser.getText().trim();break;
								case "EXTIME_MIN":sArrival=parser.getText();break;
								case "EXTIME_SEC":sSchedule=parser.getText();break;
								case "LAST_STOP_ID":sStationQR=parser.getText().trim();break;
								case "STATUS_POS":sPosition=parser.getText();break;
								case "headerCd":
									String sCode=parser.getText();
									// Codes 0 and 4 are accepted and others throw, as in the
									// stop-id variant but without the log line.
									if("0".equals(sCode)||"4".equals(sCode)){
									}else{
										throw new Exception("정상 코드값이 아님.");
									}
									break;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							sTagName=parser.getName();
							if(sTagName.equals("itemList"))
							{
								baseVo = new BaseVo();
								
								baseVo.setRegion("009");
								baseVo.setRouteId(sRouteId);
								baseVo.setRouteIdSub("");
								baseVo.setRouteNumber(sRouteNumber);
								baseVo.setRouteNumberSub("");
								baseVo.setRouteClass("");
								baseVo.setRouteDirection("");
								baseVo.setRouteType(sRouteType);
								baseVo.setRouteCategory1(RouteCategoryUtils.getRouteCategory(context, sVehicleNumber));
								baseVo.setRouteCategory2("");
								baseVo.setIsLast1(sIsLast);
								baseVo.setIsLast2("");
								baseVo.setStopFlag1("");
								baseVo.setStopFlag2("");
			
								if("07".equals(sMsgType))
								{
									baseVo.setCurrentStatus1("START");
									baseVo.setScheduleTime1(BusUtils.dateTypeConverter(BusUtils.getPad(sSchedule, "0", 4,-1), "HHmm", "HH:mm"));
								}
								else
								{
									baseVo.setCurrentStatus1("OK");
									baseVo.setCurrentArrivalTime1(sArrival);
								}
								
								baseVo.setCurrentArrivalTime2("");
								baseVo.setCurrentStationName1("");
								baseVo.setCurrentStationName2("");
								// As in the stop-id variant, the row's QR is the stop the bus was
								// last at.
								baseVo.setStationQr(sStationQR);
								baseVo.setCurrentPosition1(sPosition);
								baseVo.setCurrentPosition2("");
								baseVo.setRemainSeatCnt1("");
								baseVo.setRemainSeatCnt2("");
								baseVo.setRouteTemp("");
								baseVo.setRouteDestName(sRouteDestName);
								baseVo.setVehicleId1(sVehicleNumber);
								baseVo.setVehicleNumber1(sVehicleNumber);
								baseVo.setStationOrder("");
								
								arr.add(baseVo);
								sRouteId="";sRouteNumber="";sRouteType="";sRouteDestName="";sVehicleNumber="";sStationQR="";bItem=false;
								
								sIsLast="";sMsgType="";  sSchedule="";sArrival="";sPosition="";
							}
							break;
					}
					event=parser.next();
				}
			}
			String routeId="",routeIdSub="";
			for(int i=0;i<arr.size();i++)
			{
				arr.get(i).setRegion("009");
				routeId = arr.get(i).getRouteId();
				routeIdSub = arr.get(i).getRouteIdSub();
				BaseVo routeVo = InfoDatabase.getInstance(context).getRouteIdPk("009", routeId,routeIdSub);
				
				arr.get(i).setWeekInterval(TextUtils.isEmpty(routeVo.getWeekInterval())?"0":routeVo.getWeekInterval());
				arr.get(i).setStartStation(TextUtils.isEmpty(routeVo.getStartStation())?"":routeVo.getStartStation());
				arr.get(i).setLastStation(TextUtils.isEmpty(routeVo.getLastStation())?"":routeVo.getLastStation());
				arr.get(i).setTurnStation(TextUtils.isEmpty(routeVo.getTurnStation())?"":routeVo.getTurnStation());
				
				// Overwrites the requested QR held in stationQR with this row's last-stop QR.
				stationQR=arr.get(i).getStationQr();
				if(TextUtils.isEmpty(stationQR))
				{
					arr.get(i).setCurrentStationName1("");
				}
				else
				{
					baseVo = InfoDatabase.getInstance(context).getStationQrPk("009", stationQR);
					if(!TextUtils.isEmpty(baseVo.getStationName()))
					{
						arr.get(i).setCurrentStationName1(baseVo.getStationName());
					}
					else
					{
						arr.get(i).setCurrentStationName1("");
					}
				}
				
				if(TextUtils.isEmpty(arr.get(i).getRouteType()))
				{
					arr.get(i).setRouteType(TextUtils.isEmpty(routeVo.getRouteType())?"99":routeVo.getRouteType());
				}
			}
			// The same two stable sorts as the stop-id variant: route order first, with arrival
			// order kept within ties.
			Collections.sort(arr,new BusUtils.ArrivalComparator(  ));
			Collections.sort(arr,new BusUtils.RouteComparator(  ));
		}
		catch(Exception e)
		{
			throw e;
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * 정류소 Real 모바일
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonStationRealMobile(Context context, int iConnectTimeout, int iReadTimeout, String key, String paraKey) throws Exception 
	{
		// Reads arrivals at a stop from the mobile site's JSON search, one row per array entry,
		// then fills interval, terminal names and route type from the route record and sorts.
		// Vehicle, category and last-bus fields are left empty, and no current station name is
		// set.
		BaseVo baseVo;
		// key is handed to getOkHttpClientJson together with this URL.
		String sUrl="http://mbus.dj.go.kr/stationinfo/ajaxStationsearch.do?";
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		
		JSONArray jObjArr=new JSONArray();JSONObject jRow;
		int iCnt=1,iRetryCount=2;
		boolean bErrorIn=true;
		try
		{
			// At most two attempts. The JSON parse is inside the retried block, so a malformed
			// reply is retried like a failed fetch.
			while(iCnt<=iRetryCount&&bErrorIn)
			{
				bErrorIn=false;
				try
				{
					// The reply must be a top-level JSON array; an object reply throws.
					jObjArr = new JSONArray(OkHttpBase.getOkHttpClientJson(iReadTimeout,iReadTimeout,sUrl,key, null, null, null));
				}
				catch(Exception error)
				{
					// The second failure is rethrown, which ends daejeonbusStationRealCommon's
					// fallback chain with ErrorException("2004").
					if(iCnt>=iRetryCount){throw error;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
			}
			
			for(int i=0;i<jObjArr.length();i++)
			{
				jRow = jObjArr.getJSONObject(i);
				
				// isNull covers both a missing key and a JSON null, giving an empty string in
				// either case.
				String sPosition=     jRow.isNull("ORG_STATUS_POS")?"":jRow.getString("ORG_STATUS_POS");
				
				String sRouteId=             jRow.isNull("ROUTE_CD")?"":jRow.getString("ROUTE_CD");
				String sRouteNumber=         jRow.isNull("ROUTE_NO")?"":jRow.getString("ROUTE_NO");
				String sRouteDestName =      jRow.isNull("DESTINATION")?"":jRow.getString("DESTINATION");
				String rputTp =      jRow.isNull("ROUTE_TP")?"":jRow.getString("ROUTE_TP");
				
				String isLast =(jRow.isNull("LAST_CAT")?"":jRow.getString("LAST_CAT"));
				
				String arr_info =(jRow.isNull("ARR_INFO")?"":jRow.getString("ARR_INFO")).trim();
				String arr_min="";
				
				// arrival minutes: "진입중" means arriving now, otherwise the last number in the text
				if(arr_info.contains("진입중"))
				{
					// Checked before the digit search, so text carrying this marker gets 1
					// whatever digits it also holds.
					arr_min="1";
				}
				else
				{
					// Keeps the last run of digits: for text "12 min, 3 stops" the loop ends with
					// "3". Text without digits leaves the minutes empty.
					Matcher m = Pattern.compile("[0-9]+").matcher(arr_info);
					
					while(m.find()){
						arr_min = m.group();
					}
				}
				
				String sMessageType=jRow.isNull("MSG_TP")?"":jRow.getString("MSG_TP");
				
				baseVo = new BaseVo();
				
				baseVo.setRegion("009");
				baseVo.setRouteId(sRouteId);
				baseVo.setRouteIdSub("");
				baseVo.setRouteNumber(sRouteNumber);
				baseVo.setRouteNumberSub("");
				baseVo.setRouteClass("");
				baseVo.setRouteDirection("");
				baseVo.setRouteType("");
				baseVo.setRouteCategory1("");
				baseVo.setRouteCategory2("");
				baseVo.setIsLast1("");
				baseVo.setIsLast2("");
				baseVo.setStopFlag1("");
				baseVo.setStopFlag2("");

				// For message type 07 the schedule time is the arrival text with 출발예정 removed, not
				// a parsed time.
				if("07".equals(sMessageType))
				{
					baseVo.setCurrentStatus1("START");
					baseVo.setScheduleTime1(arr_info.replace("출발예정", ""));
				}
				else
				{
					baseVo.setCurrentStatus1("OK");
					// Otherwise the extracted digits become the arrival minutes, possibly empty.
					baseVo.setCurrentArrivalTime1(arr_min);
				}
				
				baseVo.setCurrentArrivalTime2("");
				baseVo.setCurrentStationName1("");
				baseVo.setCurrentStationName2("");
				baseVo.setCurrentPosition1(sPosition);
				baseVo.setCurrentPosition2("");
				baseVo.setRemainSeatCnt1("");
				baseVo.setRemainSeatCnt2("");
				baseVo.setRouteTemp("");
				baseVo.setRouteDestName(sRouteDestName);
				baseVo.setVehicleId1("");
				baseVo.setVehicleNumber1("");
				baseVo.setStationOrder("");
				
				arr.add(baseVo);
			}
			String routeId="",routeIdSub="";
			for(int i=0;i<arr.size();i++)
			{
				arr.get(i).setRegion("009");
				routeId = arr.get(i).getRouteId();
				routeIdSub = arr.get(i).getRouteIdSub();
				baseVo = InfoDatabase.getInstance(context).getRouteIdPk("009", routeId,routeIdSub);
				
				arr.get(i).setWeekInterval(TextUtils.isEmpty(baseVo.getWeekInterval())?"0":baseVo.getWeekInterval());
				arr.get(i).setStartStation(TextUtils.isEmpty(baseVo.getStartStation())?"":baseVo.getStartStation());
				arr.get(i).setLastStation(TextUtils.isEmpty(baseVo.getLastStation())?"":baseVo.getLastStation());
				arr.get(i).setTurnStation(TextUtils.isEmpty(baseVo.getTurnStation())?"":baseVo.getTurnStation());
				
				// Route type is always taken from the database, or "99", because the rows built
				// above set it to empty.
				arr.get(i).setRouteType(TextUtils.isEmpty(baseVo.getRouteType())?"99":baseVo.getRouteType());
			}
			Collections.sort(arr,new BusUtils.ArrivalComparator(  ));
			Collections.sort(arr,new BusUtils.RouteComparator(  ));
		}
		catch(Exception e)
		{
			throw e;
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * 정류소 Real Api (stationId)(routeId)
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonStationRealOnlyApi_StationId(Context context, int iConnectTimeout, int iReadTimeout, String stationId, String stationQR, String routeId, String paraType) throws Exception 
	{
		// Works like daejeonStationRealApi_StationId but keeps only rows whose trimmed ROUTE_CD
		// equals routeId, and sorts by arrival alone. The stationQR parameter is overwritten in
		// the enrichment loop.
		BaseVo baseVo;
		XmlPullParserFactory factory;
		XmlPullParser parser=null;
		
		int event;
		String sTagName="",sUrl="";
		
		// The stop id alone forms the request.
		sUrl="http://openapitraffic.daejeon.go.kr/api/rest/arrive/getArrInfoByStopID?serviceKey=YOUR_SERVICE_KEY&busStopID="
		+stationId;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		
		int iCnt=1,iRetryCount=2;
		boolean bError=true,bErrorIn=false;;
		try
		{
			while(iCnt<=iRetryCount&&(bError||bErrorIn))
			{
				bError=false;bErrorIn=false;
				try
				{
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					parser = factory.newPullParser();
					parser.setInput(new StringReader(OkHttpBase.getOkHttpClient(iConnectTimeout,iReadTimeout,sUrl,null,null,null, null)));
				}
				catch(Exception error)
				{
					if(iCnt>=iRetryCount){throw error;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
	
				event = parser.getEventType();
				
				String sRouteId="",sRouteNumber="",sRouteType="",sRouteDestName="",sVehicleNumber="",sIsLast="",sMsgType="",sSchedule="",sArrival="";
				String sPosition="",sStationQR="";
				
				boolean bItem=false;
				
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_DOCUMENT: break;
						case XmlPullParser.START_TAG:
							sTagName = parser.getName();
							if(sTagName.equals("msgHeader"))bItem = true;
							if(sTagName.equals("itemList"))bItem = true;
							break;
						case XmlPullParser.TEXT:
							if(bItem){
								switch(sTagName){
								case "ROUTE_CD":sRouteId=parser.getText().trim();break;
								case "ROUTE_NO":sRouteNumber=parser.getText().trim();break;
								case "ROUTE_TP":sRouteType=parser.getText().trim();break;
								case "DESTINATION":sRouteDestName=parser.getText();break;
								case "CAR_REG_NO":sVehicleNumber=parser.getText();break;
								case "LAST_CAT":sIsLast=parser.getText().trim();break;
								case "MSG_TP":sMsgType=parser.getText().trim();break;
								case "EXTIME_MIN":sArrival=parser.getText();break;
								case "EXTIME_SEC":sSchedule=parser.getText();break;
								case "LAST_STOP_ID":sStationQR=parser.getText().trim();break;
								case "STATUS_POS":sPosition=parser.getText();break;
								case "headerCd":
									String sCode=parser.getText();
									if("0".equals(sCode)||"4".equals(sCode)){
									}else{
										throw new Exception("정상 코드값이 아님.");
									}
									break;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							sTagName=parser.getName();
							if(sTagName.equals("itemList"))
							{
								baseVo = new BaseVo();
								
								baseVo.setRegion("009");
								baseVo.setRouteId(sRouteId);
								baseVo.setRouteIdSub("");
								baseVo.setRouteNumber(sRouteNumber);
								baseVo.setRouteNumberSub("");
								baseVo.setRouteClass("");
								baseVo.setRouteDirection("");
								baseVo.setRouteType(sRouteType);
								baseVo.setRouteCategory1(RouteCategoryUtils.getRouteCategory(context, sVehicleNumber));
								baseVo.setRouteCategory2("");
								baseVo.setIsLast1(sIsLast);
								baseVo.setIsLast2("");
								baseVo.setStopFlag1("");
								baseVo.setStopFlag2("");
			
								if("07".equals(sMsgType))
								{
									baseVo.setCurrentStatus1("START");
									baseVo.setScheduleTime1(BusUtils.dateTypeConverter(BusUtils.getPad(sSchedule, "0", 4,-1), "HHmm", "HH:mm"));
								}
								else
								{
									baseVo.setCurrentStatus1("OK");
									baseVo.setCurrentArrivalTime1(sArrival);
								}
								
								baseVo.setCurrentArrivalTime2("");
								baseVo.setCurrentStationName1("");
								baseVo.setCurrentStationName2("");
								baseVo.setStationQr(sStationQR);
								baseVo.setCurrentPosition1(sPosition);
								baseVo.setCurrentPosition2("");
								baseVo.setRemainSeatCnt1("");
								baseVo.setRemainSeatCnt2("");
								baseVo.setRouteTemp("");
								baseVo.setRouteDestName(sRouteDestName);
								baseVo.setVehicleId1(sVehicleNumber);
								baseVo.setVehicleNumber1(sVehicleNumber);
								baseVo.setStationOrder("");
								
								// only the requested route is kept
								if(routeId.equals(sRouteId))
								{
									// A null routeId throws at the comparison above, which sends
									// the Common caller to the next source.
									arr.add(baseVo);
								}
								
								// Fields are cleared whether or not the row was kept.
								sRouteId="";sRouteNumber="";sRouteType="";sRouteDestName="";sVehicleNumber="";sStationQR="";bItem=false;
								
								sIsLast="";sMsgType="";  sSchedule="";sArrival="";sPosition="";
							}
							break;
					}
					event=parser.next();
				}
			}
			// Named rowRouteId because routeId is the filter parameter.
			String rowRouteId="",routeIdSub="";
			for(int i=0;i<arr.size();i++)
			{
				arr.get(i).setRegion("009");
				rowRouteId = arr.get(i).getRouteId();
				routeIdSub = arr.get(i).getRouteIdSub();
				BaseVo routeVo = InfoDatabase.getInstance(context).getRouteIdPk("009", rowRouteId,routeIdSub);
				
				arr.get(i).setWeekInterval(TextUtils.isEmpty(routeVo.getWeekInterval())?"0":routeVo.getWeekInterval());
				arr.get(i).setStartStation(TextUtils.isEmpty(routeVo.getStartStation())?"":routeVo.getStartStation());
				arr.get(i).setLastStation(TextUtils.isEmpty(routeVo.getLastStation())?"":routeVo.getLastStation());
				arr.get(i).setTurnStation(TextUtils.isEmpty(routeVo.getTurnStation())?"":routeVo.getTurnStation());
				
				stationQR=arr.get(i).getStationQr();
				if(TextUtils.isEmpty(stationQR))
				{
					arr.get(i).setCurrentStationName1("");
				}
				else
				{
					baseVo = InfoDatabase.getInstance(context).getStationQrPk("009", stationQR);
					if(!TextUtils.isEmpty(baseVo.getStationName()))
					{
						arr.get(i).setCurrentStationName1(baseVo.getStationName());
					}
					else
					{
						arr.get(i).setCurrentStationName1("");
					}
				}
				
				if(TextUtils.isEmpty(arr.get(i).getRouteType()))
				{
					arr.get(i).setRouteType(TextUtils.isEmpty(routeVo.getRouteType())?"99":routeVo.getRouteType());
				}
			}
			// A single sort, since every kept row belongs to routeId.
			Collections.sort(arr,new BusUtils.ArrivalComparator(  ));
		}
		catch(Exception e)
		{
			throw e;
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * 정류소 Real Api (stationQr)(routeId)
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonStationRealOnlyApi_StationQr(Context context, int iConnectTimeout, int iReadTimeout, String stationId, String stationQR, String routeId, String paraType) throws Exception 
	{
		// The stop-QR counterpart of daejeonStationRealOnlyApi_StationId: it asks the arrival
		// service with stationQR as arsId and keeps only routeId's rows.
		BaseVo baseVo;
		XmlPullParserFactory factory;
		XmlPullParser parser=null;
		
		int event;
		String sTagName="";
		String sUrl="http://openapitraffic.daejeon.go.kr/api/rest/arrive/getArrInfoByUid?serviceKey=YOUR_SERVICE_KEY&arsId="
		+stationQR;
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		
		int iCnt=1,iRetryCount=2;
		boolean bError=true,bErrorIn=false;;
		try
		{
			while(iCnt<=iRetryCount&&(bError||bErrorIn))
			{
				bError=false;bErrorIn=false;
				try
				{
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					parser = factory.newPullParser();
					parser.setInput(new StringReader(OkHttpBase.getOkHttpClient(iConnectTimeout,iReadTimeout,sUrl,null,null,null, null)));
				}
				catch(Exception error)
				{
					if(iCnt>=iRetryCount){throw error;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
				DebugLog.i(TAG,bErrorIn+"  iCnt   "+iCnt);
				if(bErrorIn){continue;}
				
				event = parser.getEventType();
				
				String sRouteId="",sRouteNumber="",sRouteType="",sRouteDestName="",sVehicleNumber="",sIsLast="",sMsgType="",sSchedule="",sArrival="";
				String sPosition="",sStationQR="";
				
				boolean bItem=false;
				
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch(event)
					{
						case XmlPullParser.START_DOCUMENT: break;
						case XmlPullParser.START_TAG:
							sTagName = parser.getName();
							if(sTagName.equals("msgHeader"))bItem = true;
							if(sTagName.equals("itemList"))bItem = true;
							break;
						case XmlPullParser.TEXT:
							if(bItem){
								switch(sTagName){
								case "ROUTE_CD":sRouteId=parser.getText().trim();break;
								case "ROUTE_NO":sRouteNumber=parser.getText().trim();break;
								case "ROUTE_TP":sRouteType=parser.getText().trim();break;
								case "DESTINATION":sRouteDestName=parser.getText();break;
								case "CAR_REG_NO":sVehicleNumber=parser.getText();break;
								case "LAST_CAT":sIsLast=parser.getText().trim();break;
								case "MSG_TP":sMsgType=parser.getText().trim();break;
								case "EXTIME_MIN":sArrival=parser.getText();break;
								case "EXTIME_SEC":sSchedule=parser.getText();break;
								case "LAST_STOP_ID":sStationQR=parser.getText().trim();break;
								case "STATUS_POS":sPosition=parser.getText();break;
								case "headerCd":
									String sCode=parser.getText();
									if("0".equals(sCode)||"4".equals(sCode)){
									}else{
										throw new Exception("정상 코드값이 아님.");
									}
									break;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							sTagName=parser.getName();
							if(sTagName.equals("itemList"))
							{
								baseVo = new BaseVo();
									
								baseVo.setRegion("009");
								baseVo.setRouteId(sRouteId);
								baseVo.setRouteIdSub("");
								baseVo.setRouteNumber(sRouteNumber);
								baseVo.setRouteNumberSub("");
								baseVo.setRouteClass("");
								baseVo.setRouteDirection("");
								baseVo.setRouteType(sRouteType);
								baseVo.setRouteCategory1(RouteCategoryUtils.getRouteCategory(context, sVehicleNumber));
								baseVo.setRouteCategory2("");
								baseVo.setIsLast1(sIsLast);
								baseVo.setIsLast2("");
								baseVo.setStopFlag1("");
								baseVo.setStopFlag2("");
			
								if("07".equals(sMsgType))
								{
									baseVo.setCurrentStatus1("START");
									baseVo.setScheduleTime1(BusUtils.dateTypeConverter(BusUtils.getPad(sSchedule, "0", 4,-1), "HHmm", "HH:mm"));
								}
								else
								{
									baseVo.setCurrentStatus1("OK");
									baseVo.setCurrentArrivalTime1(sArrival);
								}
								
								baseVo.setCurrentArrivalTime2("");
								baseVo.setCurrentStationName1("");
								baseVo.setCurrentStationName2("");
								baseVo.setStationQr(sStationQR);
								baseVo.setCurrentPosition1(sPosition);
								baseVo.setCurrentPosition2("");
								baseVo.setRemainSeatCnt1("");
								baseVo.setRemainSeatCnt2("");
								baseVo.setRouteTemp("");
								baseVo.setRouteDestName(sRouteDestName);
								baseVo.setVehicleId1(sVehicleNumber);
								baseVo.setVehicleNumber1(sVehicleNumber);
								baseVo.setStationOrder("");
								
								// Items for other routes are parsed in full and then discarded.
								if(routeId.equals(sRouteId))
								{
									arr.add(baseVo);
								}
								sRouteId="";sRouteNumber="";sRouteType="";sRouteDestName="";sVehicleNumber="";sStationQR="";bItem=false;
								
								sIsLast="";sMsgType="";  sSchedule="";sArrival="";sPosition="";
							}
							break;
					}
					event=parser.next();
				}
			}
			String rowRouteId="",routeIdSub="";
			for(int i=0;i<arr.size();i++)
			{
				arr.get(i).setRegion("009");
				rowRouteId = arr.get(i).getRouteId();
				routeIdSub = arr.get(i).getRouteIdSub();
				BaseVo routeVo = InfoDatabase.getInstance(context).getRouteIdPk("009", rowRouteId,routeIdSub);
				
				arr.get(i).setWeekInterval(TextUtils.isEmpty(routeVo.getWeekInterval())?"0":routeVo.getWeekInterval());
				arr.get(i).setStartStation(TextUtils.isEmpty(routeVo.getStartStation())?"":routeVo.getStartStation());
				arr.get(i).setLastStation(TextUtils.isEmpty(routeVo.getLastStation())?"":routeVo.getLastStation());
				arr.get(i).setTurnStation(TextUtils.isEmpty(routeVo.getTurnStation())?"":routeVo.getTurnStation());
				
				// From here on stationQR holds each row's last-stop QR, not the requested stop.
				stationQR=arr.get(i).getStationQr();
				if(TextUtils.isEmpty(stationQR))
				{
					arr.get(i).setCurrentStationName1("");
				}
				else
				{
					baseVo = InfoDatabase.getInstance(context).getStationQrPk("009", stationQR);
					if(!TextUtils.isEmpty(baseVo.getStationName()))
					{
						arr.get(i).setCurrentStationName1(baseVo.getStationName());
					}
					else
					{
						arr.get(i).setCurrentStationName1("");
					}
				}
				
				if(TextUtils.isEmpty(arr.get(i).getRouteType()))
				{
					arr.get(i).setRouteType(TextUtils.isEmpty(routeVo.getRouteType())?"99":routeVo.getRouteType());
				}
			}
			// Arrival order only, since all rows share one route.
			Collections.sort(arr,new BusUtils.ArrivalComparator(  ));
		}
		catch(Exception e)
		{
			throw e;
		}
		return arr;
	}
	/*-------------------------------------------------------------------------
	 * 정류소 Real 모바일(routeId)
	 *-------------------------------------------------------------------------*/
	public static ArrayList<BaseVo> daejeonStationRealOnlyMobile(Context context, int iConnectTimeout, int iReadTimeout, String stationId, String stationQR, String routeId, String paraType) throws Exception 
	{
		// Mobile JSON arrivals at stationId filtered to routeId, parsed as in
		// daejeonStationRealMobile.
		BaseVo baseVo;
		String sUrl="http://mbus.dj.go.kr/stationinfo/ajaxStationsearch.do?";
		ArrayList<BaseVo> arr=new ArrayList<BaseVo>();
		
		JSONArray jObjArr=new JSONArray();JSONObject jRow;
		int iCnt=1,iRetryCount=2;
		boolean bErrorIn=true;
		try
		{
			while(iCnt<=iRetryCount&&bErrorIn)
			{
				bErrorIn=false;
				try
				{
					// stationId is what getOkHttpClientJson receives here, in the place where
					// daejeonStationRealMobile passes key.
					jObjArr = new JSONArray(OkHttpBase.getOkHttpClientJson(iReadTimeout,iReadTimeout,sUrl,stationId, null, null, null));
				}
				catch(Exception error)
				{
					if(iCnt>=iRetryCount){throw error;}else{iCnt++;bErrorIn=true;SystemClock.sleep(500);}
				}
			}
			
			for(int i=0;i<jObjArr.length();i++)
			{
				jRow = jObjArr.getJSONObject(i);
				String sPosition=     jRow.isNull("ORG_STATUS_POS")?"":jRow.getString("ORG_STATUS_POS");
				String sRouteId=             jRow.isNull("ROUTE_CD")?"":jRow.getString("ROUTE_CD");
				String sRouteNumber=         jRow.isNull("ROUTE_NO")?"":jRow.getString("ROUTE_NO");
				String sRouteDestName =      jRow.isNull("DESTINATION")?"":jRow.getString("DESTINATION");
				String rputTp =      jRow.isNull("ROUTE_TP")?"":jRow.getString("ROUTE_TP");
				
				String isLast =(jRow.isNull("LAST_CAT")?"":jRow.getString("LAST_CAT"));
				
				String arr_info =(jRow.isNull("ARR_INFO")?"":jRow.getString("ARR_INFO")).trim();
				String arr_min="";
				// The arriving-now marker gives 1; otherwise the last digit run is used, as in
				// daejeonStationRealMobile.
				if(arr_info.contains("진입중"))
				{
					arr_min="1";
				}
				else
				{
					Matcher m = Pattern.compile("[0-9]+").matcher(arr_info);
					
					while(m.find()){
						arr_min = m.group();
					}
				}
				
				String sMessageType=jRow.isNull("MSG_TP")?"":jRow.getString("MSG_TP");
				
				baseVo = new BaseVo();
				
				baseVo.setRegion("009");
				baseVo.setRouteId(sRouteId);
				baseVo.setRouteIdSub("");
				baseVo.setRouteNumber(sRouteNumber);
				baseVo.setRouteNumberSub("");
				baseVo.setRouteClass("");
				baseVo.setRouteDirection("");
				baseVo.setRouteType("");
				baseVo.setRouteCategory1("");
				baseVo.setRouteCategory2("");
				baseVo.setIsLast1("");
				baseVo.setIsLast2("");
				baseVo.setStopFlag1("");
				baseVo.setStopFlag2("");

				if("07".equals(sMessageType))
				{
					baseVo.setCurrentStatus1("START");
					baseVo.setScheduleTime1(arr_info.replace("출발예정", ""));
				}
				else
				{
					baseVo.setCurrentStatus1("OK");
					baseVo.setCurrentArrivalTime1(arr_min);
				}
				
				baseVo.setCurrentArrivalTime2("");
				baseVo.setCurrentStationName1("");
				baseVo.setCurrentStationName2("");
				baseVo.setCurrentPosition1(sPosition);
				baseVo.setCurrentPosition2("");
				baseVo.setRemainSeatCnt1("");
				baseVo.setRemainSeatCnt2("");
				baseVo.setRouteTemp("");
				baseVo.setRouteDestName(sRouteDestName);
				baseVo.setVehicleId1("");
				baseVo.setVehicleNumber1("");
				baseVo.setStationOrder("");
				
				// A null routeId throws here, which daejeonbusStationRealOnlyCommon reports as
				// ErrorException("2004").
				if(routeId.equals(sRouteId))
				{
					arr.add(baseVo);
				}
			}
			for(int i=0;i<arr.size();i++)
			{
				arr.get(i).setRegion("009");
				String rowRouteId = arr.get(i).getRouteId();
				String routeIdSub = arr.get(i).getRouteIdSub();
				baseVo = InfoDatabase.getInstance(context).getRouteIdPk("009", rowRouteId,routeIdSub);
				
				arr.get(i).setWeekInterval(TextUtils.isEmpty(baseVo.getWeekInterval())?"0":baseVo.getWeekInterval());
				arr.get(i).setStartStation(TextUtils.isEmpty(baseVo.getStartStation())?"":baseVo.getStartStation());
				arr.get(i).setLastStation(TextUtils.isEmpty(baseVo.getLastStation())?"":baseVo.getLastStation());
				arr.get(i).setTurnStation(TextUtils.isEmpty(baseVo.getTurnStation())?"":baseVo.getTurnStation());
				
				// Route type is always taken from the database, or "99", because the rows leave it
				// empty.
				arr.get(i).setRouteType(TextUtils.isEmpty(baseVo.getRouteType())?"99":baseVo.getRouteType());
			}
			// Arrival order only, since every kept row is routeId's.
			Collections.sort(arr,new BusUtils.ArrivalComparator(  ));
		}
		catch(Exception e)
		{
			throw e;
		}
		return arr;
	}
	
	/************************************************************************************************************************************************************************************
	 * 
	 * 
	 * 
	 * 										메인 메소드
	 * 
	 * 
	 * 
	 ************************************************************************************************************************************************************************************/
	
	public static ArrayList<BaseVo> daejeonbusRouteTimeTableCommon(RouteTimeTable rtt,String paraRegion, String paraRouteId, String paraRouteIdSub, String paraStationQR){return null;}	
	/**
	 * Arrivals of one route at one stop. It tries the stop-id API, then the stop-QR API, then the
	 * mobile JSON, each only after the previous one threw. A reply that parses is returned as is,
	 * even when empty, so an empty list does not trigger the next source.
	 */
	public static ArrayList<BaseVo> daejeonbusStationRealOnlyCommon(Context context, String paraStationId, String paraStationQR, String paraRouteId, String paraRouteType, String paraRegion) throws Exception {
		boolean bError = false;

		ArrayList<BaseVo> arrTmp = new ArrayList<BaseVo>();

		// The same value 5 serves as connect and read timeout for every stage; its unit is set by
		// OkHttpBase.
		int iConnectTimeout = 5;
		int iReadTimeout = 5;

		try {
			arrTmp = daejeonStationRealOnlyApi_StationId(context, iConnectTimeout, iReadTimeout,paraStationId, paraStationQR, paraRouteId, paraRouteType);
		} catch (Exception e1) {
			e1.printStackTrace();bError = true;
		}
		try {
			// bError is set only by a thrown exception, so this stage runs only after the stop-id
			// call failed.
			if (bError) {
				arrTmp = daejeonStationRealOnlyApi_StationQr(context, iConnectTimeout, iReadTimeout,paraStationId, paraStationQR, paraRouteId, paraRouteType);
				// Cleared on success, so the mobile stage is skipped and this result is returned.
				bError = false;
			} else {
				return arrTmp;
			}
		} catch (Exception e2) {
			e2.printStackTrace();bError = true;
		}
		try {
			if (bError) {
				arrTmp = daejeonStationRealOnlyMobile(context, iConnectTimeout, iReadTimeout,paraStationId, paraStationQR, paraRouteId, paraRouteType);
			} else {
				return arrTmp;
			}
		} catch (Exception e3) {
			// The last source's failure is only printed; callers see ErrorException with code 2004
			// instead.
			e3.printStackTrace();throw new ErrorException("2004");
		}
		return arrTmp;
	}
	/**
	 * All routes at one stop, with the same three-stage fallback: stop-id API, stop-QR API, then
	 * mobile JSON. Only a throw moves to the next stage.
	 */
	public static ArrayList<BaseVo> daejeonbusStationRealCommon(Context context, String paraStationId, String paraStationName, String paraStationQR) throws Exception {
		boolean bError = false;
		
		int iConnectTimeout = 5;
		int iReadTimeout = 5; 
		
		ArrayList<BaseVo> arrTmp = new ArrayList<BaseVo>();
		
		try
		{
			// The stop-id service is asked with paraStationId.
			arrTmp = daejeonStationRealApi_StationId(context,iConnectTimeout,iReadTimeout, paraStationId,paraStationQR);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();bError=true;
		}
		try
		{
			if(bError)
			{
				// This call builds its request from paraStationQR, which arrives there as paraKey,
				// while paraStationId fills key.
				arrTmp = daejeonStationRealApi_StationQr(context,iConnectTimeout,iReadTimeout, paraStationId,paraStationQR);
				bError=false;
			}
			else
			{
				return arrTmp;
			}
		}
		catch(Exception e1)
		{
			e1.printStackTrace();bError=true;
		}
		try
		{
			if(bError)
			{
				// The mobile call sends paraStationId through getOkHttpClientJson as its key.
				arrTmp = daejeonStationRealMobile(context,iConnectTimeout,iReadTimeout, paraStationId,paraStationQR);
			}
			else
			{
				return arrTmp;
			}
		}
		catch(Exception e2)
		{
			// The mobile failure is printed and replaced by ErrorException("2004").
			e2.printStackTrace();throw new ErrorException("2004");
		}
		return arrTmp;
	}
	/**
	 * Route real time: the XML API first and, only if it throws, the scraped mobile pages. A
	 * mobile failure becomes ErrorException("2004").
	 */
	public static ArrayList<BaseVo> daejeonbusRouteRealCommon(Context context, String paraRouteId, String paraRouteIdSub, String paraRouteType) throws Exception {
		boolean bError = false;
		
		int iConnectTimeout = 5;
		int iReadTimeout = 5; 
		
		ArrayList<BaseVo> arrTmp = new ArrayList<BaseVo>();
		try
		{
			// The API path also calls the position service and reads the route's turn station from
			// the database.
			arrTmp = daejeonRouteRealApi(context,iConnectTimeout,iReadTimeout, paraRouteId,paraRouteIdSub,paraRouteType);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();bError=true;
		}
		try
		{
			if(bError)
			{
				// On this fallback, vehicle data comes from the page, and up or down from which
				// page each row was read.
				arrTmp = daejeonRouteRealMobile(context,iConnectTimeout,iReadTimeout, paraRouteId,paraRouteIdSub,paraRouteType);
				bError=false;
			}
			else
			{
				return arrTmp;
			}
		}
		catch(Exception e1)
		{
			e1.printStackTrace();throw new ErrorException("2004");
		}
		return arrTmp;
	}
	/**
	 * Alighting distances come only from the scraped mobile pages; there is no API path.
	 */
	public static ArrayList<BaseVo> daejeonbusRouteAlightDistanceCommon(Context context, String paraRouteId, String paraRouteIdSub, String paraRouteType, String paraStationId, String paraStationQR, String paraStationName) throws Exception {
		int iConnectTimeout = 5;
		int iReadTimeout = 5; 
		
		ArrayList<BaseVo> arrTmp = new ArrayList<BaseVo>();
		try
		{
			// The callee takes route type before the station id, QR and name, an order that
			// differs from this method's signature.
			arrTmp = daejeonRouteAlightDistanceMobile(context,iConnectTimeout,iReadTimeout, paraRouteId,paraRouteType, paraStationId,paraStationQR,paraStationName);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();throw new ErrorException("2004");
		}
		return arrTmp;
	}
	/**
	 * Map coordinates come only from the scraped pages, and any failure there becomes
	 * ErrorException("2004").
	 */
	public static ArrayList<BaseVo> daejeonbusGoogleMapViewCommon(Context context, String paraRouteId, String paraRouteIdSub, String paraRouteType) throws Exception {
		int iConnectTimeout = 5;
		int iReadTimeout = 5; 
		
		ArrayList<BaseVo> arrTmp = new ArrayList<BaseVo>();
		try
		{
			// Rows without stored coordinates have already been removed by the callee.
			arrTmp = daejeonGoogleMapViewMobile(context,iConnectTimeout,iReadTimeout,paraRouteId,paraRouteType);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();throw new ErrorException("2004");
		}
		return arrTmp;
	}
}
