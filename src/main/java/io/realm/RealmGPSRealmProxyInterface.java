/*
 * Declares get/set accessor pairs for a GPS record's id, time, latitude, longitude, last
 * geographic distance and JSON string, through which the Realm library reads and writes the
 * record.
 */
package io.realm;

public interface RealmGPSRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$lastGeoDistance();
    public void realmSet$lastGeoDistance(double value);
    public String realmGet$json();
    public void realmSet$json(String value);
}
