package com.obvivia.facturable.aws.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.HttpMethod;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class S3Storage{

    private static final Logger log = Logger.getLogger(S3Storage.class);

    private static final String awsCredentials = "S3AwsCredentials.properties";
	
	private final AmazonS3 s3Client;
	
	private final AmazonS3 signingClient;
	
	public S3Storage() {
		PropertiesCredentials creds = getAwsCredentials();
		s3Client = AmazonS3ClientBuilder.standard()
										.withCredentials(new AWSStaticCredentialsProvider(creds))
										.withRegion(Regions.US_EAST_1).build();
		signingClient = AmazonS3ClientBuilder.standard()
										.withCredentials(new AWSStaticCredentialsProvider(creds))
										.withPathStyleAccessEnabled(true)
										.withRegion(Regions.US_EAST_1).build();
	}
	
	public S3Storage(String accessKey, String secretKey) {
	    BasicAWSCredentials creds = new BasicAWSCredentials(accessKey, secretKey);
	    s3Client = AmazonS3ClientBuilder.standard()
	    								.withCredentials(new AWSStaticCredentialsProvider(creds))
                                        .withRegion(Regions.US_EAST_1).build();
	    signingClient = AmazonS3ClientBuilder.standard()
	    								.withCredentials(new AWSStaticCredentialsProvider(creds))
	    								.withPathStyleAccessEnabled(true)
                                        .withRegion(Regions.US_EAST_1).build();
	}
	
	/**
	 * Reads the properties file from the classpath on every call.
	 */
	private PropertiesCredentials getAwsCredentials() throws S3RemoteException {
		try {
			return new PropertiesCredentials(this.getClass().getClassLoader().getResourceAsStream(awsCredentials));
		} catch (IOException e) {
			// The IOException is not attached as cause, so only this message reaches the caller.
			throw new S3RemoteException("No se encontraron las credenciales de autenticacion");
		}
	}

    public void putFile(File file, String bucket, String folder) throws S3RemoteException {
		try {
            // The key is folder and name joined directly, so folder must already end with "/" for
            // a nested key; "docs" plus "a.pdf" gives "docsa.pdf".
            s3Client.putObject(
                    bucket,
                    folder + file.getName(),
                    file
            );
		} catch (AmazonServiceException ase) {
			throw processAmazonServiceException(ase);
		} catch (AmazonClientException ace) {
			throw processAmazonClientException(ace);
		}
    }
	
	public void putFiles(File[] files, String bucket, String folder) throws S3RemoteException {
		for (File fileEntry : files) {
			putFile(fileEntry, bucket, folder);
		}
    }

    /**
     * Unlike the File overload, this inserts "/" between folder and name; a null or empty folder
     * uses the name alone as key.
     */
    public void putFile(InputStream file, String bucket, String folder, String fileName) throws S3RemoteException {
        try {
            String key = fileName;
            if(folder != null && !folder.equals("")) {
                key = String.format("%s/%s", folder, fileName);
            }

            // Null metadata leaves the SDK without a content length for the stream.
            s3Client.putObject(bucket, key, file, null);
        } catch (AmazonServiceException ase) {
            throw processAmazonServiceException(ase);
        } catch (AmazonClientException ace) {
            throw processAmazonClientException(ace);
        }
    }

	public InputStream getFileAsStream(String fileName, String bucket, String folder) throws S3RemoteException{
		try {
			String objectkey = "";
			// Folder is dereferenced here before the null check below, so a null folder throws
			// NullPointerException.
			if(folder.startsWith("/")) folder = folder.substring(1);
			// One leading slash is stripped so "/docs" and "docs" map to the same key "docs/name".
			if(folder != null && !folder.equals("")) objectkey = folder + "/";
			objectkey += fileName;
			// The caller owns the returned stream and must close it to release the connection.
			return s3Client.getObject(bucket, objectkey).getObjectContent();
		} catch (AmazonServiceException ase) {
			throw processAmazonServiceException(ase);
		} catch (AmazonClientException ace) {
			throw processAmazonClientException(ace);
		}
	}

    /**
     * Method that find file name of type extension
     * @param prefix The prefix of file to find
     * @param bucket The bucket where find the file
     * @param folder The folder where find the file
     * @param extension The extension of file
     * @return fileName if found otherwise return null
     * @throws S3RemoteException
     */
    public String findFile(String prefix, String bucket, String folder, String extension) throws S3RemoteException {
        try {
            String ruta = prefix;
            // Folder must not be null; an empty folder searches from the bucket root.
            if (!folder.isEmpty()) {
                ruta = String.format("%s/%s", folder, prefix);
            }
    
            ListObjectsRequest listObjectsRequest = new ListObjectsRequest().withBucketName(bucket).withPrefix(ruta)
                    .withDelimiter("/");
            ObjectListing objects = s3Client.listObjects(listObjectsRequest);
    
            // Only the first listing page is read, so a match beyond it is not found.
            for (S3ObjectSummary obj : objects.getObjectSummaries()) {
                // Returns the first key in listing order that ends with the extension, or null
                // when none does.
                if (obj.getKey().endsWith(extension)) {
                    return obj.getKey();
                }
            }
            return null;
        } catch (AmazonServiceException ase) {
            throw processAmazonServiceException(ase);
        } catch (AmazonClientException ace) {
            throw processAmazonClientException(ace);
        }
	}

	/**
	 * Method that returns a signed URL to download the file
	 * @param fileName The file name
	 * @param bucket The file bucket
	 * @param duration Validity of the signature in milliseconds
	 * @throws S3RemoteException
     * @return the signed URL
	 */
    public URL getSignedGetUrl(String fileName, String bucket, long duration) throws S3RemoteException {
        return getSignedUrl(fileName, bucket, duration, HttpMethod.GET);
    }

    /**
     * Method that returns a signed URL to upload the file
     * @param fileName The file name
     * @param bucket The file bucket
     * @param duration Validity of the signature in milliseconds
     * @throws S3RemoteException
     * @return the signed URL
     */
    public URL getSignedPutUrl(String fileName, String bucket, long duration) throws S3RemoteException {
        return getSignedUrl(fileName, bucket, duration, HttpMethod.PUT);
    }

    /**
     * Private method that returns a signed URL to upload/download the file
     * @param fileName The file name
     * @param bucket The file bucket
     * @param duration Validity of the signature in milliseconds
     * @param method The HTTP method the URL is signed for
     * @throws S3RemoteException
     * @return the signed URL
     */
    private URL getSignedUrl(String fileName, String bucket, long duration, HttpMethod method) throws S3RemoteException {
		log.debug("fileName: " + fileName);
        // Expiration is now plus duration in milliseconds; a duration of 60000 gives a URL valid
        // for one minute.
        Date expiration = new Date();
        long msec = expiration.getTime();
        msec += duration;
        expiration.setTime(msec);
        log.debug("Expiration: " + expiration);

        GeneratePresignedUrlRequest signedRequest = new GeneratePresignedUrlRequest(bucket, fileName)
                .withMethod(method).withExpiration(expiration);

        // Uses the instance's path-style client, built with the same credentials as s3Client.
        return signingClient.generatePresignedUrl(signedRequest);
	}
	
	
	/**
	 * Obtiene un archivo de s3 y lo copia en el file system para 
	 * poder ser usado localmente
	 * @param fileName
	 * @param bucket
	 * @param folder
	 * @return la ruta del archivo temporal
	 */
	public String getFileTempPath(String fileName, String bucket, String folder) {
		// The local path mirrors folder and name under /tmp, so a folder of "a/b" yields
		// "/tmp/a/b/name".
		String path = String.format("/tmp/%s/%s", folder, fileName);
		InputStream tempIS = getFileAsStream(fileName, bucket, folder);		
		File tempFile = new File(path);
		
		try {
			// The stream from S3 is passed in and read to the end before the method returns.
			FileUtils.copyInputStreamToFile(tempIS, tempFile);
		} catch (IOException e) {			
			throw new S3RemoteException("No se pudo guardar el archivo temporal", e);
		}
		
		return path;
	}
	
	/**
	 * Copia un archivo
	 * @param bucket
	 * @param sourceFileName
	 * @param sourceFolder
	 * @param destinationFileName
	 * @param destinationFolder
	 */
	public void copyFile(String bucket, String sourceFileName, String sourceFolder, String destinationFileName, String destinationFolder) {
        try {
            String sourceKey = sourceFileName;
            if(sourceFolder != null && !sourceFolder.equals("")) {
            	sourceKey = String.format("%s/%s", sourceFolder, sourceFileName);
            }
            
            String destinationKey = destinationFileName;
            if(destinationFolder != null && !destinationFolder.equals("")) {
            	destinationKey = String.format("%s/%s", destinationFolder, destinationFileName);
            }
            
            // Source and destination stay in the same bucket; an empty folder places the key at
            // the bucket root.
            s3Client.copyObject(bucket, sourceKey, bucket, destinationKey);

        } catch (AmazonServiceException ase) {
            throw processAmazonServiceException(ase);
        } catch (AmazonClientException ace) {
            throw processAmazonClientException(ace);
        }
	}
	
	/**
	 * Mueve un archivo
	 * @param bucket
	 * @param sourceFileName
	 * @param sourceFolder
	 * @param destinationFileName
	 * @param destinationFolder
	 */
	public void moveFile(String bucket, String sourceFileName, String sourceFolder, String destinationFileName, String destinationFolder) {
        try {
            String sourceKey = sourceFileName;
            if(sourceFolder != null && !sourceFolder.equals("")) {
            	sourceKey = String.format("%s/%s", sourceFolder, sourceFileName);
            }
            
            String destinationKey = destinationFileName;
            if(destinationFolder != null && !destinationFolder.equals("")) {
            	destinationKey = String.format("%s/%s", destinationFolder, destinationFileName);
            }
            
            // The copy runs before the delete, so a failed copy leaves the source untouched.
            s3Client.copyObject(bucket, sourceKey, bucket, destinationKey);
            
            // If the delete fails after a good copy, the object exists in both places.
            s3Client.deleteObject(bucket, sourceKey);
        } catch (AmazonServiceException ase) {
            throw processAmazonServiceException(ase);
        } catch (AmazonClientException ace) {
            throw processAmazonClientException(ace);
        }
	}
	
	/**
	 * Logs the service details and returns, not throws, the wrapper, so callers write throw and
	 * keep flow visible to the compiler.
	 */
	private S3RemoteException processAmazonServiceException(AmazonServiceException ase) {
		 log.error("Caught an AmazonServiceException, which means your request made it "
                 + "to Amazon S3, but was rejected with an error response"
                 + " for some reason.");
         log.error("Error Message:    " + ase.getMessage());
         log.error("HTTP Status Code: " + ase.getStatusCode());
         log.error("AWS Error Code:   " + ase.getErrorCode());
         log.error("Error Type:       " + ase.getErrorType());
         log.error("Request ID:       " + ase.getRequestId());
        
        return new S3RemoteException(ase.getMessage(),ase);
	}
	
	/**
	 * Client-side failures carry no status or request ID, so only the message is logged.
	 */
	private S3RemoteException processAmazonClientException(AmazonClientException ace) {
		log.error("Caught an AmazonClientException, which means the client encountered "
                + "a serious internal problem while trying to communicate with S3, "
                + "such as not being able to access the network.");
        log.error("Error Message: " + ace.getMessage());
        return new S3RemoteException(ace.getMessage(),ace);
	}

}
