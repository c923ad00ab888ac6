/*
 * Shows one solar month as a grid of day cells, each with its lunar day, plus text details for a
 * selected day, and lets the user change month with buttons, a horizontal swipe or the year field.
 * Solar dates become Julian day numbers, and lunar dates come from approximate new-moon times and
 * sun-longitude sectors. convertSolar2Lunar writes its result into the shared fields dayNumber,
 * ngayAl, thangAl and namAl, which callers read right after each call. getDayMonth refills the
 * adapter and marks holidays and substitute days, then hienThi refreshes the labels; every month
 * change calls them in that order.
 */
package com.lantabex.maihue.lichvannien;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;
import java.util.Random;

public class LichThang extends Activity {
    /**
     * Output of the most recent convertSolar2Lunar call: dayNumber holds the Julian day number,
     * and ngayAl, thangAl and namAl the lunar day, month and year. getDayMonth calls the converter
     * for every day of a month, so afterwards these describe the month's last day, or the day
     * after it, until hienThi or a tap sets them again.
     */
    int dayNumber;
    int namAl;
    int ngayAl;
    int thangAl;
    /**
     * The selected day, and the month and year the grid shows; the buttons, swipe and year field
     * change thangDuong and namDuong, and getDayMonth clamps ngayDuong to the new month's length.
     */
    int ngayDuong;
    int namDuong;
    int thangDuong;


    DayAdapter dtDay;
    TextView txtDateDuong, txtDateAmLich, txtThu, txtNgay, txtThang, txtNam, txtThangDuong;
    EditText txtNamDuong;
    /**
     * Hours offset from universal time: divided by 24, it is added to every new-moon time and
     * subtracted in the sun-longitude time, so it decides which local day a new moon falls on.
     */
    private double timeZone = 7.0;
    LinearLayout layoutmain;
    /**
     * X position of the last ACTION_DOWN, kept between touch events so ACTION_UP can tell the
     * swipe direction; the grid's listener also reads it to measure the drag.
     */
    float downXValue;
    /**
     * The worker thread only posts back to adHandler, so loadAd itself always runs on the looper
     * adHandler was built with.
     */
    void startThreadAd(){
        myrunableAd rb= new myrunableAd();
        new Thread(rb).start();
    }
    /**
     * Built from the looper of the thread running onCreate, so the ad view is only touched from
     * that thread.
     */
    Handler adHandler;
    class myrunableAd implements Runnable{
        public void run() {
            adHandler.post(new Runnable() {
                @Override
                public void run() {

                    AdView mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            });

        }

    };

	/** Called when the activity is first created. */
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutlichthang);
        // An exception anywhere in the setup below is printed and every step after it, including
        // listener registration, is skipped while the activity stays open.
        try{


            MobileAds.initialize(this);
            // adHandler must exist before startThreadAd, because the posted runnable dereferences
            // it.
            adHandler=new Handler(Looper.myLooper());
            startThreadAd();


            // set dulieu man hinh
            txtThu = this.findViewById(R.id.txtThu);
            txtDateDuong = this.findViewById(R.id.txtDateDuong);
            txtDateAmLich = this.findViewById(R.id.txtDateAmLich);
            txtNgay = this.findViewById(R.id.txtNgay);
            txtThang = this.findViewById(R.id.txtThang);
            txtNam = this.findViewById(R.id.txtNam);

            txtThangDuong = this.findViewById(R.id.txtThangDuong);
            txtNamDuong = this.findViewById(R.id.txtNamDuong);


            // One snapshot of the current time feeds both the weekday label and the starting date,
            // so the two agree.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());

            int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);
            txtThu.setText(Utilities.getThu(dayOfWeek));


            txtDateDuong.setText(Utilities.getDateNow());

            // su kien cho textview ngay duong
            txtDateDuong.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            // get dateNow
            int currentDay = cal.get(Calendar.DAY_OF_MONTH);
            int curentMonth = cal.get(Calendar.MONTH) + 1;
            int curentYear = cal.get(Calendar.YEAR);

            ngayDuong=currentDay;
            thangDuong=curentMonth;
            namDuong=curentYear;


            convertSolar2Lunar(currentDay, curentMonth, curentYear);// chuyen ngay hien tai ra ngay am lich bien toan cuc


            String ngayAmNow=Utilities.formatNumber(ngayAl)+" - "+Utilities.formatNumber(thangAl)+" - "+namAl;
            txtDateAmLich.setText(ngayAmNow);


            // can chi
            String ngayCan = Utilities.CanDay(dayNumber) + " " + Utilities.ChiDay(dayNumber);
            // CanThang and the year texts need thangAl and namAl from the conversion above, so
            // these lines must follow it.
            String thangCan = Utilities.CanThang(thangAl, namAl) + " " + Utilities.ChiThang(thangAl);
            String namCan = Utilities.CanYear(namAl) + " " + Utilities.ChiYear(namAl);

            txtNgay.setText(ngayCan);
            txtThang.setText(thangCan);
            txtNam.setText(namCan);



            txtThangDuong.setText("Tha\u0301ng "+thangDuong);
            txtNamDuong.setText(namDuong+"");

            // getDayMonth adds cells to dtDay, so the adapter is created and attached first;
            // getDayMonth also overwrites the shared lunar fields, which is why the labels above
            // are filled before it.
            dtDay = new DayAdapter(this, R.layout.layoutcell);
            GridView gv=findViewById(R.id.gvDay);
            gv.setAdapter(dtDay);
            getDayMonth(curentMonth,curentYear);




           // A tap copies the cell's stored lunar date and day number into the shared fields,
           // makes its solar date the selection, and redraws the grid so getView moves the blue
           // highlight to the cell whose day equals ngayDuong. A cell whose DayAm is empty is
           // ignored.
           gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


           public void onItemClick(AdapterView<?> arg0, View arg1,
                int position, long arg3) {
                   DTO_Date dto_date=dtDay.getItem(position);
                   if(!dto_date.DayAm.equals(""))
                   {
                       ngayAl=Integer.parseInt(dto_date.DayAm);
                       thangAl=Integer.parseInt(dto_date.ThangAm);
                       namAl=Integer.parseInt(dto_date.NamAm);
                       dayNumber=Integer.parseInt(dto_date.Jd);


                       // ngay duong
                       int ngay=Integer.parseInt(dto_date.DayDuong);
                       int thang=Integer.parseInt(dto_date.ThangDuong);
                       int nam=Integer.parseInt(dto_date.NamDuong);



                       ngayDuong=ngay;
                       thangDuong=thang;
                       namDuong=nam;

                       hienThi(ngay,thang,nam);

                       dtDay.notifyDataSetChanged();
                       return;
                   }
            }    });
           TextView btnPre=this.findViewById(R.id.btnPre);
           btnPre.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Stepping back from month 1 wraps to month 12 of the previous year; the grid
                   // is rebuilt before hienThi so that ngayDuong is already clamped to the new
                   // month when it is formatted.
                   thangDuong -= 1;
                   if (thangDuong < 1) {
                       thangDuong = 12;
                       namDuong -= 1;
                   }
                   getDayMonth(thangDuong, namDuong);
                   hienThi(ngayDuong, thangDuong, namDuong);
               }
           });
           TextView btnNext=this.findViewById(R.id.btnNext);
           btnNext.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Mirror of btnPre: month 12 wraps to month 1 of the next year, with the same
                   // rebuild-then-display order keeping ngayDuong valid.
                   thangDuong += 1;
                   if (thangDuong > 12) {
                       thangDuong = 1;
                       namDuong += 1;
                   }
                   getDayMonth(thangDuong, namDuong);
                   hienThi(ngayDuong, thangDuong, namDuong);
               }
           });

            LinearLayout layoutGrid=this.findViewById(R.id.layoutGrid);
            LinearLayout.OnTouchListener swipe = new LinearLayout.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN and ACTION_UP matter: the start X is stored on down, and on
                    // up a rightward move goes back a month and a leftward move goes forward. With
                    // equal X values the month stays but the grid and labels are still rebuilt.
                    // Returning true claims the gesture so layoutGrid keeps receiving its events.
                    int action=event.getAction();
                    switch (action)
                    {
                        case MotionEvent.ACTION_DOWN:
                            downXValue=event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            float UpX=event.getX();
                            if(downXValue<UpX) // vuot sang phai: thang truoc
                            {
                                thangDuong -= 1;
                                if (thangDuong < 1) {
                                    thangDuong = 12;
                                    namDuong -= 1;
                                }
                            }
                            else if(downXValue>UpX)  // vuot sang trai: thang sau
                            {
                                thangDuong += 1;
                                if (thangDuong > 12) {
                                    thangDuong = 1;
                                    namDuong += 1;
                                }
                            }
                            getDayMonth(thangDuong, namDuong);
                            hienThi(ngayDuong, thangDuong, namDuong);

                            break;

                    }
                    return true;
                }
            };
            layoutGrid.setOnTouchListener(swipe);
            // The grid fills layoutGrid and takes every touch on the days, so it hands a swipe on to
            // the same listener; a tap, which moves less than the touch slop, stays the grid's.
            gv.setOnTouchListener((v, event) -> {
                // ACTION_DOWN is always forwarded so downXValue is fresh, and a later event only
                // once it is more than the touch slop from that point. With a slop of 16 pixels, a
                // press at x=100 lifted at x=110 stays a tap, while one lifted at x=40 is
                // forwarded as ACTION_UP and pages forward. Returning false leaves the grid's own
                // click handling working.
                if (event.getAction() == MotionEvent.ACTION_DOWN || Math.abs(event.getX() - downXValue)
                        > ViewConfiguration.get(v.getContext()).getScaledTouchSlop())
                    swipe.onTouch(v, event);
                return false;
            });

            // The year is read only when the field loses focus: an empty field is refilled with
            // the current namDuong, otherwise its number becomes namDuong and the same month of
            // that year is shown.
            txtNamDuong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus)
                    {
                        if(txtNamDuong.getText().toString().equals(""))
                            txtNamDuong.setText(namDuong+"");
                        else
                        {
                            namDuong=Integer.parseInt(txtNamDuong.getText().toString());
                            getDayMonth(thangDuong, namDuong);
                            hienThi(ngayDuong, thangDuong, namDuong);
                        }

                    }
                }
            });

            // set ảnh ngẫu nhiên cho layoutmain
            layoutmain=this.findViewById(R.id.layoutMain);
            // lấy số ngẫu nhiên
            String anhname="bg";
            Random rd=new Random();
            // nextInt(19) gives 0 to 18, so the name runs from bg1 to bg19 and is looked up as a
            // drawable by name at run time.
            int number=rd.nextInt(19)+1;
            anhname+=number;
            int drawableRessouce=getResources().getIdentifier(anhname,"drawable",this.getPackageName());
            layoutmain.setBackgroundResource(drawableRessouce);


        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onPause()
    {
        super.onPause();
    }
    /**
     * Refreshes every label for one solar date; the month and year labels come from thangDuong and
     * namDuong, not from the parameters, so callers pass those same fields. It runs
     * convertSolar2Lunar first, leaving the shared lunar fields on this date for the lunar and
     * Utilities texts below.
     */
    void hienThi(int day,int thang,int nam)
    {
        // Calendar resolves its fields only at get, so the order of the set calls does not matter,
        // but the day must fit the month, which the clamp in getDayMonth ensures for ngayDuong.
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH,day);
        calendar.set(Calendar.MONTH,thang-1);
        calendar.set(Calendar.YEAR,nam);
        int thuso=calendar.get(calendar.DAY_OF_WEEK);
        String thuRa=Utilities.getThu(thuso);
        txtThu.setText(thuRa);
        txtDateDuong.setText(Utilities.formatNumber(day)+" - "+Utilities.formatNumber(thang)+" - "+nam);


        txtThangDuong.setText("Tha\u0301ng " + thangDuong);
        txtNamDuong.setText(namDuong+"");

        // doi ngay duong sang ngay am
        convertSolar2Lunar(day,thang,nam);


        //set Text view ngay al
        String ngay=Utilities.formatNumber(ngayAl)+" - "+Utilities.formatNumber(thangAl)+" - "+namAl;
        txtDateAmLich.setText(ngay);

        // set textview can chi
        String ngayCan = Utilities.CanDay(dayNumber) + " " + Utilities.ChiDay(dayNumber);
        String thangCan = Utilities.CanThang(thangAl, namAl) + " " + Utilities.ChiThang(thangAl);
        String namCan = Utilities.CanYear(namAl) + " " + Utilities.ChiYear(namAl);
        txtNgay.setText(ngayCan);
        txtThang.setText(thangCan);
        txtNam.setText(namCan);
    }
    /**
     * Rebuilds the adapter in rows of seven: blank cells so day 1 lands in its weekday column,
     * then one DTO_Date per day carrying solar date, lunar date, day number, the selection flag
     * and a holiday mark.
     */
    void getDayMonth(int month, int year)
    {
        int dayOfMonth = 31;
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            dayOfMonth = 30;
        } else if (month == 2) { // kiểm tra nhuận: February has as many days as Calendar gives it
            Calendar february = Calendar.getInstance();
            // clear() drops the current time so only the given year and February decide the
            // result: 29 in a leap year, 28 otherwise.
            february.clear();
            february.set(year, Calendar.FEBRUARY, 1);
            dayOfMonth = february.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // A selected day past this month's end, e.g. the 31st paged into April, becomes its last day.
        if (ngayDuong > dayOfMonth) ngayDuong = dayOfMonth;
        // Holidays that fell on a weekend are still owed a weekday; each later weekday that is not
        // already a holiday uses one up. The count restarts at zero for every month, so an owed
        // day never moves into the next month.
        int ngaynghiThu7CN=0;// luu so ngay nghi thu 7, chu nhat dc nghi trong thang
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.MONTH,month-1);
        calendar.set(Calendar.YEAR,year);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so thuso - 1 blank cells are
        // added: a month starting on Wednesday (4) gets 3, one starting on Sunday gets none, which
        // keeps Sunday in column 0.
        int thuso=calendar.get(calendar.DAY_OF_WEEK);

        if (dtDay != null) {
            // Clearing first keeps cells of the previous month out of the grid.
            dtDay.clear();
        }

        // add phần trống đầu thứ cho đúng với thứ ngày dần tiên của thang
        for (int i=0;i<(thuso - 1);i++)
        {
            DTO_Date dto_date=new DTO_Date();
            dtDay.add(dto_date);
        }

        for (int i=1;i<=dayOfMonth;i++)
        {
            DTO_Date dto_date=new DTO_Date();
            dto_date.DayDuong=String.valueOf(i);
            dto_date.ThangDuong=String.valueOf(month);
            dto_date.NamDuong=String.valueOf(year);


            // Each call overwrites the shared lunar fields, so they are copied into the cell right
            // away, before the year-end check can call the converter again.
            convertSolar2Lunar(i,month,year);

            dto_date.DayAm=String.valueOf(ngayAl);
            dto_date.ThangAm=String.valueOf(thangAl);
            dto_date.NamAm=String.valueOf(namAl);
            dto_date.Jd=String.valueOf(dayNumber);

            // danh dau ngay dang chon
            if(String.valueOf(ngayDuong).equals(dto_date.DayDuong))
            {
                dto_date.Flag="1";
            }

            // thuso2 is this day's weekday, used by both the weekend checks and the substitute-day
            // step.
            Calendar calendar2=Calendar.getInstance();
            calendar2.set(Calendar.DAY_OF_MONTH,i);
            calendar2.set(Calendar.MONTH,month-1);
            calendar2.set(Calendar.YEAR,year);
            int thuso2=calendar2.get(Calendar.DAY_OF_WEEK);

            if(((dto_date.DayDuong.equals("1")&&dto_date.ThangDuong.equals("1"))||(dto_date.DayDuong.equals("30")&&dto_date.ThangDuong.equals("4"))
                ||(dto_date.DayDuong.equals("1")&&dto_date.ThangDuong.equals("5"))||(dto_date.DayDuong.equals("2")&&dto_date.ThangDuong.equals("9")))
                ||((dto_date.DayAm.equals("10")&&dto_date.ThangAm.equals("3")))
                ||((dto_date.DayAm.equals("1")&&dto_date.ThangAm.equals("1"))||(dto_date.DayAm.equals("2")&&dto_date.ThangAm.equals("1")) ||
                       (dto_date.DayAm.equals("3")&&dto_date.ThangAm.equals("1"))||(dto_date.DayAm.equals("4")&&dto_date.ThangAm.equals("1"))
                ||(dto_date.DayAm.equals("31")&&dto_date.ThangAm.equals("12")))) {
                // The nested check ties the solar day 1 to the whole parenthesis: it adds one more
                // owed day when the solar day is 1 and either the solar month is 5 or the lunar
                // day is 1 to 4, on a Sunday or Monday, so such a day on Sunday counts twice.
                dto_date.NgayLe=true;

                // kiểm tra nếu là thứ 7 thứ CN thì tăng
                if((thuso2==7)||(thuso2==1))
                    ngaynghiThu7CN++;
                // neu roi vao chu nhat hoac thu hai thi tang them
                if(dto_date.DayDuong.equals("1")&&(dto_date.ThangDuong.equals("5")
                        ||(dto_date.DayAm.equals("1"))||(dto_date.DayAm.equals("2"))||(dto_date.DayAm.equals("3"))
                        ||(dto_date.DayAm.equals("4"))))
                    if((thuso2==1)||(thuso2==2))
                        ngaynghiThu7CN++;
            }
            else  // nếu là ngay 30,29 thang 12 am
            {
                // The last day of lunar month 12 is found by converting the next solar day: if
                // that day is lunar day 1, this day ends the lunar year. calendar1.add rolls over
                // month and year ends, so 31 December checks 1 January of the following year.
                if((dto_date.DayAm.equals("30")&&(dto_date.ThangAm.equals("12")))||
                        (dto_date.DayAm.equals("29")&&(dto_date.ThangAm.equals("12"))))
                {
                    // kiểm tra xem ngay sau đó có phải lại 1/1 hay ko
                    Calendar calendar1=Calendar.getInstance();
                    calendar1.set(Calendar.DAY_OF_MONTH,i);
                    calendar1.set(Calendar.MONTH,month-1);
                    calendar1.set(Calendar.YEAR,year);

                    calendar1.add(Calendar.DAY_OF_MONTH,1);

                    int numberDay=calendar1.get(Calendar.DAY_OF_MONTH);
                    int numberMonth=calendar1.get(Calendar.MONTH)+1;
                    int numberYear=calendar1.get(calendar1.YEAR);

                    convertSolar2Lunar(numberDay,numberMonth,numberYear);
                    if(ngayAl==1)
                    {
                        dto_date.NgayLe=true;

                        // hợp xem thứ 7 chủ nhật để lùi lại
                        if((thuso2==7)||(thuso2==1))
                            ngaynghiThu7CN++;
                    }

                }
            }

            // lùi ngày sang thứ hai nếu trong tháng ngày nghi thu7 cn lớn hơn 0
            if(!(thuso2==7)&&!(thuso2==1))
            {
                // Weekend days never take a substitute; on a weekday with days owed, a day that is
                // not yet a holiday becomes one. Example: a holiday on Saturday sets the count to
                // 1, and the following Monday, if not a holiday itself, is marked and the count
                // returns to 0.
                if(ngaynghiThu7CN>0)
                {
                    if(!dto_date.NgayLe)
                    {
                        ngaynghiThu7CN--;
                        dto_date.NgayLe=true;

                    }

                }
            }

            dtDay.add(dto_date);
        }
    }
    /**
     * Julian day number of a date: a and m move the year start to March so the leap day comes
     * last, and y counts from 4800 years earlier. Results below 2299161 are recomputed with the
     * Julian-calendar formula, without the century terms. getJulius(1, 1, 2000) returns 2451545.
     */
    public long getJulius(int day,int month ,int year)
    {
        int a,y,m,jd;
        a = (14 - month) / 12;
        y = year + 4800 - a;
        m = month + 12 * a - 3;
        jd = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        if (jd < 2299161) {
            jd = day + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
        }
        return jd;

    }
    /**
     * Day number of the k-th new moon counted from the reference one at k = 0: a mean lunation
     * time, plus periodic corrections C1 from the sun's and moon's anomalies and the moon's
     * argument of latitude, minus deltat. Adding 0.5 and timeZone/24 before truncating turns the
     * noon-based Julian date into the local civil day.
     */
    public int getNewMoonDay(int k)
    {
        double T, T2, T3, dr, Jd1, M, Mpr, F, C1, deltat, JdNew;
        T = k / 1236.85;  //Time in Julian centuries from 1900 January 0.5
        T2 = T * T;
        T3 = T2 * T;
        dr = Math.PI / 180;
        Jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * T2 - 0.000000155 * T3;
        Jd1 = Jd1 + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr); //Mean new moon
        M = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347 * T3; //Sun's mean anomaly
        Mpr = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236 * T3; //Moon's mean anomaly
        F = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239 * T3; //Moon's argument of latitude
        C1 = (0.1734 - 0.000393 * T) * Math.sin(M * dr) + 0.0021 * Math.sin(2 * dr * M); C1 = C1 - 0.4068 * Math.sin(Mpr * dr) + 0.0161 * Math.sin(dr * 2 * Mpr); C1 = C1 - 0.0004 * Math.sin(dr * 3 * Mpr);
        C1 = C1 + 0.0104 * Math.sin(dr * 2 * F) - 0.0051 * Math.sin(dr * (M + Mpr)); C1 = C1 - 0.0074 * Math.sin(dr * (M - Mpr)) + 0.0004 * Math.sin(dr * (2 * F + M)); C1 = C1 - 0.0004 * Math.sin(dr * (2 * F - M)) - 0.0006 * Math.sin(dr * (2 * F + Mpr)); C1 = C1 + 0.0010 * Math.sin(dr * (2 * F - Mpr)) + 0.0005 * Math.sin(dr * (2 * Mpr + M));
        // T below -11, more than eleven centuries before the reference epoch, selects the other
        // deltat polynomial.
        if (T < -11) {
            deltat = 0.001 + 0.000839 * T + 0.0002261 * T2 - 0.00000845 * T3 - 0.000000081 * T * T3;
        } else {
            deltat = -0.000278 + 0.000265 * T + 0.000262 * T2;
        }
        JdNew = Jd1 + C1 - deltat;
        JdNew += 0.5 + timeZone / 24;
        return (int)(JdNew);
    }
    /**
     * Sun's apparent longitude at the start of local day jdn, as mean longitude plus the equation
     * of center, reduced by whole turns and scaled by 6/π then truncated into a 30-degree sector
     * index, so a longitude from 270 up to 300 degrees gives 9.
     */
    public int getSunLongitude(int jdn)
    {
        double T, T2, dr, M, L0, DL, L;
        T = (jdn - 2451545.5 - timeZone / 24) / 36525; // Time in Julian centuries from 2000-01-01 12:00:00 GMT
        T2 = T * T;
        dr = Math.PI / 180; // degree to radian
        M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T * T2; // mean anomaly, degree
        L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2; // mean longitude, degree
        DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
        DL = DL + (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M) + 0.000290 * Math.sin(dr * 3 * M);
        L = L0 + DL; // true longitude, degree
        L = L * dr;
        L = L - Math.PI * 2 * (int)(L / (Math.PI * 2)); // Normalize to (0, 2*PI)
        return (int)(L / Math.PI * 6);
    }
    /**
     * New moon that starts lunar month 11 for the year: it takes the lunation index reached by 31
     * December and, if the sun is already in sector 9 or later on that new moon's day, uses the
     * previous new moon instead.
     */
    public int getLunarMonth11(int year)
    {
        double off, k;
        int monthStart;
        off = getJulius(31, 12,year) - 2415021;
        k = (int)(off / 29.530588853);
        monthStart = getNewMoonDay((int)k);
        if (getSunLongitude(monthStart) >= 9)
        {
            monthStart = getNewMoonDay((int)k - 1);
        }
        return monthStart;
    }
    /**
     * Steps through the new moons after a11 until two in a row share a sun sector, so the month
     * between them has no sector change; i - 1 is that month's offset, 1 being the month right
     * after month 11, and the loop limit keeps it at most 13.
     */
    public int getLeapMonthOffset(double a11)
    {
        int k, last, arc, i;
        k = (int)((a11 - 2415021.076998695) / 29.530588853 + 0.5);
        last = 0;
        i = 1; // We start with the month following lunar month 11
        arc = getSunLongitude(getNewMoonDay(k + i));
        do
        {
            last = arc;
            i++;
            arc = getSunLongitude(getNewMoonDay(k + i));
        } while (arc != last && i < 14);
        return i - 1;
    }
    //Convert solar date dd/mm/yyyy to the corresponding lunar date
    public void convertSolar2Lunar( int dd, int mm, int yy )
    {
        int k, a11, b11, leapOff, leapMonth, monthStart, diff;
        dayNumber = (int)getJulius(dd, mm, yy);
        // k estimates the date's lunation index; if new moon k + 1 comes after the date, new moon
        // k starts its month.
        k = (int)((dayNumber - 2415021.076998695) / 29.530588853);
        monthStart = getNewMoonDay(k + 1);
        if (monthStart > dayNumber) {
            monthStart = getNewMoonDay(k);
        }
        a11 = getLunarMonth11(yy);
        b11 = a11;
        // a11 and b11 end up as the month-11 starts on either side of monthStart, with yy raised
        // by one when the date is already past this year's month 11.
        if (a11 >= monthStart) {
            b11 = getLunarMonth11(yy - 1);
        } else {
            yy += 1;
            a11 = getLunarMonth11(yy);
        }
        ngayAl = dayNumber - monthStart + 1;
        // Lunar months are 29 or 30 days, so dividing by 29 gives the whole month count: thirteen
        // months span about 384 days, and 384 / 29 is still 13.
        diff = (monthStart - b11) / 29;
        thangAl = diff + 11;
        // A gap over 365 days between the two month-11 starts means 13 lunations and a leap month;
        // from its offset on, months are numbered one lower, so the leap month repeats the number
        // of the month before it.
        if (a11 - b11 > 365) {
            leapOff = getLeapMonthOffset(b11);
            leapMonth = diff + 10;
            if (diff >= leapOff) {
                thangAl = leapMonth;
            }
        }
        if (thangAl > 12) {
            thangAl = thangAl - 12;
        }
        // Months 11 and 12 with diff under 4 come just after b11, before the lunar new year, so
        // they count in the year before yy.
        if ((thangAl >= 11) && (diff < 4)) {
            yy -= 1;
        }
        namAl = yy;

    }

	/**
	 * Each cell shows the solar day in black, or red in column 0, column 6 or on a holiday, and
	 * the lunar day below. Every call resets color and background, so recycled rows never keep an
	 * old highlight.
	 */
	public class DayAdapter extends ArrayAdapter<DTO_Date> {
        public DayAdapter(Context context,int textViewResourceId) {
            super(context,textViewResourceId);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            ViewWraperDV myWraper;

            // Kiem tra null
            if(row==null){
                // Khoi tao row
                row = getLayoutInflater().inflate(R.layout.layoutcell, null);

                //gan row bang viewwraper
                myWraper = new ViewWraperDV(row);

                //dua myWraper nhet vao row
                row.setTag(myWraper);
            }
            else // Neu row #null, khong can phai khoi tao
            {
                //thang row dang co, trong nay co myWraper
                myWraper = (ViewWraperDV)row.getTag();
            }

            //myWraper gom :
            // + Linerlayout
            // + lable duong
            //+ lable am

            TextView txtDuong=myWraper.getTxtDuong();
            TextView txtAm=myWraper.getTxtAm();
            LinearLayout lo = myWraper.getLinearLayout();

            // Only the day number is compared with ngayDuong below, which is enough because the
            // adapter holds a single month at a time.
            DTO_Date rss = getItem(position);
            txtDuong.setText(rss.DayDuong);
            txtDuong.setTextColor(Color.BLACK);
            // Cells run left to right in rows of seven starting on Sunday, so position 13, where
            // (13 + 1) % 7 == 0, is Saturday of the second row.
            int m =position %7;
            if((position+1)%7==0)
                txtDuong.setTextColor(Color.RED);  // cot thu bay
            if(m==0)
                txtDuong.setTextColor(Color.RED); // cot chu nhat
            if(rss.NgayLe)
                txtDuong.setTextColor(Color.RED); // neu la ngay le

            // to mau xanh cho ngay dang chon

            if(String.valueOf(ngayDuong).equals(rss.DayDuong))
                lo.setBackgroundColor(Color.BLUE);
            else
                lo.setBackgroundResource(R.drawable.border);
            // The lunar month is appended only on lunar day 1, as in 1/3, marking where a new
            // lunar month begins in the grid.
            String ngayam=rss.DayAm;
            if(rss.DayAm.equals("1"))
                ngayam+="/"+rss.ThangAm;
            txtAm.setText(ngayam);
            return row;
        }
    }
	/**
	 * Holds one inflated cell and looks up each child view on its first request, caching it so
	 * later getView calls on the recycled row skip findViewById.
	 */
	static class ViewWraperDV{
        View base;
        TextView txtDuong=null;
        TextView txtAm=null;
        LinearLayout lo = null;

        ViewWraperDV(View row){
            this.base=row;
        }
        LinearLayout getLinearLayout()
        {
            if(lo == null)
            {
                lo = base.findViewById(R.id.txtCell);
            }
            return lo;
        }

        TextView getTxtDuong(){
            if(txtDuong == null){
                txtDuong = base.findViewById(R.id.txtDuong);
            }
            return txtDuong;
        }

        TextView getTxtAm(){
            if(txtAm == null){
                txtAm = base.findViewById(R.id.txtAm);
            }
            return txtAm;
        }
    }
}
