package com.lantabex.maihue.lichvannien;

/**
 * Pairs an Id string with a TableName string.
 */
public class DTO_Table {
    public String Id;
    public String TableName;
}
