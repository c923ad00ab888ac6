/*
 * Mutable holder of six public strings, with no behavior.
 */
package com.lantabex.maihue.lichvannien;

public class DTO_Item {
    public String Id;
    public String Name;
    public String ThanhPho;
    public String Tinh;
    public String Code;
    public String LastData;
}
