/*
 * Immutable event holding a total distance and a delta distance, both fixed by the constructor and
 * read only through getters.
 */
package com.allefen.infit.model;

/**
 * GPS距离事件
 */

public class EventGPS {

    private double totalDistance;
    private double deltaDistance;

    public EventGPS(double taotalDistance, double deltaDistance) {
        this.totalDistance = taotalDistance;
        this.deltaDistance = deltaDistance;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getDeltaDistance() {
        return deltaDistance;
    }
}
