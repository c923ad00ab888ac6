package com.lantabex.maihue.lichvannien;

import android.os.Bundle;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * GioHoangDao's date screen, answering for the picked date whether its day branch makes it a
 * hoàng đạo (good) or hắc đạo (bad) day of its lunar month.
 */
public class NgayHoangDao extends GioHoangDao {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // GioHoangDao's onCreate fills listGio through ReadfileGio, which here reads the days' table.
        super.onCreate(savedInstanceState);

        Button btnXem = findViewById(R.id.btnXem);
        btnXem.setOnClickListener(view -> {
            // Fills thangAl and dayNumber; a leap month counts as the month it repeats.
            convertSolar2Lunar(dp.getDayOfMonth(),dp.getMonth()+1,dp.getYear());
            String chi = Utilities.ChiDay(dayNumber);
            for(int i=0;i<listGio.size();i++){
                DTO_HoangDao dao = listGio.get(i);
                if(Arrays.asList(dao.Thang.split(",")).contains(String.valueOf(thangAl))){
                    boolean hoangDao = Arrays.asList(dao.HoangDao.split(",")).contains(chi);
                    txtResult.setText("Ngày " + Utilities.CanDay(dayNumber) + " " + chi + ", tháng " + thangAl
                            + " âm lịch: " + (hoangDao ? "ngày hoàng đạo" : "ngày hắc đạo")
                            + "\nHoàng đạo: " + dao.HoangDao.replace(",", ", ")
                            + "\nHắc đạo: " + dao.HacDao.replace(",", ", "));
                    break;
                }
            }
        });
    }

    /**
     * Keeps the lines "Thang;HoangDao;HacDao" of res/raw/ngayhoangdao: comma-separated lunar months
     * and the day branches of each kind for them.
     */
    @Override
    void ReadfileGio(){
        BufferedReader stream = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.ngayhoangdao)));
        String line;
        try {
            while ((line = stream.readLine()) != null) {
                String[] arr = line.split(";");
                if (arr.length == 3) {
                    DTO_HoangDao ngay = new DTO_HoangDao();
                    ngay.Thang = arr[0].trim();
                    ngay.HoangDao = arr[1].trim();
                    ngay.HacDao = arr[2].trim();
                    listGio.add(ngay);
                }
            }
        } catch (IOException e) {
        } finally {
            try { stream.close(); } catch (IOException e) {}
        }
    }
}
