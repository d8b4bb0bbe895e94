/*
 * Base for IStorage implementations that pair an S3 bucket with a local file cache. Both are
 * addressed by the paths a StorageRequest gives. A read uses the local file when present and
 * otherwise fetches from S3. The S3 fetch tries the normal key first and, on a 404 only, retries
 * with the request switched to legacy mode. getFile buffers the download and copies it to the
 * local path, while getAsFile writes it straight there. Subclasses share s3client and bucketName
 * from the constructor. The class also issues presigned GET and PUT URLs, and shutdown releases
 * the client.
 */
package com.obvivia.facturable.toolkit.storage;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.HttpMethod;
import com.amazonaws.Protocol;
import com.amazonaws.SdkClientException;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

abstract class AbstractStorage implements IStorage {

	protected AmazonS3 s3client;
	protected String bucketName;

	AbstractStorage(String accessKey, String secretKey, String bucketName) {

		BasicAWSCredentials creds = new BasicAWSCredentials(accessKey, secretKey);

		ClientConfiguration clientConfig = new ClientConfiguration();
		clientConfig.setProtocol(Protocol.HTTPS);
		// Allows up to 300 pooled HTTP connections, shared by every call on this client.
		clientConfig.setMaxConnections(300);

		AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(creds))
				.withClientConfiguration(clientConfig);
		// storage.endpoint names an S3-compatible server, addressed path-style; unset, Amazon S3.
		String endpoint = FacturableProperties.INSTANCE.STORAGE_ENDPOINT;
		// Path-style access puts the bucket in the URL path instead of the host name.
		this.s3client = (endpoint == null || endpoint.isEmpty() ? builder.withRegion(Regions.US_EAST_1)
				: builder.withEndpointConfiguration(new EndpointConfiguration(endpoint, Regions.US_EAST_1.getName())).withPathStyleAccessEnabled(true)).build();
		
		this.bucketName = bucketName;

	}

	@Override
	public InputStream getFile(final StorageRequest request) throws StorageException {
		try {
			// Remote-only requests bypass the local cache in both directions: they never read it
			// and never write it.
			if (request.isRemoteOnly()) {
				return getFileRemote(request);
			} else {
				// A missing local file throws FileNotFoundException, which the first catch turns
				// into an S3 download.
				return new FileInputStream(request.getPathForFileSystem());
			}
		} catch (FileNotFoundException ex) {
			try {
				InputStream objectData = null;
				try {
					objectData = s3client.getObject(bucketName, request.getPathForS3()).getObjectContent();
				} catch (AmazonS3Exception s3e) {
					if (s3e.getStatusCode() != 404) {
						throw new StorageException("No se pudo descargar el archivo : " + request, s3e);
					}

					// Only a 404 leads to this legacy-key retry. If the retry also fails, its
					// AmazonS3Exception is an SdkClientException and is wrapped in the catch
					// below.
					objectData = s3client
							.getObject(bucketName, request.setLegacyMode(true).getPathForS3())
							.getObjectContent();
				}

				if (objectData != null) {
					// The object is buffered once in memory. One stream over the buffer goes to
					// the caller and another fills the cache file.
					byte[] raw = IOUtils.toByteArray(objectData);
					InputStream returnIS = new ByteArrayInputStream(raw);
					// FileUtils creates any missing parent directories of the cache path before
					// writing.
					FileUtils.copyInputStreamToFile(new ByteArrayInputStream(raw),
							new File(request.getPathForFileSystem()));
					objectData.close();
					return returnIS;
				} else {
					throw new StorageException("Error al descargar el archivo");
				}

			} catch (SdkClientException | IOException e) {
				throw new StorageException("Error al abrir el request : " + request.toString(), e);
			}
		} catch (IOException e) {
			// This reaches IOExceptions raised by getFileRemote on the remote-only path.
			throw new StorageException("Error al descargar el archivo: " + request, e);
		}
	}

	private InputStream getFileRemote(final StorageRequest request) throws IOException, StorageException {

		InputStream objectData = null, returnInputStream = null;

		try {
			objectData = s3client.getObject(bucketName, request.getPathForS3()).getObjectContent();
		} catch (AmazonS3Exception s3e) {
			if(s3e.getStatusCode() != 404) {
				throw new StorageException("No se pudo descargar el archivo : " + request, s3e);
			}
			objectData = s3client
					.getObject(bucketName, request.setLegacyMode(true).getPathForS3()).getObjectContent();
		}

		if (objectData != null) {
			// The whole object is read into memory before the S3 stream is closed, so the returned
			// stream holds no connection.
			returnInputStream = new ByteArrayInputStream(IOUtils.toByteArray(objectData));
			objectData.close();
			return returnInputStream;
		} else {
			throw new StorageException("No se pudo descargar el archivo : " + request);
		}
	}

	@Override
	public File getAsFile(final StorageRequest request) throws StorageException {
		// Only existence is checked, so a cached file is returned without comparing it with S3.
		File cached = new File(request.getPathForFileSystem());
		
		if(!cached.exists()) {
			
			GetObjectRequest s3Request = new GetObjectRequest(bucketName, request.getPathForS3());
	
			try {
				// The SDK streams the object directly into the cache file.
				s3client.getObject(s3Request, cached);
			} catch (final AmazonS3Exception s3e) {
				if(404 != s3e.getStatusCode()) {
					throw new StorageException("No se pudo descargar el archivo : " + request, s3e);
				} else {
					s3Request = new GetObjectRequest(bucketName, request.setLegacyMode(true).getPathForS3());
					
					try {
						s3client.getObject(s3Request, cached);

					} catch(final AmazonS3Exception s3e2) {
						throw new StorageException("No se pudo descargar el archivo : " + request, s3e);
					}
				}
			}
		}
		
		return cached;
	}

	public boolean existsLocal(final StorageRequest request) {
		File file = new File(request.getPathForFileSystem());
		return file.exists();
	}

	/**
	 * After this the shared client cannot serve further calls.
	 */
	public void shutdown() {
		if (s3client != null) {
			s3client.shutdown();
		}
	}

	public URL getSignedGetUrl(final StorageRequest sr, final long duration) {
		return getSignedUrl(sr, duration, HttpMethod.GET);
	}

	public URL getSignedPutUrl(final StorageRequest sr, final long duration) {
		return getSignedUrl(sr, duration, HttpMethod.PUT);
	}

	/**
	 * duration is in milliseconds from now. For example, 60000 makes the URL expire one minute
	 * after this call.
	 */
	private URL getSignedUrl(final StorageRequest sr, final long duration, final HttpMethod method) {
		Date expiration = new Date();
		long msec = expiration.getTime();
		msec += duration;
		expiration.setTime(msec);

		GeneratePresignedUrlRequest signedRequest = new GeneratePresignedUrlRequest(bucketName, sr.getPathForS3())
				.withMethod(method).withExpiration(expiration);

		// The URL is signed locally with the client's credentials, and no request is sent to S3.
		return s3client.generatePresignedUrl(signedRequest);
	}

}
