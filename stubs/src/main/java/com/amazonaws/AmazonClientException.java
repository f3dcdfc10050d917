// Stand-in for aws-android-sdk: not served on Maven Central; uploads go to a local folder that
// stands for the S3 service (java.io.tmpdir/s3/<bucket>/<key>).
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
