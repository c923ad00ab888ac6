/*
 * Public-field holder of day, month and year strings for Duong and Am, plus Jd, Flag (default "0")
 * and NgayLe (default false).
 */
package com.lantabex.maihue.lichvannien;

public class DTO_Date {
    public String DayDuong="";
    public String ThangDuong="";
    public String NamDuong="";
    public String DayAm= "";
    public String ThangAm= "";
    public String NamAm= "";
    public String Jd= "";
    public String Flag="0";
    public boolean NgayLe=false;
}
