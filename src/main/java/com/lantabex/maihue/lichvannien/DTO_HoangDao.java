/*
 * Plain record; GioHoangDao fills Ngay and Gio from each resource line.
 */
package com.lantabex.maihue.lichvannien;

public class DTO_HoangDao {
    public String Gio;
    public String Thang;
    public String Ngay;
    public String HoangDao;
    public String HacDao;
}
