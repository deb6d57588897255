package org.welrezo;

/** A home that the screens route to by industry type or home layout: the same home screen. */
public class ParkingIndustryActivity extends MainActivity {
}
