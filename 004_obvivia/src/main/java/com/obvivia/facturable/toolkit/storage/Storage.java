/*
 * Keeps files on local disk and mirrors them to an S3 bucket through the inherited s3client and
 * bucketName. One instance is cached per StorageInstances key, and each instance owns a small
 * thread pool. Writes go to disk first and are then uploaded, either on the caller's thread or on
 * the pool, depending on the sync flag and the request. exists pulls a missing local file down
 * from S3 before it reports true. The config flags are shared by every caller of an instance, and
 * shutdown drains the pool.
 */
package com.obvivia.facturable.toolkit.storage;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageOutputStream;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Storage extends AbstractStorage implements IStorage {

    /**
     * Size of each instance's fixed pool, so at most five queued S3 transfers run at once per
     * instance while the rest wait.
     */
    private static final int EXECUTOR_THREADS = 5;

    /**
     * One Storage per key for the whole process; getInstance fills it lazily and shutdownAll walks
     * its values.
     */
    private static final Map<StorageInstances, Storage> instances = new ConcurrentHashMap<>();

    private static final Logger log = LoggerFactory.getLogger(Storage.class);

    /**
     * Created in the constructor and stopped only by shutdown; a submit after that is rejected by
     * the ExecutorService.
     */
    private final ExecutorService s3Executor;

    /**
     * True runs uploads, deletes and package-level downloads on the calling thread; false queues
     * them on s3Executor.
     */
    private boolean sync = false;
    /**
     * False keeps files in Repository.TMP on local disk only, with no S3 upload.
     */
    private boolean uploadTmp = false;

    /**
     * Changes behaviour for every caller of this cached instance, because getInstance hands the
     * same object to all of them.
     */
    public void config(boolean sync, boolean uploadTmp) {
        this.sync = sync;
        this.uploadTmp = uploadTmp;
    }

    /**
     * Uses the FILE_SYSTEM key, so it returns the same object as
     * getInstance(StorageInstances.FILE_SYSTEM).
     */
    public static synchronized Storage getInstance() {
        return Storage.instances.computeIfAbsent(StorageInstances.FILE_SYSTEM, key -> new Storage(
                key.getAccessKey(),
                key.getSecretKey(),
                key.getBucketName()
        ));
    }

    /**
     * computeIfAbsent builds at most one Storage per key, taking the credentials and bucket from
     * the enum constant.
     */
    public static synchronized Storage getInstance(StorageInstances instance) {
        return Storage.instances.computeIfAbsent(instance, key -> new Storage(
                key.getAccessKey(),
                key.getSecretKey(),
                key.getBucketName()
        ));
    }

    private Storage( String accessKey, String secretKey, String bucketName)
    {
        super(accessKey, secretKey, bucketName);
        s3Executor = Executors.newFixedThreadPool(EXECUTOR_THREADS);

    }

    @Override
    public String putFile(StoragePutRequest request) throws StorageException {

        if (request.getBaseRequest().isRemoteOnly()) {
            //Solo remoto: se envia directo a S3

            s3client.putObject(bucketName, request.getBaseRequest().getPathForS3(), request.getStream(), null);

            return request.getBaseRequest().getFileName();

        }

        // Reached only for requests that are not remote-only, so the content always exists on disk
        // before any upload.
        File targetFile = new File(request.getBaseRequest().getPathForFileSystem());

        try {
            // copyInputStreamToFile creates missing parent folders and consumes the request
            // stream.
            FileUtils.copyInputStreamToFile(request.getStream(), targetFile);

        } catch (IOException ex) {
            throw new StorageException("Error al crear el archivo : " + request, ex);
        }

        // Uploads any non-TMP file, and also TMP files when uploadTmp is set. For example, a TMP
        // file with uploadTmp false is written locally and never sent to S3.
        if (uploadTmp || !request.getBaseRequest().getRepository().equals(Repository.TMP) || request.getBaseRequest().isRemoteOnly()) {
            // Runs asynchronously only when neither the request nor the instance asks for sync.
            // Either way putToS3 only logs failures, so the returned name does not prove an S3
            // copy exists.
            if (!request.isSync() && !sync) {
                s3Executor.submit(() -> putToS3(request, targetFile));
            } else {
                putToS3(request, targetFile);
            }

        }


        return request.getBaseRequest().getFileName();
    }

    /**
     * Reads the upload from the file on disk because the request stream was already consumed by
     * the local write.
     */
    private void putToS3(StoragePutRequest request, File targetFile) {
        try (InputStream stream = FileUtils.openInputStream(targetFile)){
            s3client.putObject(bucketName, request.getBaseRequest().getPathForS3(), stream, null);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Closing the stream is what finishes the local file, so it must happen before the upload
     * reads that file back.
     */
    public String putFile(StorageOutputStream stream) throws StorageException {

        try {
            stream.close();
        } catch (IOException e) {
            throw new StorageException("Error al guardar el archivo : " + stream, e);
        }

        if (uploadTmp || !stream.getRequest().getRepository().equals(Repository.TMP)) {

            // Only the instance flag decides here, because this overload has no per-request sync
            // option.
            if (sync) {
                uploadStream(stream);
            } else {
                s3Executor.submit(() -> uploadStream(stream));

            }

        }

        return stream.getRequest().getFileName();
    }

    /**
     * An IOException is logged and swallowed; in async mode the caller of putFile never hears
     * about it.
     */
    private void uploadStream(StorageOutputStream stream) {
        try (InputStream inputStream = FileUtils.openInputStream(new File(stream.getRequest().getPathForFileSystem()))){
            s3client.putObject(bucketName, stream.getRequest().getPathForS3(), inputStream, null);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public boolean deleteFile(StorageRequest request) {

        File file = new File(request.getPathForFileSystem());
        // The S3 object is deleted for remote-only content or when the local delete succeeds, so a
        // missing local file otherwise leaves the remote copy in place.
        boolean success = request.isRemoteOnly() || file.delete();
        if (success) {
            if (sync) {
                s3client.deleteObject(bucketName, request.getPathForS3());
            } else {
                // The Future is discarded, so a failed asynchronous S3 delete goes unreported
                // while success is still returned.
                s3Executor.submit(() -> s3client.deleteObject(bucketName, request.getPathForS3()));
            }
        } else {
           log.error("No se pudo eliminar el archivo {}", request.getPathForFileSystem());
        }
        return success;
    }

    @Override
    public boolean exists(StorageRequest request) {
        File file = new File(request.getPathForFileSystem());

        // A local hit returns at once, with no S3 call.
        if(file.exists()) return true;

        boolean existsS3 = s3client.doesObjectExist(bucketName, request.getPathForS3());

        if(existsS3) {
            // Always downloads on the calling thread, whatever the sync flag, so the file is on
            // disk by the time true is returned.
            downloadFile(request, true);
        }

        return existsS3;
    }

    private void downloadFile(StorageRequest request, boolean sync) {
        GetObjectRequest s3Request = new GetObjectRequest(bucketName, request.getPathForS3());

        if (sync) {
            s3client.getObject(s3Request, new File(request.getPathForFileSystem()));
        } else {
            s3Executor.submit(() -> s3client.getObject(s3Request, new File(request.getPathForFileSystem())));

        }
    }

    /**
     * Package-level entry point that follows the instance's sync flag.
     */
    void downloadFile(StorageRequest request) {
        downloadFile(request, sync);

    }

    @Override
    public void uploadFile(StorageRequest request) throws StorageException {

        // Only the synchronous branch throws when the local file cannot be opened; the queued
        // branch just logs it.
        if (sync) {
            try (InputStream inputStream = Files.newInputStream(Paths.get(request.getPathForFileSystem()))){
                s3client.putObject(bucketName, request.getPathForS3(), inputStream, null);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
                throw new StorageException("No se localizo el archivo", e);
            }
        } else {
            s3Executor.submit(() -> {
                try (InputStream inputStream = Files.newInputStream(Paths.get(request.getPathForFileSystem()))){
                    s3client.putObject(bucketName, request.getPathForS3(), inputStream, null);
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            });
        }

    }

    @Override
    public void shutdown() {
        super.shutdown();
        if (null != s3Executor) {
            // shutdown lets queued tasks finish. A timeout is only logged, and the tasks that are
            // still running are not cancelled.
            s3Executor.shutdown();
            try {
                boolean success = s3Executor.awaitTermination(30, TimeUnit.SECONDS);
                if (!success) {
                    log.error("Hubo archivos pendientes de sincronizar en {}", bucketName);
                }
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    boolean isSync() {
        return sync;
    }

    boolean isUploadTmp() {
        return uploadTmp;
    }

    /**
     * Instances stay in the map afterwards, so a later getInstance returns the already shut-down
     * object.
     */
    public static void shutdownAll() {
        instances.values().forEach(Storage::shutdown);
    }
}
