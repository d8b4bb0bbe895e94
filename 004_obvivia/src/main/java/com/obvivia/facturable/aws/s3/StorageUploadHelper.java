/*
 * Uploads a local file to a bucket's root through S3Storage, then prints a presigned GET URL for
 * it. The arguments are the path, the bucket, an optional validity in milliseconds, and an
 * optional flag that skips the upload and signs the given key as is.
 */
package com.obvivia.facturable.aws.s3;

import java.io.File;

public class StorageUploadHelper {

    public static void main(String[] args) {
        
        if (args == null || args.length == 0) {
            System.out.println("Es necesaria la ruta del archivo a subir");
            return ;
        }

        String filePath = args[0];
        // If the upload is skipped, fileName stays the raw argument, so that string itself is the
        // key that gets signed.
        String fileName = args[0];
        if(args.length < 2) {
            System.out.println("Es necesario el bucket");
            return ;
        }
        String bucket = args[1];
        // Default is 60 seconds, expressed in milliseconds as the duration is passed straight to the signer.
        long duration = 60L * 1000L;

        if (args.length >= 3) {
            duration = Long.parseLong(args[2]);
        }

        boolean skipUpload = false;
        if (args.length >= 4) {
            skipUpload = Boolean.parseBoolean(args[3]);
        }

        S3Storage s3 = new S3Storage();
        
        if (!skipUpload) {
            File file = new File(filePath);
            s3.putFile(file, bucket, "");
            // With an empty folder, putFile stores the object under the bare file name, so the URL
            // must be signed for that same key.
            fileName = file.getName();
        }

        String url = s3.getSignedGetUrl(fileName, bucket, duration).toString();

        System.out.println(url);
    }
}
