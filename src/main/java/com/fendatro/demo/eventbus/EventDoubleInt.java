package com.fendatro.demo.eventbus;

/**
 * Year and month chosen in the recharge record month picker.
 */
public class EventDoubleInt {

    private int year;
    private int moon;

    public EventDoubleInt(int year, int moon) {
        this.year = year;
        this.moon = moon;
    }

    public int getYear() {
        return year;
    }

    public int getMoon() {
        return moon;
    }
}
