// Stand-in for aws-android-sdk: not served on Maven Central; uploads go to a local folder that
// stands for the S3 service (java.io.tmpdir/s3/<bucket>/<key>).
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AmazonS3Client {
    private final BasicAWSCredentials credentials;
    private Region region;
    private String endpoint;

    public AmazonS3Client(BasicAWSCredentials credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /** Copies the file to the local folder of its bucket under its key. */
    public void putObject(PutObjectRequest request) {
        if (request.bucketName == null || request.bucketName.isEmpty()) {
            throw new AmazonClientException("No bucket name");
        }
        File target = new File(new File(new File(System.getProperty("java.io.tmpdir"), "s3"), request.bucketName), request.key);
        try {
            target.getParentFile().mkdirs();
            Files.copy(request.file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AmazonClientException("Upload of " + request.key + " failed", e);
        }
    }
}
