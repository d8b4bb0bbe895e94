/*
 * Stores files on local disk and in S3 like Storage, but every S3 call runs on the calling thread.
 * It has no instance cache, no thread pool and no config flags, so TMP files are never uploaded.
 * putFile writes to disk first and then uploads the local copy, unless the request is remote-only.
 * exists downloads a file missing locally when S3 has it.
 */
package com.obvivia.facturable.toolkit.storage;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageOutputStream;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class StorageSync extends AbstractStorage implements IStorage {

    private static final Logger log = LoggerFactory.getLogger(StorageSync.class);

    private StorageSync( String accessKey, String secretKey, String bucketName)
    {
       super(accessKey, secretKey, bucketName);
    }

    @Override
    public String putFile(StoragePutRequest request) throws StorageException {
        // Remote-only content skips the disk and goes straight from the request stream to S3.
        if (request.getBaseRequest().isRemoteOnly()) {
            //Solo remoto: se envia directo a S3

            s3client.putObject(bucketName, request.getBaseRequest().getPathForS3(), request.getStream(), null);

            return request.getBaseRequest().getFileName();

        }

        File targetFile = new File(request.getBaseRequest().getPathForFileSystem());

        try {
            FileUtils.copyInputStreamToFile(request.getStream(), targetFile);

        } catch (IOException ex) {
            throw new StorageException("Error al crear el archivo : " + request, ex);
        }

        // Only non-TMP files are uploaded. The remote-only test is always false here because that
        // case returned above.
        if (!request.getBaseRequest().getRepository().equals(Repository.TMP) || request.getBaseRequest().isRemoteOnly()) {

            try (InputStream inputStream = FileUtils.openInputStream(targetFile)) {
                s3client.putObject(bucketName, request.getBaseRequest().getPathForS3(), inputStream, null);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }

        }

        return request.getBaseRequest().getFileName();
    }

    public String putFile(StorageOutputStream stream) throws StorageException {

        try {
            stream.close();
        } catch (IOException e) {
            throw new StorageException("Error al guardar el archivo : " + stream, e);

        }

        // Upload runs only after close has finished the local file, and TMP files stay local.
        if (!stream.getRequest().getRepository().equals(Repository.TMP)) {
            File targetFile = new File(stream.getRequest().getPathForFileSystem());
            try (InputStream inputStream = FileUtils.openInputStream(targetFile)) {
                s3client.putObject(bucketName, stream.getRequest().getPathForS3(), inputStream, null);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }

        return stream.getRequest().getFileName();
    }

    @Override
    public boolean deleteFile(StorageRequest request) {

        File file = new File(request.getPathForFileSystem());
        // For remote-only requests the local file is not touched.
        boolean success = request.isRemoteOnly() || file.delete();
        if (success) {
            // Runs for remote-only content or after the local delete succeeds, so a missing local
            // file otherwise leaves the S3 object in place.
            s3client.deleteObject(bucketName, request.getPathForS3());
        }
        return success;
    }

    @Override
    public boolean exists(StorageRequest request) {
        File file = new File(request.getPathForFileSystem());

        // A local hit returns true with no S3 call.
        if(file.exists()) return true;

        boolean existsS3 = s3client.doesObjectExist(bucketName, request.getPathForS3());

        // Remote-only requests found in S3 return true without a local download, unlike
        // Storage.exists.
        if(existsS3 && !request.isRemoteOnly()) {
            GetObjectRequest s3Request = new GetObjectRequest(bucketName, request.getPathForS3());
            s3client.getObject(s3Request, new File(request.getPathForFileSystem()));
        }

        return existsS3;
    }

    @Override
    public void uploadFile(StorageRequest request) throws StorageException {

        // Uploads whatever the inherited getFile returns for this request, on the calling thread.
        s3client.putObject(bucketName, request.getPathForS3(), getFile(request), null);

    }


}
