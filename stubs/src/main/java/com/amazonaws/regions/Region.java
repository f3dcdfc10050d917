// Stand-in for aws-android-sdk: not served on Maven Central; uploads go to a local folder that
// stands for the S3 service (java.io.tmpdir/s3/<bucket>/<key>).
package com.amazonaws.regions;

public final class Region {
    private final String name;
    private final String domain;

    public Region(String name, String domain) {
        this.name = name;
        this.domain = domain;
    }

    public static Region getRegion(String name) {
        return new Region(name, "amazonaws.com");
    }
}
