/*
 * Holds one public, non-final static key string that any code can reassign.
 */
package com.lantabex.maihue.lichvannien;

public class ContantSystems {
    public static String Key="YOUR_KEY_PLACEHOLDER";
}
