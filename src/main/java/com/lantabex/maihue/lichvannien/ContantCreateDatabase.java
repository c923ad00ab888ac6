/*
 * Holds the SQL text that DatabaseHelper runs: a CREATE and a matching DROP IF EXISTS for each of
 * T_Notes, T_Country, T_City and T_DanhNgon. T_Notes and T_City use autoincrement keys, while
 * T_Country and T_DanhNgon have plain integer primary keys.
 */
package com.lantabex.maihue.lichvannien;

public class ContantCreateDatabase {
    public static String CREATE_T_Note = "Create Table T_Notes (Id integer  primary key autoincrement,DateType Integer,DateNotes varchar(10),Notes Text,DayNum Integer,Repeat Integer);";
    public static String Drop_T_Note = "DROP TABLE IF EXISTS T_Notes;";
    public static String CREATE_TableCountry = "Create Table T_Country (Id integer  primary key,Country varchar(50));";
    public static String Drop_TableCountry = "DROP TABLE IF EXISTS T_Country;";
    public static String CREATE_TableThanhPho = "Create Table T_City (Id integer  primary key autoincrement,ThanhPho BLOB,Tinh BLOB,Code BLOB,CountryId integer,LastData text,Update_Date varchar(10));";
    public static String Drop_TableThanhPho = "DROP TABLE IF EXISTS T_City;";
    public static String CREATE_T_DanhNgon = "Create Table T_DanhNgon (Id integer  primary key,DanhNgon BLOB,TacGia varchar(50));";
    public static String Drop_T_DanhNgon = "DROP TABLE IF EXISTS T_DanhNgon;";
    /**
     * These two are templates with a {0} slot for the table name; DatabaseHelper does not run
     * them.
     */
    public  static String CREATE_Table1 = "Create table {0} (Id integer  primary key ,Content BLOB);";
    public  static String Drop_Table1 = "DROP TABLE IF EXISTS {0};";
}
