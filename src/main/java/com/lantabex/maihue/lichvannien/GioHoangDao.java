/*
 * Shows the hours listed for a picked day, read from the raw giohoangdao resource. onCreate loads
 * the resource into listGio through ReadfileGio before wiring btnXem. A click converts the
 * DatePicker date with convertSolar2Lunar, builds a day string from Utilities.CanDay and
 * Utilities.ChiDay of dayNumber, and prints the hours of the first matching entry. The conversion
 * relies on getJulius, getNewMoonDay, getLunarMonth11, getSunLongitude and getLeapMonthOffset, and
 * it stores its results in dayNumber, ngayAl, thangAl and namAl.
 */
package com.lantabex.maihue.lichvannien;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GioHoangDao extends Activity {
    int dayNumber;
    DatePicker dp;
    TextView txtResult;
    int ngayAl,namAl,thangAl;
    List<DTO_HoangDao> listGio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutgiohoangdao);
        listGio = new ArrayList<>();
        ReadfileGio();
        dp = findViewById(R.id.datePicker1);
        txtResult = findViewById(R.id.txtResult);

        Button btnXem = findViewById(R.id.btnXem);
        btnXem.setOnClickListener(view -> {
            // DatePicker months are 0-based, hence the +1; the conversion must run first because
            // it sets dayNumber.
            convertSolar2Lunar(dp.getDayOfMonth(),dp.getMonth()+1,dp.getYear());
            String ngay = Utilities.CanDay(dayNumber) + " " + Utilities.ChiDay(dayNumber);
            for(int i=0;i<listGio.size();i++){
                DTO_HoangDao dao = listGio.get(i);
                // The first entry whose Ngay appears in the day string wins; with no match,
                // txtResult keeps its old text.
                if(ngay.contains(dao.Ngay)){
                    String kq="";
                    String[] arr = dao.Gio.split(",");
                    for(int j=0;j<arr.length;j++){
                        kq += arr[j].trim() +": "+Utilities.getTimeGioAm(arr[j]) + "\n";
                    }
                    txtResult.setText(kq);
                    break;
                }
            }
        });
    }
    void ReadfileGio(){
        BufferedReader stream = null;
        InputStream index = getResources().openRawResource(R.raw.giohoangdao);
        if (index != null) {
            stream = new BufferedReader(new InputStreamReader(index));
            String[] arr;
            DTO_HoangDao gio;
            String line;
            // A read error ends loading silently and keeps the lines already read.
            try {
                while ((line = stream.readLine()) != null) {
                    arr = line.split(";");
                    // Only lines that split into exactly two fields on ';' are kept.
                    if (arr.length == 2) {
                        gio = new DTO_HoangDao();
                        gio.Ngay = arr[0].trim();
                        gio.Gio = arr[1].trim();
                        listGio.add(gio);
                    }
                }
            } catch (IOException e) {
            } finally {
                try { stream.close(); } catch (IOException e) {}
            }
        }
    }
    public void convertSolar2Lunar(int dd,int mm, int yy){
        dayNumber = (int)getJulius( dd, mm, yy);
        //Tìm ngày bắt đầu tháng âm lịch chứa ngày này
        int k = (int)((dayNumber - 2415021.076998695)/ 29.530588853);
        // If new moon k+1 falls after the date, the month began at new moon k instead.
        double monthStart = getNewMoonDay(k + 1);
        if(monthStart > dayNumber){
            monthStart = getNewMoonDay(k);
        }
        double a11 = getLunarMonth11( yy);
        double b11;
        int x;
        // a11 and b11 bracket the date between two month-11 starts. If this year's start falls on
        // or after monthStart, the span runs from last year's to this year's and x = yy; otherwise
        // it runs from this year's to next year's and x = yy + 1.
        if(a11 >= monthStart){
            b11 = a11;
            a11 = getLunarMonth11( yy - 1);
            x = yy;
        }else{
            x = yy + 1;
            b11 = getLunarMonth11( x);
        }

        double lunarDay = dayNumber - monthStart + 1;
        // Both ends are new moons, so dividing by 29 still counts whole months: 59 days gives 2,
        // where dividing by 29.53 would truncate to 1.
        int diff = (int)((monthStart - a11)/29);
        double lunarMonth = diff + 11;
        // A span over 365 days holds 13 months, so months at or after the leap offset are numbered
        // one lower.
        if ((b11 - a11) > 365){
            double leapMonthDiff = getLeapMonthOffset( a11);
            if (diff >= leapMonthDiff){
                lunarMonth = diff + 10;
            }
        }
        // Wraps past 12: diff 2 gives 13, which becomes 1.
        if (lunarMonth > 12){
            lunarMonth = lunarMonth - 12;
        }
        // Months 11 and 12 within four months of a11 belong to year x - 1; for example, diff 0 is
        // month 11 of x - 1.
        if ((lunarMonth >= 11) && (diff < 4)){
            x = x - 1;
        }
        ngayAl = (int)lunarDay;
        namAl = x;
        thangAl = (int)lunarMonth;
    }
    public long getJulius(int day,int month,int year){

        // a is 1 for months 1 and 2 and 0 otherwise, so the year counts from March: month 1 gives
        // m = 10, and month 3 gives m = 0.
        int a = (14 - month) / 12;
        int y = year+4800-a;
        int m = month+12*a-3;
        int jd = day + (153*m+2)/5 + 365*y + y/4 - y/100 + y/400 - 32045;
        // Below 2299161, the number is recomputed without the y/100 and y/400 terms.
        if (jd < 2299161){
            jd = day + (153*m+2)/5 + 365*y + y/4 - 32083;
        }
        return jd;
    }
    public int getNewMoonDay(int k){
        double timeZone = 7.0;
        double T, T2, T3, dr, Jd1, M, Mpr, F, C1, deltat, JdNew;
        T = k/1236.85;
        T2 = T * T;
        T3 = T2 * T;
        dr = Math.PI/180;
        Jd1 = 2415020.75933 + 29.53058868*k + 0.0001178*T2 - 0.000000155*T3;
        Jd1 = Jd1 + 0.00033*Math.sin((166.56 + 132.87*T - 0.009173*T2)*dr); // Mean new moon
        M = 359.2242 + 29.10535608*k - 0.0000333*T2 - 0.00000347*T3; // Sun's mean anomaly
        Mpr = 306.0253 + 385.81691806*k + 0.0107306*T2 + 0.00001236*T3; // Moon's mean anomaly
        F = 21.2964 + 390.67050646*k - 0.0016528*T2 - 0.00000239*T3; // Moon's argument of latitude
        // C1 sums periodic terms in M, Mpr and F; it is added to Jd1, and deltat is subtracted, to
        // give JdNew.
        C1=(0.1734 - 0.000393*T)*Math.sin(M*dr) + 0.0021*Math.sin(2*dr*M);
        C1 = C1 - 0.4068*Math.sin(Mpr*dr) + 0.0161*Math.sin(dr*2*Mpr);
        C1 = C1 - 0.0004*Math.sin(dr*3*Mpr);
        C1 = C1 + 0.0104*Math.sin(dr*2*F) - 0.0051*Math.sin(dr*(M+Mpr));
        C1 = C1 - 0.0074*Math.sin(dr*(M-Mpr)) + 0.0004*Math.sin(dr*(2*F+M));
        C1 = C1 - 0.0004*Math.sin(dr*(2*F-M)) - 0.0006*Math.sin(dr*(2*F+Mpr));
        C1 = C1 + 0.0010*Math.sin(dr*(2*F-Mpr)) + 0.0005*Math.sin(dr*(2*Mpr+M));
        if (T < -11){
            deltat= 0.001 + 0.000839*T + 0.0002261*T2 - 0.00000845*T3 - 0.000000081*T*T3;
        }else{
            deltat= -0.000278 + 0.000265*T + 0.000262*T2;
        };
        JdNew = Jd1 + C1 - deltat;
        // Adding 0.5 and timeZone/24 before truncating yields a whole day number at an offset of
        // timeZone hours.
        return (int)(JdNew +0.5+ timeZone/24);
    }
    public int getLunarMonth11(int y){
        // Takes new moon k, estimated from 31 December of y, and steps back one new moon when the
        // sun's sector there is 9 or more.
        int off = (int)(getJulius(31, 12, y) - 2415021);
        int k = (int)(off / 29.530588853);
        double nm = getNewMoonDay(k);
        int sunLong = getSunLongitude((int)nm);
        if(sunLong >= 9.0){
            nm = getNewMoonDay(k - 1);
        }
        return (int)nm;
    }
    public int getSunLongitude(int jdn){
        double timeZone = 7.0;
        double T, T2, dr, M, L0, DL, L;
        T = (jdn - 2451545.5 - timeZone/24) / 36525; // Time in Julian centuries from 2000-01-01 12:00:00 GMT
        T2 = T*T;
        dr = Math.PI/180; // degree to radian
        M = 357.52910 + 35999.05030*T - 0.0001559*T2 - 0.00000048*T*T2; // mean anomaly, degree
        L0 = 280.46645 + 36000.76983*T + 0.0003032*T2; // mean longitude, degree
        DL = (1.914600 - 0.004817*T - 0.000014*T2)*Math.sin(dr*M);
        DL = DL + (0.019993 - 0.000101*T)*Math.sin(dr*2*M) + 0.000290*Math.sin(dr*3*M);
        L = L0 + DL; // true longitude, degree
        L = L/360;
        // The longitude becomes a fraction of a turn, scaled to radians within [0, 2π), and the
        // result is its 30-degree sector from 0 to 11; 275 degrees gives 9.
        L = 2*Math.PI * (L - Math.floor(L));
        return (int)(L/(dr * 30));
    }
    public int getLeapMonthOffset(double a11){
        double diff;
        int k = (int)((a11 - 2415021.076998695)/29.530588853 + 0.5);
        double last=0;
        double arc = getSunLongitude(getNewMoonDay(k + 1));
        int i = 1; // We start with the month following lunar month 11
        // Walks on from new moon k+1 until two in a row share a sector or i reaches 14; if k+2
        // already matches k+1, the result is 1.
        do {
            last = arc;
            i = i + 1;
            diff = getNewMoonDay(i + k);
            arc = getSunLongitude((int)diff);
        } while ((arc != last) && (i < 14));
        return i-1;
    }
    /**
     * 7 becomes "07"; values of 10 and up are returned unchanged.
     */
    public static String formatNumber(int x){
        if(x<10){
            return "0"+String.valueOf(x);
        }else{
            return String.valueOf(x);
        }
    }
    /**
     * 5 gives "0005", 42 gives "0042" and 123 gives "0123"; values of 1000 and up are returned
     * unchanged.
     */
    public static String format4Number(int x){
        if(x<10){
            return "000"+x;
        }else if(x<100){
            return "00"+x;
        }else if(x<1000){
            return "0"+x;
        }else{
            return String.valueOf(x);
        }
    }
}
