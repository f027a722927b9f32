// Channel-SDK stand-in: the channel SDK's domain lists, here filled with made-up example URLs.
package com.obratix.android.api;

public class a_2 {
    public static String[] N = {"http://api.sdkvendor.example", "http://login.sdkvendor.example"};
    public static String[] O = {"http://pay.sdkvendor.example"};
    public static String[] X = {"http://log.sdkvendor.example"};
}
