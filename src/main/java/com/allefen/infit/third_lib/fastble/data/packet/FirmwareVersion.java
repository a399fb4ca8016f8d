/*
 * Realm-stored firmware version whose parts are formatted as one dotted string: major, minor,
 * revision, build in hex, a stability label and a board model label.
 */
package com.allefen.infit.third_lib.fastble.data.packet;

import io.realm.RealmObject;

public class FirmwareVersion extends RealmObject {

    private byte major;
    private short minor;
    private short revision;
    private int build;
    private byte stability;
    private byte model;

    /**
     * Realm needs a public no-argument constructor to create managed objects.
     */
    public FirmwareVersion() {
    }

    public FirmwareVersion(byte major, short minor, short revision, int build, byte stability, byte model) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
        this.build = build;
        this.stability = stability;
        this.model = model;
    }

    public String getFirmwareVersion() {
        // Major 1, minor 2, revision 3, build 255, stability 0 and model 1 give
        // "1.2.3.ff.release.BMECG15_2 board_ap10002". Unknown stability and model codes leave
        // empty parts, as in "1.2.3.ff..". Integer.toHexString shows a negative build unsigned, so
        // -1 becomes ffffffff.
        return major + "." +
                minor + "." +
                revision + "." +
                Integer.toHexString(build) + "." +
                getStabilityString() + "." +
                getModelString();
    }

    public byte getMajor() {
        return major;
    }

    public void setMajor(byte major) {
        this.major = major;
    }

    public short getMinor() {
        return minor;
    }

    public void setMinor(short minor) {
        this.minor = minor;
    }

    public short getRevision() {
        return revision;
    }

    public void setRevision(short revision) {
        this.revision = revision;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public byte getStability() {
        return stability;
    }

    public String getStabilityString() {
        // Codes 0 to 4 have labels; any other value yields an empty string.
        String str = "";
        switch (getStability()) {
            case 0:
                str = "release";
                break;
            case 1:
                str = "stable";
                break;
            case 2:
                str = "alpha";
                break;
            case 3:
                str = "beta";
                break;
            case 4:
                str = "release candidate";
                break;
        }
        return str;
    }

    public void setStability(byte stability) {
        this.stability = stability;
    }

    public byte getModel() {
        return model;
    }

    public String getModelString() {
        // Codes 0 to 2 have labels; any other value yields an empty string.
        String str = "";
        switch (getModel()) {
            case 0:
                str = "BMECG15_1 board_ap10002";
                break;
            case 1:
                str = "BMECG15_2 board_ap10002";
                break;
            case 2:
                str = "BMECG15_31 board_ap10003";
                break;
        }
        return str;
    }

    public void setModel(byte model) {
        this.model = model;
    }
}
