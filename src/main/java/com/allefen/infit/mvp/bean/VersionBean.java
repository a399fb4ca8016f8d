/*
 * Splits a dotted version string into major, minor and a remainder, and orders versions by
 * comparing those three strings in turn.
 */
package com.allefen.infit.mvp.bean;

import android.support.annotation.NonNull;

public class VersionBean implements Comparable<VersionBean> {

    private String major = "";
    private String minor = "";
    private String version = "";

    public VersionBean(String v) {
        String[] vs = v.split("\\.");
        int count = vs.length;
        if (count == 0) {
            major = v;
        } else if (count == 1) {
            major = vs[0];
        } else if (count == 2) {
            major = vs[0];
            minor = vs[1];
        } else if (count == 3) {
            major = vs[0];
            minor = vs[1];
            version = vs[2];
        } else {
            major = vs[0];
            minor = vs[1];
            StringBuilder sb = new StringBuilder("");
            for (int i = 2; i < count; i++) {
                if (i > 2) {
                    sb.append(".");
                }
                sb.append(vs[i]);
            }
            version = sb.toString();
        }
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    @Override
    public int compareTo(@NonNull VersionBean o) {
        String cm = o.getMajor();
        String cmi = o.getMinor();
        String cv = o.getVersion();

        // Parts compare as strings with String.compareTo, character by character, so minor "10"
        // orders before "9"; the first part that differs decides the result.
        int major = this.major.compareTo(cm);
        if (major > 0 || major < 0) {
            return major;
        }

        int mi = this.minor.compareTo(cmi);
        if (mi > 0 || mi < 0) {
            return mi;
        }

        return this.version.compareTo(cv);
    }
}
