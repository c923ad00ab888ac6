/*
 * Shows one day of the calendar: the solar date and weekday, the matching lunar day, month and
 * year with their Utilities Can and Chi labels, a random quote and background, special-day text
 * and upcoming notes. The lunar date comes from astronomical formulas. getJulius turns the date
 * into a Julian day number, getNewMoonDay and getSunLongitude locate new moons and solar sectors,
 * and convertSolar2Lunar combines them into the shared fields ngayAl, thangAl, namAl and
 * dayNumber, which hienThi then displays. hienThi is the single render path, called at start, by
 * the today button and by each horizontal swipe, which moves dayAdd by one day. A background
 * thread posts a clock refresh every minute until onDestroy clears bplay.
 */
package com.lantabex.maihue.lichvannien;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Random;

public class LichNgay extends Activity implements OnTouchListener {
	/**
	 * Offset in days of the shown date from today. A right swipe subtracts one, a left swipe adds
	 * one, and the today button resets it to 0; onTouch rebuilds the date as now plus this offset.
	 */
	int dayAdd = 0;	
	TextView txtThu, txtDanhNgon, txtTacgia, txtGio, txtNgayDuong;
	TextView txtThangDuong, txtNamDuong,txtNgay, txtThang, txtNam;
	TextView txtNamAm,txtThangAm,txtNgayAm,txtGioAm;
	String DanhNgon, Tacgia;
	LinearLayout layoutmain,layoutDay,content;
	LinearLayout layoutMain, menu;
	LayoutParams contentParams;
	ImageButton menu_button;

	int marginX, animateToX, animateFromX;
	SlideMenu slideMenu = new SlideMenu();
	/**
	 * Hours added to UTC by getNewMoonDay and getSunLongitude. It decides which local calendar day
	 * a new moon or a solar sector change falls on, so changing it can move lunar month starts by
	 * a day.
	 */
	private final double timeZone = 7;
	/**
	 * ngayAl, thangAl, namAl and dayNumber are written by both convertSolar2Lunar and
	 * getAmLichDate, and read by hienThi and displayNgayDacBiet, so they hold whatever conversion
	 * ran last.
	 */
	int ngayAl; // 1->30
	int thangAl;

	int namAl;// e.g 1999
	int dayNumber;// Julian day number
	Button btnHomNay, btnLichThang, btnTinhNgay;
	/**
	 * Set by displayNgayDacBiet for only some of its special days; getNotes then appends notes
	 * under the special text instead of replacing it.
	 */
	boolean bNgayDacBiet;
	/**
	 * Cleared in onDestroy, both to end the clock thread loop and to make any refresh that is
	 * already posted do nothing.
	 */
	boolean bplay = true;
	/**
	 * X of the last ACTION_DOWN, compared with the x of ACTION_UP to tell the swipe direction.
	 */
	float downXValue;
	/**
	 * Bound in onCreate to the looper of the thread running onCreate; the clock thread posts
	 * through it so the views are only changed on that thread.
	 */
	Handler handler;
	Handler adHandler;

	/**
	 * Loops until bplay is false, sleeping 60 s and then posting a refresh of the solar and lunar
	 * hour labels. Refreshes come 60 s apart from the thread start, not at minute boundaries.
	 * Because bplay is only checked after the sleep, the thread can go on for up to a minute after
	 * onDestroy.
	 */
	class myrunableTime implements Runnable {
		@Override
		public void run() {
			while (bplay) {
				try {
					Thread.sleep(60000);// 1p
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				handler.post(() -> {
					// A refresh queued before onDestroy can still run afterwards; this check stops
					// it from touching the views.
					if (!bplay)
						return;
					Calendar calendar2 = Calendar.getInstance();
					calendar2.setTimeInMillis(System.currentTimeMillis());
					int hour = calendar2.get(Calendar.HOUR_OF_DAY);
					int min = calendar2.get(Calendar.MINUTE);

					String hourstr = Utilities.formatNumber(hour);
					String minstr = Utilities.formatNumber(min);

					String strTime = hourstr + ":" + minstr;
					txtGio.setText(strTime);

					// Hien gio am
					String hourAm = Utilities.getGioAm(hour + min / 60);
					hourAm = "Giờ " + hourAm;
					txtGioAm.setText(hourAm);

				});
			}
		}
	}

	/**
	 * Starts one new clock thread per call. onCreate calls it once, after handler is assigned,
	 * since run posts through handler.
	 */
	void startThreadTime() {
		myrunableTime r = new myrunableTime();
		Thread t = new Thread(r);
		t.start();
	}
	void startThreadAd() {
		myrunableAd r = new myrunableAd();
		Thread t = new Thread(r);
		t.start();
	}
	class myrunableAd implements Runnable {

		@Override
		public void run() {
			// The thread only posts, so all ad calls run on adHandler's looper. adHandler must be
			// assigned before startThreadAd.
			adHandler.post(() -> {
				MobileAds.initialize(LichNgay.this, initializationStatus -> {
				});
				AdView mAdView = findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			});
		}
	}

	/**
	 * Delegates to SlideMenu with the content layout and params found in initSlideMenu, so
	 * initSlideMenu must have run first.
	 */
	public void slideMenuIn(int leftFrom, int leftTo, int fillMP) {
		slideMenu.slideMenuIn(leftFrom, leftTo, content, fillMP, contentParams);
	}

	/**
	 * Finds the menu, content and touch layouts and hands them to SlideMenu, with the content
	 * width fixed to the full screen width. animateFromX, animateToX and marginX are passed by
	 * value and are still 0 here. Any exception is swallowed, and the fields after the failing
	 * step stay null.
	 */
	private void initSlideMenu() {
		try {

			menu = findViewById(R.id.menu);

			content = findViewById(R.id.layoutmain);
			contentParams = (LayoutParams) content.getLayoutParams();

			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			contentParams.width = displayMetrics.widthPixels;

			menu_button = findViewById(R.id.menu_button);
			layoutMain = findViewById(R.id.layoutmain_new);
			// Registers this activity's onTouch on the outer layout too, so swipes there change
			// the day just as swipes on layoutDay do.
			layoutMain.setOnTouchListener(this);
			slideMenu.initSlideMenu(animateFromX, animateToX, content, marginX, menu, contentParams, menu_button,
					layoutMain, this);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open slide menu and only leaves the screen when the menu is already
		// closed.
		if (slideMenu.isMenu_open()) {
			slideMenu.hideMenu();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Copies the raw quote file into table T_DanhNgon. Each line is quote;author, and its 1-based
	 * line number becomes the Id. Lines numbered up to the value of getMaxDanhNgon are skipped, so
	 * repeated launches insert only lines added at the end of the file. The quote is stored as
	 * UTF-8 bytes, which getDanhNgon decodes the same way. A line that does not split into exactly
	 * two fields gets the author 'Danh Ngôn'. A line that fails is skipped but still uses up its
	 * Id.
	 */
	void ReadfileDanhNgon() {
		InputStream inputStream = getResources().openRawResource(R.raw.danhngon);

		if (inputStream != null) {
			BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
			String receiveString;
			try {
				int maxDN = new CL_Data(this).getMaxDanhNgon();
				int i = 0;
				while ((receiveString = bReader.readLine()) != null) {
					try {
						String[] arr = receiveString.split(";");//Danhngon ; tacgia
						i++;
						if (i > maxDN){ //Insert
							ContentValues cv = new ContentValues();
							cv.put("Id", i);
							byte[] b = arr[0].trim().getBytes("UTF-8");
							cv.put("DanhNgon", b);
							if(arr.length==2)
								cv.put("TacGia", arr[1].trim());
							else
								cv.put("TacGia", "Danh Ngôn");
							new CL_Data(this).createData(cv, "T_DanhNgon");
						}

					} catch (Exception ex) {
					}
				}
			} catch (IOException e) {
			} finally {
				try { bReader.close(); } catch (IOException e) {}
			}

		}
	}

	/**
	 * FLAG_NO_CREATE makes getBroadcast return null instead of creating a PendingIntent, so null
	 * means no matching AlarmReceiver broadcast exists yet, and one is set. Otherwise the alarm is
	 * cancelled and set again when the stored 'LastDate' preference differs from
	 * Utilities.getDateNow().
	 */
	void checkStartAlarm() {
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		boolean alarmUp = (sender != null);
		if (alarmUp == false) {//khoi dong lan dau
			Utilities.SetAlarm(this);
		} else {
			SharedPreferences mPrefs = getSharedPreferences("app", MODE_PRIVATE);
			String currDate = mPrefs.getString("LastDate", "");
			String strDateNow = Utilities.getDateNow();
			if (!strDateNow.equals(currDate)) {
				Utilities.CancelAlarm(this);
				Utilities.SetAlarm(this);
			}
		}
	}

	/**
	 * Order matters here. adHandler must exist before startThreadAd, and the quote table is filled
	 * before getDanhNgon reads it. getDanhNgon sets DanhNgon and Tacgia before hienThi shows them,
	 * every view must be found before the first hienThi, and handler must be set before
	 * startThreadTime. Any exception skips the rest of setup and is only printed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutlichngay);
		slideMenu.setMenu_open(false);
		initSlideMenu();
		try {
			MobileAds.initialize(this);
			adHandler = new Handler(Looper.myLooper());
			startThreadAd();
			checkStartAlarm();
			ReadfileDanhNgon();

			handler = new Handler(Looper.myLooper());

			layoutmain = findViewById(R.id.layoutmain);
			Random random = new Random();
			// nextInt(19) + 1 gives 1 to 19, so the drawable name runs from bg1 to bg19;
			// getIdentifier returns 0 for a name it cannot find.
			int idbg = random.nextInt(19) + 1;
			String idName = "bg" + idbg;
			int resID = getResources().getIdentifier(idName, "drawable", getPackageName());
			layoutmain.setBackgroundResource(resID);

			// Picks a quote Id from 1 to 236. If that Id has no row, getDanhNgon leaves the
			// previous text in place.
			int r = random.nextInt(236) + 1;
			String IDdanhngon = String.valueOf(r);
			getDanhNgon(IDdanhngon);

			layoutDay = findViewById(R.id.layoutDay);
			layoutDay.setOnTouchListener(this);

			txtThangDuong = findViewById(R.id.txtThangDuong);
			txtNamDuong = findViewById(R.id.txtNamDuong);

			txtNgayDuong = findViewById(R.id.txtNgayDuong);
			txtThu = findViewById(R.id.txtThu);

			txtDanhNgon = findViewById(R.id.txtDanhNgon);
			txtTacgia = findViewById(R.id.txtTacgia);
			txtGio = findViewById(R.id.txtGio);
			txtGioAm = findViewById(R.id.txtGioAm);

			txtNgay = findViewById(R.id.txtNgay);
			txtNgayAm = findViewById(R.id.txtNgayAm);

			txtThang = findViewById(R.id.txtThang);
			txtThangAm = findViewById(R.id.txtThangAm);

			txtNam = findViewById(R.id.txtNam);
			txtNamAm = findViewById(R.id.txtNamAm);
			
			btnLichThang = findViewById(R.id.btnLichThang);
			btnTinhNgay = findViewById(R.id.btnTinhNgay);
			btnHomNay = findViewById(R.id.btnHomNay);
			// Returns to today's date. dayAdd goes back to 0 so the next swipe counts from today
			// again, and the button hides because it is only shown away from today. The current
			// quote and background are kept.
			btnHomNay.setOnClickListener(v -> {
				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTimeInMillis(System.currentTimeMillis());
				hienThi(calendar2.get(Calendar.DAY_OF_MONTH), calendar2.get(Calendar.MONTH) + 1, calendar2.get(Calendar.YEAR));
				dayAdd=0;
				btnHomNay.setVisibility(View.INVISIBLE);
			});
			
			btnLichThang.setOnClickListener(v -> {
					Intent intent = new Intent(LichNgay.this, LichThang.class);
					startActivity(intent);
			});
			
			btnTinhNgay.setOnClickListener(v -> {
					Intent intent = new Intent(LichNgay.this, Tinhngay.class);
					startActivity(intent);
			});
			
			// Hien thi ngay, thang
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// First render of today. The clock labels below are then set once so they are not
			// blank until the thread's first refresh 60 s later.
			hienThi(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);

			String hourstr = Utilities.formatNumber(hour);
			String minstr = Utilities.formatNumber(min);

			String strTime = hourstr + ":" + minstr;
			txtGio.setText(strTime);
			// Hien gio am
			String hourAm = Utilities.getGioAm(hour + min / 60);
			hourAm = "Giờ " + hourAm;
			txtGioAm.setText(hourAm);

			// Start thread update gio
			startThreadTime();

			// Resize txt cho man hinh nho
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int height = displayMetrics.heightPixels;
			// Screens shorter than 1000 pixels get smaller date, weekday and quote text.
			if (height < 1000) {
				txtNgayDuong.setTextSize(40);
				txtThu.setTextSize(25);
				txtDanhNgon.setTextSize(12);
			}

			Button btnNote = findViewById(R.id.btnNote);
			btnNote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(LichNgay.this, Notes.class);
					startActivity(intent);
				}

			});
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
	}
	
	/**
	 * Scans every note. For each offset i from 0 to DayNum it builds the date i days after the
	 * shown day as a string: solar via Utilities.getDateNow, or lunar via getAmLichDate when
	 * DateType is 1. Each matching offset adds a line 'Hôm nay', 'Ngày mai' or a day count. For
	 * example, DayNum 3 checks the shown day and the next three, and a one-off match at i = 2
	 * gives '2 ngày sau: ...'. getAmLichDate overwrites ngayAl, thangAl, namAl and dayNumber, so
	 * this must run after hienThi and displayNgayDacBiet have used them.
	 */
	void getNotes(int day, int month, int year){
		Cursor rs=null;
		
		try{
			rs = new CL_Data(LichNgay.this).getNotes();

			if(rs==null) return;
			// With no notes, the quote or special text stays as it is.
			if (rs.getCount() <=0) return;
	    	
	    	String strNot = "";
	    	do{
	    		DTO_Note objnote = new DTO_Note();
	    		objnote.Id = rs.getInt(rs.getColumnIndex("Id")); 
	    		objnote.DateType = rs.getInt(rs.getColumnIndex("DateType")); 
	    		objnote.DayNum = rs.getInt(rs.getColumnIndex("DayNum")); 
	    		objnote.Repeat = rs.getInt(rs.getColumnIndex("Repeat"));
	    		objnote.DateNote = rs.getString(rs.getColumnIndex("DateNotes"));
	    		objnote.Notes = rs.getString(rs.getColumnIndex("Notes"));
	    		
		    	String delims = "-";        		
        		String dateRepeat[] = objnote.DateNote.split(delims);
        		
	    		// i <= DayNum includes both ends, so DayNum 0 checks only the shown date.
	    		for(int i=0;i<=objnote.DayNum;i++){
	    			// Each offset starts again from the shown date, so i is the distance from that
	    			// date rather than from the previous step.
	    			Calendar calendar = Calendar.getInstance();
	            	calendar.setTimeInMillis(System.currentTimeMillis());
	            	
	            	calendar.set(Calendar.DATE, day); 
	            	calendar.set(Calendar.MONTH, month-1); 
	            	calendar.set(Calendar.YEAR, year);
	            	calendar.add(Calendar.DATE,i);

	            	String strdayHienTai = Utilities.getDateNow(calendar);
	            	if(objnote.DateType==1)
	            		strdayHienTai = getAmLichDate(calendar.get(Calendar.DAY_OF_MONTH), 
	            													calendar.get(Calendar.MONTH)+1, 
	            													calendar.get(Calendar.YEAR));
	            	
	            	String dateHienTai[] = strdayHienTai.split(delims);	            	
    				
	            	// Monthly repeats compare only the day, the first '-'-separated field of the two
	            	// dates. Other notes need the whole string to match.
	            	if(objnote.Repeat==1 && dateRepeat[0].equals(dateHienTai[0])){//Lap moi thang
	            		
	            		if(strNot!="") strNot +="\n";
	            		if(i==0) strNot +="Hôm nay: "+ objnote.Notes;
	            		else if(i==1) strNot +="Ngày mai: "+ objnote.Notes;
	            		else strNot +="Còn "+i+" ngày: "+ objnote.Notes;
	            		
	            	}else{
		            	if(strdayHienTai.equals(objnote.DateNote)){
		            		if(strNot!="") strNot +="\n";
		            		if(i==0) strNot +="Hôm nay: "+ objnote.Notes;
		            		else if(i==1) strNot +="Ngày mai: "+ objnote.Notes;
		            		else strNot +=i+" ngày sau: "+ objnote.Notes;
		            	}
	            	}
	    		}
	    		
	    	}while(rs.moveToNext());
	    	
	    	// On a special day the notes go under its text; otherwise they replace the quote, and
	    	// the author is cleared.
	    	if (!strNot.equals("")){
	    		if(bNgayDacBiet) txtDanhNgon.setText(txtDanhNgon.getText().toString()+"\n"+strNot);
	    		else txtDanhNgon.setText(strNot);
	    		txtTacgia.setText("");
	    	}
	    	
		}catch (Exception ex){
		}finally{
			// The finally block closes the cursor on every path, including the early returns
			// above.
			if (rs != null) {
				rs.close();
			}
		}
	}
	
	
    /**
     * Runs the same conversion steps as convertSolar2Lunar and stores the same four fields. It
     * formats the result as 'dd - mm - yyyy', with day and month padded to two digits: lunar day 5
     * of month 3 in 2024 gives '05 - 03 - 2024'. getNotes compares these strings with the stored
     * note dates.
     */
    public String getAmLichDate(int dd,int mm,int yy)
    {
			   
        double delta;

        dayNumber = (int)getJulius(dd, mm, yy);
        // k estimates how many mean lunar months have passed since the epoch of getNewMoonDay. New
        // moon k + 1 is tried first and, if it comes after the date, the one before it is used, so
        // monthStart is the start of the lunar month that holds the date.
        int k = (int)((dayNumber -  2415021.076998695) / 29.530588853);
        double monthStart = getNewMoonDay(k+1);
        if (monthStart > dayNumber){
        	monthStart = getNewMoonDay(k);
        }
		double a11 = getLunarMonth11(yy);
        double b11;
        double lunarYear;
        if (a11 >= monthStart) {
            lunarYear = yy;
            b11 = a11;
            a11 = getLunarMonth11(yy-1);
        }
        else {
            lunarYear = yy+1;
            b11 = getLunarMonth11(yy+1);
        }
		
        delta = dayNumber - monthStart;
        int off = (int)((monthStart - a11) / 29);
        double leap = off+11;
        if ((b11 - a11) > 365) {
            if (off >= getLeapMonthOffset(a11)) {
                leap = off+10;
            }
        }
        if (leap > 12) {
        	leap -= 12;
        }
        if (leap >= 11 && off < 4){
        	lunarYear -= 1;
        }
        ngayAl = (int)(delta+1);
        namAl = (int)lunarYear;
        thangAl = (int)leap;  
        String sngay = String.valueOf(ngayAl);
        if(ngayAl<=9) sngay = "0"+sngay;
        String sthang = String.valueOf(thangAl);
        if(thangAl<=9) sthang = "0"+sthang;
        String snam = String.valueOf(namAl);
        
        return sngay + " - " + sthang + " - " + snam;
    }	
	
    /**
     * Checks fixed solar dates first, then lunar dates from ngayAl and thangAl, which must already
     * hold the shown day's conversion. The first match sets the text, clears the author and
     * returns, so a lunar festival on one of the listed solar dates shows the solar text. Only
     * some matches set bNgayDacBiet, and only some change the background. With no match, the quote
     * set by hienThi stays.
     */
    private void displayNgayDacBiet(int day, int month)
    {
    	bNgayDacBiet = false;
    	if((day==8) && (month==3)) {
    		txtDanhNgon.setText("Mừng ngày quốc tế phụ nữ 8-3");
    		txtTacgia.setText("");
    		layoutmain.setBackgroundResource(R.drawable.phunu);  		
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((day==14) && (month==2)) {
    		txtDanhNgon.setText("Lễ Tình Nhân (Valentine)");
    		txtTacgia.setText("");
    		layoutmain.setBackgroundResource(R.drawable.phunu);   	
    		bNgayDacBiet = true;
    		return;	 
    		}
    	
    	if((day==1) && (month==1)) {
    		txtDanhNgon.setText("Tết Dương Lịch"); 
    		txtTacgia.setText("");
    		layoutmain.setBackgroundResource(R.drawable.tet3);  	
    		bNgayDacBiet = true;
    		return;
    	}
       	
    	if((day==1) && (month==4)) {
    		txtDanhNgon.setText("Ngày cá tháng tư"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	if((day==30) && (month==4)) {
    		txtDanhNgon.setText("Ngày thống nhất đất nước (1975)"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((day==1) && (month==5)) {
    		txtDanhNgon.setText("Ngày quốc tế lao động"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((day==19) && (month==5)) {
    		txtDanhNgon.setText("Ngày sinh chủ tịch Hồ Chí Minh"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((day==1) && (month==6)) {
    		txtDanhNgon.setText("Ngày quốc tế thiếu nhi"); 
    		txtTacgia.setText("");
    		return;
    	}
    	
    	if((day==20) && (month==10)) {
    		txtDanhNgon.setText("Ngày phụ nữ Việt Nam"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	 
    	if((day==20) && (month==11)) {
    		txtDanhNgon.setText("Ngày nhà giáo Việt Nam"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	} 
    	
    	
    	if((day==2) && (month==9)) {
    		txtDanhNgon.setText("Ngày Quốc Khánh Việt Nam"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((day==7) && (month==11)) {
    		txtDanhNgon.setText("Ngày Việt Nam gia nhập tổ chức thương mại thế giới WTO (2006)"); 
    		txtTacgia.setText("");
    		return;
    	}
    	if((day==9) && (month==11)) {
    		txtDanhNgon.setText("Ngày Quốc hội thông qua Hiến pháp đầu tiên của nước Việt Nam Dân chủ Cộng hòa (1946)"); 
    		txtTacgia.setText("");
    		return;
    	}
    	if((day==23) && (month==11)) {
    		txtDanhNgon.setText("Ngày Khởi nghĩa Nam kỳ (1940)\n Ngày Di sản văn hóa Việt Nam (2005)"); 
    		txtTacgia.setText("");
    		return;
    	}
    	if((day==1) && (month==12)) {
    		txtDanhNgon.setText("Ngày Quốc tế phòng chống bệnh AIDS \n Ngày mất danh tướng, nhà thơ Phạm Ngũ Lão (1255 - 1320)"); 
    		txtTacgia.setText("");
    		return;
    	}
    	if((day==12) && (month==11)) {
    		txtDanhNgon.setText("Ngày truyền thống công nhân mỏ Việt Nam"); 
    		txtTacgia.setText("");
    		return;
    	}
    	
    	if((day==4) && (month==12)) {
    		txtDanhNgon.setText("Ngày mất Ngọc Hân Công Chúa (1770 - 1799)"); 
    		txtTacgia.setText("");
    		return;
    	}
    	
    	// No return here: the next check is on the same date and appends a second line to this
    	// text.
    	if((day==6) && (month==12)) {
    		txtDanhNgon.setText("Ngày truyền thống Hội cựu chiến binh Việt Nam (1989)"); 
    		txtTacgia.setText("");
    	}
    	
    	if((day==6) && (month==12)) {
    		txtDanhNgon.append(" \n Ngày mất nhà thơ Tố Hữu(1920 - 2002)"); 
    		txtTacgia.setText("");
    		return;
    	}
    	
    	// No return here: the next check is on the same date and appends a second line to this
    	// text.
    	if((day==19) && (month==12)) {
    		txtDanhNgon.setText("Ngày toàn quốc kháng chiến chống thực dân Pháp(1946)"); 
    		txtTacgia.setText("");
    	}
    	
    	if((day==19) && (month==12)) {
    		txtDanhNgon.append(" \n Ngày thành lập Mặt trận Dân tộc giải phóng miền Nam Việt Nam (1960)"); 
    		txtTacgia.setText("");
    		return;
    	}
    	
    	if((day==22) && (month==12)) {
    		txtDanhNgon.setText("Ngày thành lập Quân đội Nhân dân Việt Nam (1944)\n Ngày hội Quốc phòng toàn dân."); 
    		txtTacgia.setText("");
    		return;
    	}

    	if((day==25) && (month==12)) {
    		txtDanhNgon.setText("Noen - Lễ Giáng Sinh"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	

    	if((day==26) && (month==12)) {
    		txtDanhNgon.setText("Ngày Dân số Việt Nam (1997)\n Ngày sinh Phan Bội Châu (1867 - 1940)"); 
    		txtTacgia.setText("");
    		return;
    	}
    	
    	if((day==29) && (month==12)) {
    		txtDanhNgon.setText("Mừng Ngày chiến thắng 'Điện Biên Phủ trên không' (1972)"); 
    		txtTacgia.setText("");
    		return;
    	}
    	
    	
    	// Lunar days 1 to 3 of month 1 each get their own background.
    	if((ngayAl==1) && (thangAl==1)) {
    		txtDanhNgon.setText("Tết Nguyên Đán"); 
    		txtTacgia.setText("");
    		layoutmain.setBackgroundResource(R.drawable.tet3);  	
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((ngayAl==2) && (thangAl==1)) {
    		txtDanhNgon.setText("Tết Nguyên Đán"); 
    		txtTacgia.setText("");
    		layoutmain.setBackgroundResource(R.drawable.tet1);   	
    		bNgayDacBiet = true;
    		return;	 
    		}
    	
    	if((ngayAl==3) && (thangAl==1)) {
    		txtDanhNgon.setText("Tết Nguyên Đán"); 
    		txtTacgia.setText("");
    		layoutmain.setBackgroundResource(R.drawable.tet2);  
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((ngayAl==10) && (thangAl==3)) {
    		txtDanhNgon.setText("Giỗ tổ Hùng Vương"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((ngayAl==5) && (thangAl==5)) {
    		txtDanhNgon.setText("Tết 5-5 (Lễ diệt sâu bọ)"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((ngayAl==15) && (thangAl==7)) {
    		txtDanhNgon.setText("Lễ Vu Lang - Lễ báo hiếu"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	if((ngayAl==15) && (thangAl==8)) {
    		txtDanhNgon.setText("Tết Trung Thu"); 
    		txtTacgia.setText("");
    		bNgayDacBiet = true;
    		return;
    	}
    	
    	
    }
    
	@Override
	protected void onDestroy() {
		// Stops the clock loop; the thread ends after its current sleep, as described at
		// myrunableTime.
		bplay = false;
		super.onDestroy();
	}

	/**
	 * Renders one date. It sets the weekday and solar labels, then resets the quote text to
	 * DanhNgon and Tacgia, so earlier special or note text is cleared. It converts to lunar and
	 * shows the Can and Chi labels, then applies special-day text and notes. This last order lets
	 * displayNgayDacBiet override the quote, and getNotes append to it or replace it.
	 */
	void hienThi(int day, int month, int year) {
		/// Hien thi ngay duong
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);
		int thu = calendar.get(Calendar.DAY_OF_WEEK);

		txtThu.setText(Utilities.getThu(thu));

		String sDay = "Tha\u0301ng " + String.valueOf(month);
		txtThangDuong.setText(sDay);
		txtNamDuong.setText(Utilities.format4Number(year));
		txtNgayDuong.setText(String.valueOf(day));

		txtDanhNgon.setText(DanhNgon);
		txtTacgia.setText(Tacgia);

		// Hien thi am lich
		convertSolar2Lunar(day, month, year);
		txtNgay.setText(String.valueOf(ngayAl));
		// The day labels come from the Julian day number, the month labels need both lunar month
		// and year, and the year labels need only the lunar year.
		String ngayAm = Utilities.CanDay(dayNumber);
		ngayAm += " ";
		ngayAm += Utilities.ChiDay(dayNumber);
		txtNgayAm.setText(ngayAm);

		txtThang.setText(String.valueOf(thangAl));
		String thangAm = Utilities.CanThang(thangAl,namAl);
		thangAm += " ";
		thangAm += Utilities.ChiThang(thangAl);
		txtThangAm.setText(thangAm);

		txtNam.setText(String.valueOf(namAl));
		String namAm = Utilities.CanYear(namAl);
		namAm += " ";
		namAm += Utilities.ChiYear(namAl);
		txtNamAm.setText(namAm);
		
		displayNgayDacBiet(day,month);
		
      	getNotes(day,month,year);
	}

	/**
	 * Loads the quote row for ID into DanhNgon and Tacgia, decoding the blob as UTF-8, the same
	 * way ReadfileDanhNgon stored it. If several rows match, the last one wins; with none, both
	 * fields keep their previous values.
	 */
	private void getDanhNgon(String ID) {
		Cursor rs=null;
		try {
			rs = new CL_Data(this).getDanhNgon(ID);

			if(rs==null) return;
			if (rs.getCount() <=0) return;
			  	 
			do{
				byte[] b=rs.getBlob(rs.getColumnIndex("DanhNgon"));  
				DanhNgon = new String(b,"UTF-8");
				Tacgia  = rs.getString(rs.getColumnIndex("TacGia"));
			} while (rs.moveToNext());		   
		} catch (Exception ex){
		}finally{
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Convert solar date dd/mm/yyyy to the corresponding Julian day number
	 */
	public long getJulius(int dd, int mm, int yy) {
		// a is 1 for January and February, which are counted as months 10 and 11 of a year
		// starting in March, so leap days fall at the year's end. Example for 1/1/2000: a = 1, y =
		// 6799, m = 10, and jd = 1 + 306 + 2481635 + 1699 - 67 + 16 - 32045 = 2451545.
		int a = (14 - mm) / 12;
		int y = yy + 4800 - a;
		int m = mm + 12 * a - 3;
		int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400
				- 32045;
		// Results below 2299161 are recomputed with the Julian-calendar formula, which drops the
		// century corrections.
		if (jd < 2299161) {
			jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
		}
		return jd;
	}

	/**
	 * Convert Julian day number to solar day, month, year
	 * 
	 * @return dd/MM/yyyy
	 */
	public String jdToDate(int JD) {
		// Inverse of getJulius, with the same split at 2299160. Example for JD 2451545: a =
		// 2483589, b = 67, c = 36465, d = 99, e = 306 and m = 10. That gives day 1, month 1, year
		// 2000, returned unpadded as '1/1/2000'.
		int a, b, c;
		if (JD > 2299160) { // Gregorian calendar
			a = JD + 32044;
			b = (4 * a + 3) / 146097;
			c = a - (b * 146097) / 4;
		} else {
			b = 0;
			c = JD + 32082;
		}
		int d = (4 * c + 3) / 1461;
		int e = c - (1461 * d) / 4;
		int m = (5 * e + 2) / 153;
		int day = e - (153 * m + 2) / 5 + 1;
		int month = m + 3 - 12 * (m / 10);
		int year = b * 100 + d - 4800 + m / 10;
		return day + "/" + month + "/" + year;
	}

	/**
	 * Compute the Julian day number of the k-th new moon, counted from the
	 * new moon of early January 1900, in the local time zone.
	 */
	public int getNewMoonDay(int k) {
		final double JD0 = 2415020.75933;
		double T = k / 1236.85; // Time in Julian centuries from 1900 January 0.5
		double T2 = T * T;
		double T3 = T2 * T;
		double dr = Math.PI / 180;
		// Mean new moon
		double Jd1 = JD0 + 29.53058868 * k + 0.0001178 * T2 - 0.000000155 * T3;
		Jd1 = Jd1 + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr);
		// Sun's mean anomaly
		double M = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347
				* T3;
		// Moon's mean anomaly
		double Mpr = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236
				* T3;
		// Moon's argument of latitude
		double F = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239
				* T3;
		double C1 = (0.1734 - 0.000393 * T) * Math.sin(M * dr) + 0.0021
				* Math.sin(2 * dr * M);
		C1 = C1 - 0.4068 * Math.sin(Mpr * dr) + 0.0161 * Math.sin(dr * 2 * Mpr);
		C1 = C1 - 0.0004 * Math.sin(dr * 3 * Mpr);
		C1 = C1 + 0.0104 * Math.sin(dr * 2 * F) - 0.0051 * Math.sin(dr * (M + Mpr));
		C1 = C1 - 0.0074 * Math.sin(dr * (M - Mpr)) + 0.0004
				* Math.sin(dr * (2 * F + M));
		C1 = C1 - 0.0004 * Math.sin(dr * (2 * F - M)) - 0.0006
				* Math.sin(dr * (2 * F + Mpr));
		C1 = C1 + 0.0010 * Math.sin(dr * (2 * F - Mpr)) + 0.0005
				* Math.sin(dr * (2 * Mpr + M));
		double deltaT;
		// A separate deltaT polynomial is used when T < -11, that is, more than 11 centuries
		// before the epoch.
		if (T < -11) {
			deltaT = 0.001 + 0.000839 * T + 0.0002261 * T2 - 0.00000845 * T3
					- 0.000000081 * T * T3;
		} else {
			deltaT = -0.000278 + 0.000265 * T + 0.000262 * T2;
		}
		double JdNew = Jd1 + C1 - deltaT;
		// Adding 0.5 moves from noon-based Julian days to midnight-based days, timeZone / 24 moves
		// to local time, and the cast truncates to the local day number.
		return (int) (JdNew + 0.5 + timeZone / 24);
	}

	/**
	 * Compute the longitude of the sun at any time. Parameter: floating number
	 * jdn, the number of days since 1/1/4713 BC noon
	 */
	public int getSunLongitude(int jdn) {
		// T counts Julian centuries of 36525 days from the J2000 epoch, shifted by timeZone so
		// that jdn is read as the start of the local day.
		double T = (jdn - 2451545.5 - timeZone / 24) / 36525;
		double T2 = T * T;
		double dr = Math.PI / 180;
		double M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T
				* T2;
		double L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2;
		double DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
		DL = DL
				+ (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M)
				+ 0.000290 * Math.sin(dr * 3 * M);
		double L = L0 + DL;
		L = L * dr;
		L = L - Math.PI * 2 * ((int) (L / (Math.PI * 2))); // Normalize to (0, 2pi)

		// L / π * 6 maps 0 to 2π onto sectors 0 to 11 of 30 degrees each, so sector 9 begins at
		// 270 degrees, the December solstice.
		return (int) (L / Math.PI * 6);
	}

	/**
	 * Compute the day of the last month 11 (a.k.a Nov), return the Julian day
	 * number
	 */
	public int getLunarMonth11(int year) {
		// Takes the new moon before 31 December of the given year. If its sun sector is 9 or more,
		// the sun has already passed 270 degrees at that new moon, so the month before is taken
		// instead. The result is the lunar month that holds the December solstice.
		int month11 = (int) getJulius(31, 12, year);
		int off = month11 - 2415021;
		int k = (int) (off / 29.530588853);
		month11 = getNewMoonDay(k);
		if (getSunLongitude(month11) >= 9) {
			month11 = getNewMoonDay(k - 1);
		}
		return month11;
	}

	/**
	 * Find the offset of the leap month after the lunar month 11 starting on
	 * a11: the first month whose sun longitude sector does not change
	 */
	public int getLeapMonthOffset(double a11) {
		// k is the index of the new moon at a11, rounded to the nearest whole number.
		int k = (int) ((a11 - 2415021.076998695) / 29.530588853 + 0.5);
		double last; // Month 11 contains point of sun longitude 3*PI/2 (December solstice)
		double arc = getSunLongitude(getNewMoonDay(k + 1));
		int i = 1; // We start with the month following lunar month 11
		// Walks the months after month 11 until two consecutive new moons fall in the same sun
		// sector, and i < 14 caps the walk. Example: if new moons k + 1 and k + 2 share a sector,
		// the loop stops with i = 2 and returns 1.
		do {
			last = arc;
			i++;
			arc = getSunLongitude(getNewMoonDay(k + i));
		} while (arc != last && i < 14);
		return i - 1;
	}

	/**
	 * Convert solar date dd/mm/yyyy to the corresponding lunar date
	 */
	public void convertSolar2Lunar(int dd, int mm, int yy) {
		// Brackets the date between two month-11 starts, a11 and b11. If this year's month 11 has
		// not begun by monthStart, the lunar year is yy and a11 moves to the previous year;
		// otherwise the lunar year is yy + 1.
		double delta;
		dayNumber = (int) getJulius(dd, mm, yy);					
		
		int k = (int) ((dayNumber - 2415021.076998695) / 29.530588853);
		double monthStart = getNewMoonDay(k + 1);
		if (monthStart > dayNumber) {
			monthStart = getNewMoonDay(k);
		}
		double a11 = getLunarMonth11(yy);
		double b11;
		double lunarYear;
		if (a11 >= monthStart) {
			lunarYear = yy;
			b11 = a11;
			a11 = getLunarMonth11(yy - 1);
		} else {
			lunarYear = yy + 1;
			b11 = getLunarMonth11(yy + 1);
		}
		// delta + 1 makes the new-moon day itself day 1.
		delta = dayNumber - monthStart;
		// off counts months since month 11, and dividing by 29 and truncating absorbs both 29- and
		// 30-day months. leap = off + 11 is then wrapped past 12: off 2 gives 13, which becomes
		// month 1.
		int off = (int) ((monthStart - a11) / 29);
		double leap = off + 11;
		// More than 365 days between month-11 starts means 13 lunar months, one of them a leap
		// month. Months from the leap offset on are numbered one lower, so the leap month repeats
		// the number before it.
		if ((b11 - a11) > 365) {
			if (off >= getLeapMonthOffset(a11)) {
				leap = off + 10;
			}
		}
		if (leap > 12) {
			leap -= 12;
		}
		// Months 11 and 12 reached with off < 4 still belong to the previous lunar year.
		if (leap >= 11 && off < 4) {
			lunarYear -= 1;
		}
		
		// hienThi and displayNgayDacBiet read these fields.
		ngayAl = (int) (delta + 1);
		namAl = (int) lunarYear;
		thangAl = (int) leap;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the menu is open, any touch only closes it and is consumed. Its x is kept, so that
		// the ACTION_UP of the same touch is not taken for a swipe.
		if (slideMenu.isMenu_open()) {
			downXValue = event.getX();
			slideMenu.hideMenu();
			return true;
		}

		// A horizontal move of more than 2 pixels between ACTION_DOWN and ACTION_UP changes the
		// day. A rightward move goes back one day and a leftward move goes forward one; for
		// example, down at 100 and up at 150 shows yesterday. Each change picks a new background
		// and quote, rebuilds the date from now plus dayAdd and shows the today button. Smaller
		// moves and other actions return false.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downXValue = event.getX();
			break;
		case MotionEvent.ACTION_UP: {
			float currentX = event.getX();

			if (downXValue < currentX) {
				float deltaxy = currentX - downXValue;
				if (deltaxy > 2) {
					dayAdd--;
					//Chon hinh anh nen bat ky

					Random random = new Random();
					int idbg = random.nextInt(19) + 1;
					String idName = "bg" + idbg;
					int resID = getResources().getIdentifier(idName, "drawable", getPackageName());
					layoutmain.setBackgroundResource(resID);
					
					int r = random.nextInt(236) + 1;
					String IDdanhngon = String.valueOf(r);
					getDanhNgon(IDdanhngon);

					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.DATE, dayAdd);

					hienThi(calendar.get(Calendar.DAY_OF_MONTH),
							calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
					
					btnHomNay.setVisibility(View.VISIBLE);
					return true;
				}
			}
			if (downXValue > currentX) {
				float deltaxy = downXValue - currentX;
				if (deltaxy > 2) {
					dayAdd++;

					// Chon hinh anh nen bat ky
				
					Random random = new Random();
					int idbg = random.nextInt(19) + 1;
					String idName = "bg" + idbg;
					int resID = getResources().getIdentifier(idName, "drawable", getPackageName());
					layoutmain.setBackgroundResource(resID);
					
					int r = random.nextInt(236) + 1;
					String IDdanhngon = String.valueOf(r);
					getDanhNgon(IDdanhngon);
					
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.DATE, dayAdd);

					hienThi(calendar.get(Calendar.DAY_OF_MONTH),
							calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
					
					
					btnHomNay.setVisibility(View.VISIBLE);
					return true;
				}
			}
			break;
		}
		}
		return false;
	}
}
