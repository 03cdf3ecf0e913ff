package com.galrivio.aspen_android;

/** Ids of the layouts' bindable variables. */
public class BR {
  public static final int _all = 0;

  public static final int camera = 1;

  public static final int camera1 = 2;

  public static final int camera2 = 3;

  public static final int data = 4;

  public static final int test = 5;
}
