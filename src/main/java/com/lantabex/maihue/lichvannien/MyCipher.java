/*
 * Declares an empty public class with no fields or methods.
 */
package com.lantabex.maihue.lichvannien;

public class MyCipher {}
