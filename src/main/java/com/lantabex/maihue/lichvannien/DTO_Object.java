package com.lantabex.maihue.lichvannien;

/**
 * Mutable holder of three public strings: Id, Content and Info.
 */
public class DTO_Object {
    public String Id;
    public String Content;
    public String Info;
}
