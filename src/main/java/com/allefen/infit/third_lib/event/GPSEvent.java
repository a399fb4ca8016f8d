/*
 * Immutable pair of distances, a running total and the latest increment, stored as given with no
 * checks or unit conversion.
 */
package com.allefen.infit.third_lib.event;

public class GPSEvent {

    private double totalDistance;
    private double deltaDistance;

    public GPSEvent(double totalDistance,double deltaDistance) {
        this.totalDistance = totalDistance;
        this.deltaDistance = deltaDistance;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getDeltaDistance() {
        return deltaDistance;
    }
}
