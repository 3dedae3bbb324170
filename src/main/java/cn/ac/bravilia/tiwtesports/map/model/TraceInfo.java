/*
 * Holds one recorded run: its points, its timing and distance totals, and a check that screens the
 * points for stretches too fast to count. Points arrive either directly or as JSON through
 * setPointsSring, which fromMeRunningData uses. calculateDistanceByPoints walks consecutive point
 * pairs and fills distance, runningTime, realDistance, realRunTime and isLegal. It also adds each
 * pair's first point to the shared bounds builder, which zoomTo and draw read to fit the camera,
 * so they frame the track only after calculateDistanceByPoints has run on the same instance.
 */
package cn.ac.bravilia.tiwtesports.map.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TraceInfo  extends EntityBase implements Serializable{
	private static final String TAG = null;
	private String traceId;
	private String userId;
	private long startTime;
	private long endTime;
	/**
	 * Treated as milliseconds by getRunningTimeSeconds; calculateDistanceByPoints sets it to the
	 * summed time of pairs whose points both have res 1.
	 */
	private long runningTime;
	
	/**
	 * Distance left after calculateDistanceByPoints subtracts every segment of each recorded
	 * over-speed stretch; realRunTime is likewise runningTime minus those segments' durations.
	 */
	private double realDistance;
	private long realRunTime;
	
	public double getRealDistance() {
		return realDistance;
	}
	public void setRealDistance(double realDistance) {
		this.realDistance = realDistance;
	}
	public long getRealRunTime() {
		return realRunTime;
	}
	public void setRealRunTime(long realRunTime) {
		this.realRunTime = realRunTime;
	}
	
	public boolean isLegal() {
		return isLegal;
	}
	public void setLegal(boolean isLegal) {
		this.isLegal = isLegal;
	}

	private double distance;
	private List<TracePoint> points;
	private String words;
	/**
	 * Set false by calculateDistanceByPoints when a speed tier lasts too long or a res-0 gap is
	 * too fast; an empty point list makes it true.
	 */
	private boolean isLegal;//是否合法
	/**
	 * Created with the object and added to only by calculateDistanceByPoints, so zoomTo and draw
	 * see points only after that call.
	 */
	private LatLngBounds.Builder builder=new LatLngBounds.Builder();

	
	
	public String getTraceId() {
		return traceId;
	}
	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public long getStartTime() {
		return startTime;
	}
	/**
	 * Prefers the stored startTime; when it is 0 it falls back to the first point's time, and an
	 * empty list gives 0, so points must be non-null.
	 */
	public long caculateStartTime() {
	
		long startTime2 = getStartTime();
		if(startTime2!=0){
			return startTime2;
		}
		List<TracePoint> points2 = getPoints();
		if(points2.size()==0){
			return 0;
		}else{
			return points2.get(0).getTime();
		}
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	/**
	 * Same fallback as caculateStartTime but taken from the last point, e.g. points timed 1000 and
	 * 61000 give 61000 when endTime is 0.
	 */
	public long caculateEndTime() {
		long resetEndTime = getEndTime();
		if(resetEndTime!=0){
			return resetEndTime;
		}else{
			List<TracePoint> points2 = getPoints();
			if(points2.size()==0){
				return 0;
			}else{
				return points2.get(points2.size()-1).getTime();
			}
		}
    }
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public long getRunningTime() {
		return runningTime;
	}
	/**
	 * Integer division truncates, e.g. 90999 ms gives 90.
	 */
	public long getRunningTimeSeconds() {
		return runningTime/1000;
	}
	/**
	 * Gives 0 unless both resolved times are non-zero, otherwise the absolute difference in whole
	 * seconds, e.g. start 1000 and end 12500 give 11500 ms, so 11.
	 */
	public long caculateRunningTimeSeconds() {
		long elapsed=0;
		if(caculateEndTime()!=0&&caculateStartTime()!=0){
			elapsed=caculateEndTime()-caculateStartTime();
		}
		
		return Math.abs(elapsed)/1000;
	}
	public void setRunningTime(long runningTime) {
		this.runningTime = runningTime;
	}
	
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
	
	public List<TracePoint> getPoints() {
		return points;
	}
	public void setPoints(List<TracePoint> points) {
		this.points = points;
	}
	
	public String getWords() {
		return words;
	}
	public void setWords(String words) {
		this.words = words;
	}
	/**
	 * Replaces points with a new list built from a JSON array of PointDto; only lat, lon and res
	 * are copied, so each point's time is whatever a new TracePoint holds, and the bounds builder
	 * is untouched.
	 */
	public void setPointsSring(String pointsString) {
		Gson gson=new Gson();
		Type typeToken = new TypeToken<ArrayList<PointDto>>(){}.getType();
		Log.i(TAG,"setPointsSring"+pointsString);
		ArrayList<PointDto> pointDtoList=gson.fromJson(pointsString, typeToken);
		List<TracePoint> tracePointList=new ArrayList<TracePoint>();
		for (PointDto pointDto : pointDtoList) {
			TracePoint tracePoint=new TracePoint();
			tracePoint.setLat(pointDto.lat);
			tracePoint.setLon(pointDto.lon);
			tracePoint.setRes(pointDto.res);
			tracePointList.add(tracePoint);
		}
		points=tracePointList;
	}

	
	public String getPointString() {
		return getPointString(points);
	}

	/**
	 * Sorts each pair whose points both have res 1 into speed tiers above 7, 5, 4 and 3 m/s, each
	 * with a seconds counter; a pair adds its duration to its own tier's counter and every lower
	 * one and clears the higher ones, and a pair at 3 or below clears all. A run whose counter
	 * passes 20, 30, 90 or 150 s is stored as a Line of pair indices, and those segments are later
	 * subtracted to give realDistance and realRunTime.
	 */
	public void calculateDistanceByPoints(){
		
		
		List<Integer> zeroIndex = new ArrayList<Integer>();
		
	    // points must be non-null; an empty list only sets isLegal true and leaves the totals as
	    // they were, and a single point skips the loop so every total becomes 0.
	    int allSize = this.getPoints().size();
	    Log.d("AboutActivity","allSize"+allSize);
	    List<Line> over7Lines = new ArrayList<Line>();
	    List<Line> over5Lines = new ArrayList<Line>();
	    List<Line> over4Lines = new ArrayList<Line>();
	    List<Line> over3Lines = new ArrayList<Line>();
	    List<Line> res0Lines = new ArrayList<Line>();
	    // Open run per tier; a negative start id is read as not started, and replacing a Line with
	    // a new one abandons that run.
	    Line line7 = new Line();
	    Line line5 = new Line();
	    Line line4 = new Line();
	    Line line3 = new Line();
	    
	    if(getPoints().size()>0){
	    	double over7SpeedNum = 0;
		    double over5SpeedNum = 0;
		    double over4SpeedNum = 0;
		    double over3SpeedNum = 0;
		    double dist = 0;
		    long time = 0;
		    //非正常状态的变量
		    double dist_3 = 0,dist_5 = 0,dist_4 = 0,dist_7 = 0;
		    long time_undis = 0;
		    
		    boolean isLegal=true;
			
		    //这里减一是因为下面循环i+1不要越界
		    for (int i=0;i<allSize-1;i++)
		    {
		    	TracePoint t1=getPoints().get(i);
		    	TracePoint t2=getPoints().get(i+1);
		    	
		    	//计算里程			
		    	LatLng ll1=new LatLng(t1.getLat(), t1.getLon());
		    	LatLng ll2=new LatLng(t2.getLat(), t2.getLon());
		    	
		    	//绘制
		    	if(builder!=null){
		    		// Only the first point of each pair is added, so the bounds cover indices 0 to
		    		// allSize-2.
		    		builder.include(ll1);
				}
		    	
		    	double d=AMapUtils.calculateLineDistance(ll1, ll2);
				long t=t2.getTime()-t1.getTime();
				
				// Metres per second. Equal timestamps make t 0: a non-zero distance gives Infinity
				// and lands in the over-7 tier, while zero distance gives NaN, fails every
				// comparison and resets all tiers.
				double speed = d / ((t * 1.0)/1000);
				
				// Pairs that are not both res 1 add nothing to dist or time.
				if (t2.getRes() == 1 && t1.getRes() == 1) {
				dist += d;
				time += (t2.getTime()-t1.getTime());
				double time_d = (t2.getTime()-t1.getTime())/(double)1000;
				// Example: five 5 s pairs at 8 m/s bring over7SpeedNum to 25, which is over 20, so
				// the run from its start id to i is recorded and the trace becomes illegal.
				if(speed > 7.0){
					if(line7.getStartId() < 0){
						line7.setStartId(i);
					}
					over7SpeedNum += time_d;
					over5SpeedNum += time_d;
					over4SpeedNum += time_d;
					over3SpeedNum +=time_d;
					// Counters are not cleared after recording, so each further pair in this tier
					// passes the test again and records another Line ending at its own index.
					if(over7SpeedNum > 20.0 || over5SpeedNum > 30.0 ||over4SpeedNum > 90.0 || over3SpeedNum > 150.0){
						Log.d("AboutActivity","i:"+i+"over7SpeedNum:"+over7SpeedNum+" over5SpeedNum:"+over5SpeedNum+" over4SpeedNum"+over4SpeedNum+" over3SpeedNum:"+over3SpeedNum);
						line7.setEndId(i);
						over7Lines.add(line7);
						line7 = new Line();
						line5 = new Line();
						line4 = new Line();
						line3 = new Line();
						isLegal=false;
					}
				}else if(speed > 5.0){
					if(line5.getStartId() < 0){
						line5.setStartId(i);
						line7 = new Line();
					}
					over5SpeedNum += time_d;
					over4SpeedNum += time_d;
					over3SpeedNum +=time_d;
					if(over5SpeedNum > 30.0 ||over4SpeedNum > 90.0 || over3SpeedNum > 150.0){
						Log.d("AboutActivity","i:"+i+"over5SpeedNum:"+over5SpeedNum+" over4SpeedNum"+over4SpeedNum+" over3SpeedNum:"+over3SpeedNum);
						line5.setEndId(i);
						over5Lines.add(line5);
						line5 = new Line();
						line4 = new Line();
						line3 = new Line();
						isLegal=false;
					}
					// Leaving the top tier clears its counter, so only an unbroken stretch above 7
					// m/s can reach 20 s.
					over7SpeedNum = 0;
				}else if(speed > 4.0){
					if(line4.getStartId() < 0){
						line4.setStartId(i);
						line7 = new Line();
						line5 = new Line();
					}
					over4SpeedNum += time_d;
					over3SpeedNum +=time_d;
					if(over4SpeedNum > 90.0 || over3SpeedNum > 150.0){
						Log.d("AboutActivity","i:"+i+"over4SpeedNum"+over4SpeedNum+" over3SpeedNum:"+over3SpeedNum);
						line4.setEndId(i);
						over4Lines.add(line4);
						line4 = new Line();
						line3 = new Line();
						isLegal=false;
					}
					over7SpeedNum = 0;
					over5SpeedNum = 0;
				}else if(speed > 3.0){
					if(line3.getStartId() < 0){
						line3.setStartId(i);
						line7 = new Line();
						line5 = new Line();
						line4 = new Line();
					}
					over3SpeedNum +=time_d;
					if(over3SpeedNum > 150.0){
						Log.d("AboutActivity","i:"+i+"over3SpeedNum:"+over3SpeedNum);
						line3.setEndId(i);
						over3Lines.add(line3);
						line3 = new Line();
						isLegal=false;
					}
					over7SpeedNum = 0;
					over5SpeedNum = 0;
					over4SpeedNum = 0;
				}else{
					line7 = new Line();
					line5 = new Line();
					line4 = new Line();
					line3 = new Line();
					over7SpeedNum = 0;
					over5SpeedNum = 0;
					over4SpeedNum = 0;
					over3SpeedNum = 0;
				}
				
				} else {
					// A res-0 point after the first resets every tier, and its index is kept so
					// the step into it, pair (i-1, i), is checked after the loop.
					if (t1.getRes() == 0 && i > 0) {//检测res=0,速度大的减去
						zeroIndex.add(i);
						line7 = new Line();
						line5 = new Line();
						line4 = new Line();
						line3 = new Line();
						over7SpeedNum = 0;
						over5SpeedNum = 0;
						over4SpeedNum = 0;
						over3SpeedNum = 0;						
					}
				}
		    }
		    
		    // Catches a run still over its limit when the loop ends.
		    if(over7SpeedNum > 20.0 || over5SpeedNum > 30.0 ||over4SpeedNum > 90.0 || over3SpeedNum > 150.0){
		    	Log.d("AboutActivity","over7SpeedNum:"+over7SpeedNum+" over5SpeedNum:"+over5SpeedNum+" over4SpeedNum"+over4SpeedNum+" over3SpeedNum:"+over3SpeedNum);
		    	isLegal=false;
			}
		    
		    
		    // Each kept res-0 point is judged against the point before it: above 7 m/s over more
		    // than 30000 ms is illegal, e.g. 300 m in 40 s is 7.5 m/s.
		    if (zeroIndex.size() > 0) {
		    	for(int k=0;k<zeroIndex.size();k++){
		    		TracePoint t1=getPoints().get(zeroIndex.get(k) - 1);
			    	TracePoint t2=getPoints().get(zeroIndex.get(k));
			    	LatLng ll1=new LatLng(t1.getLat(), t1.getLon());
			    	LatLng ll2=new LatLng(t2.getLat(), t2.getLon());
			    	
			    	double ds = AMapUtils.calculateLineDistance(ll1, ll2);
					long ts = t2.getTime()-t1.getTime();
					double speed = ds / ((ts * 1.0)/1000);
					if(speed > 7.0 && ts> 30000)
					{
						Log.d("AboutActivity-res=0","i:"+zeroIndex.get(k)+" dis:"+ds+" time:"+ts+" speed:"+speed+" P1:"+t1.toString()+" P2:"+t2.toString());
						Line o = new Line();
						o.setStartId(zeroIndex.get(k) - 1);
						o.setEndId(zeroIndex.get(k));
						res0Lines.add(o);
						
						isLegal=false;
					}
		    	}
		    	
	    	} 	   
		    
		    // Used only in the log below; += on an int casts the running sum back to int.
		    int s7_i = 0;
		    int s5_i = 0;
		    int s4_i = 0;
		    int s3_i = 0;
		    if(over7Lines.size()>0){
		    	Log.d("AboutActivity","over7Lines.size():"+over7Lines.size());
		    	for(int i=0;i<over7Lines.size();i++){
		    		// A Line's end id is a pair index, so j+1 is at most end+1 and stays in range;
		    		// each segment's metres and milliseconds go into the excluded totals.
		    		for(int j=over7Lines.get(i).getStartId();j<=over7Lines.get(i).getEndId();j++){
		    			LatLng ll1=new LatLng(getPoints().get(j).getLat(), getPoints().get(j).getLon());
				    	LatLng ll2=new LatLng(getPoints().get(j+1).getLat(), getPoints().get(j+1).getLon());
		    			dist_7 += AMapUtils.calculateLineDistance(ll1, ll2);
		    			s7_i += AMapUtils.calculateLineDistance(ll1, ll2);
		    			time_undis += (getPoints().get(j+1).getTime()- getPoints().get(j).getTime());
		    			Log.d("AboutActivity","over7Lines:i:"+i+"j:"+j+" "+getPoints().get(j));
		    		}
		    	}
		    }
		    
		    if(over5Lines.size()>0){
		    	Log.d("AboutActivity","over5Lines.size():"+over5Lines.size());
		    	for(int i=0;i<over5Lines.size();i++){
		    		for(int j=over5Lines.get(i).getStartId();j<=over5Lines.get(i).getEndId();j++){
		    			LatLng ll1=new LatLng(getPoints().get(j).getLat(), getPoints().get(j).getLon());
				    	LatLng ll2=new LatLng(getPoints().get(j+1).getLat(), getPoints().get(j+1).getLon());
		    			dist_5 += AMapUtils.calculateLineDistance(ll1, ll2);
		    			s5_i += AMapUtils.calculateLineDistance(ll1, ll2);
		    			time_undis += (getPoints().get(j+1).getTime()- getPoints().get(j).getTime());
				    	Log.d("AboutActivity","over5Lines:i:"+i+"j:"+j+" "+getPoints().get(j));
		    		}
		    	}
		    }
		    
		    if(over4Lines.size()>0){
		    	Log.d("AboutActivity","over4Lines.size():"+over4Lines.size());
		    	for(int i=0;i<over4Lines.size();i++){
		    		for(int j=over4Lines.get(i).getStartId();j<=over4Lines.get(i).getEndId();j++){
		    			LatLng ll1=new LatLng(getPoints().get(j).getLat(), getPoints().get(j).getLon());
				    	LatLng ll2=new LatLng(getPoints().get(j+1).getLat(), getPoints().get(j+1).getLon());
		    			dist_4 += AMapUtils.calculateLineDistance(ll1, ll2);
		    			s4_i += AMapUtils.calculateLineDistance(ll1, ll2);
		    			time_undis += (getPoints().get(j+1).getTime()- getPoints().get(j).getTime());
		    			Log.d("AboutActivity","over4Lines:i:"+i+"j:"+j+" "+getPoints().get(j));
		    		}
		    	}
		    }
		    
		    if(over3Lines.size()>0){
		    	Log.d("AboutActivity","over3Lines.size():"+over3Lines.size());
		    	for(int i=0;i<over3Lines.size();i++){
		    		for(int j=over3Lines.get(i).getStartId();j<=over3Lines.get(i).getEndId();j++){
		    			LatLng ll1=new LatLng(getPoints().get(j).getLat(), getPoints().get(j).getLon());
				    	LatLng ll2=new LatLng(getPoints().get(j+1).getLat(), getPoints().get(j+1).getLon());
		    			// Tier-3 metres go into dist_4; only the sum of dist_3, dist_4, dist_5 and
		    			// dist_7 is used below.
		    			dist_4 += AMapUtils.calculateLineDistance(ll1, ll2);
		    			s3_i += AMapUtils.calculateLineDistance(ll1, ll2);
		    			time_undis += (getPoints().get(j+1).getTime()- getPoints().get(j).getTime());
		    			Log.d("AboutActivity","over3Lines:i:"+i+"j:"+j+" "+getPoints().get(j));
		    		}
		    	}
		    }
		    
		    int sn_i=0;
		    Log.d("AboutActivity","dist:"+dist + "_undist:"+(dist_3+dist_4+dist_5+dist_7) + "s7:" + s7_i + "s5:" + s5_i + "s4:" + s4_i + "s3:" + s3_i + "sn:" + sn_i);
		    this.setRunningTime(time);
		    this.setDistance(dist);
		    this.setRealRunTime(time-time_undis);
		   
		    this.setRealDistance(dist-(dist_3+dist_4+dist_5+dist_7));
		    this.isLegal=isLegal;
		    
	    }else{
	    	this.isLegal=true;
	    	
	    }
			    
	}
	
	/**
	 * Joins each point's toString with commas inside brackets, e.g. two points give "[" + p1 + ","
	 * + p2 + "]"; null or empty gives "[]".
	 */
	public static String getPointString(List<TracePoint> ps) {
		if(ps==null||ps.size()==0){
			return "[]";
		}
		StringBuilder sb=new StringBuilder();
		sb.append("[");
		boolean b=true;
		for (TracePoint p : ps) {
			if(b){
				b=false;
			}else {
				sb.append(",");
			}
			sb.append(p.toString());
		}
		
		sb.append("]");
		return sb.toString();
		
	}
	/**
	 * Long.parseLong throws NumberFormatException on non-numeric time text. userId, words and the
	 * derived totals stay unset until calculateDistanceByPoints runs.
	 */
	public static TraceInfo fromMeRunningData(MyRunningData d){
		TraceInfo ti = new TraceInfo();
		ti.setDistance(d.getDistance());
		ti.setStartTime(Long.parseLong(d.getStartTimeString()));
		ti.setEndTime(Long.parseLong(d.getEndTimeString()));
		ti.setRunningTime(d.getRunningTime());
		ti.setTraceId(d.getId().toString());
		ti.setPointsSring(d.getXyString());
		return ti;
	}
	
	
	/**
	 * realDistance and realRunTime are not included.
	 */
	@Override
	public String toString() {
		return "TraceInfo [traceId=" + traceId + ", userId=" + userId
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", runningTime=" + runningTime + ", distance=" + distance
				+ ", points=" + points + ", words=" + words + ", isLegal="
				+ isLegal + "]";
	}
	
	//绘制
	public void zoomTo(AMap aMap,Context context){
		// Padding is 10% of screen width, e.g. 108 px on a 1080-px-wide display.
		if(builder!=null){
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			LatLngBounds bounds = builder.build();
			
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int)(metrics.widthPixels*0.1)));//地图显示能完全容纳bounds矩形框中的内容。
		}
	}
	
	public void draw(AMap aMap,Context context){

		// Draws the whole point list through DrawTrace, then moves the camera as zoomTo does.
		DrawTrace dTrace = new DrawTrace(aMap);
		dTrace.set_locations(points);
		dTrace.reDraw();
		
		
		if(builder!=null){
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			LatLngBounds bounds = builder.build();
			
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int)(metrics.widthPixels*0.1)));//地图显示能完全容纳bounds矩形框中的内容。
		}
		
	}
	
}
