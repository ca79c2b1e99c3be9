package com.fendatro.demo.eventbus;

/**
 * Year and month chosen in the recharge record month picker.
 */
public class EventDoubleInt {

    private int year;
    private int month;

    public EventDoubleInt(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
