/*
 * Public fields matching the six T_Notes columns; the column is DateNotes, the field is DateNote.
 */
package com.lantabex.maihue.lichvannien;

public class DTO_Note {
    public int Id;
    public int DateType;
    public int DayNum;
    public int Repeat;
    public String DateNote;
    public String Notes;
}
