// Stand-in for aws-android-sdk: not served on Maven Central; uploads go to a local folder that
// stands for the S3 service (java.io.tmpdir/s3/<bucket>/<key>).
package com.amazonaws.auth;

public class BasicAWSCredentials {
    private final String accessKey;
    private final String secretKey;

    public BasicAWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }
}
