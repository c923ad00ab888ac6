package com.lantabex.maihue.lichvannien;

/**
 * Mutable holder of five public strings, all null until set.
 */
public class DTO_ThoiTiet {
    public String Date;
    public String ThoiTiet;
    public String NhietDo;
    public String Thu;
    public String Img;
}
