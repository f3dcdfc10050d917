// Stand-in for aws-android-sdk: not served on Maven Central; uploads go to a local folder that
// stands for the S3 service (java.io.tmpdir/s3/<bucket>/<key>).
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {
    public AmazonServiceException(String message) {
        super(message);
    }
}
