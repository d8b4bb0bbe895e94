package com.obvivia.facturable.toolkit.storage;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Older storage over a single S3 bucket. Paths are normalized by removing one leading slash and
 * collapsing double slashes.
 */
@Deprecated
public class AmazonS3Storage implements OldStorage {

    private static final Logger log = LoggerFactory.getLogger(AmazonS3Storage.class);
	private AmazonS3 cliente = null;
	private String bucketName = "";

	public AmazonS3Storage(String accessKey, String secretKey, String bucketName) {

		BasicAWSCredentials creds = new BasicAWSCredentials(accessKey, secretKey);

		ClientConfiguration clientConfig = new ClientConfiguration();
		clientConfig.setProtocol(Protocol.HTTPS);
		clientConfig.setMaxConnections(300);

		cliente = AmazonS3ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(creds))
				.withClientConfiguration(clientConfig).withRegion(Regions.US_EAST_1).build();

		this.bucketName = bucketName;

	}

	public InputStream getFile(String fileName) throws StorageException {
		InputStream returnInputStream = null;

		try {
			log.debug("bucket: " + bucketName + " file: " + fileName);
			if (fileName.startsWith("/")) {
				fileName = fileName.substring(1);
			}
			// Only one pass is made, so "a///b" becomes "a//b".
			fileName = fileName.replace("//", "/");
			
			InputStream objectData = cliente.getObject(bucketName, fileName).getObjectContent();
						
			returnInputStream = new ByteArrayInputStream(IOUtils.toByteArray(objectData));
			objectData.close();
			
			return returnInputStream;
		} catch (AmazonClientException | IOException e ) {
			throw new StorageException("Error al abrir el archivo : " + fileName + " :: " + e.getMessage());
		}
	}

	public String putFile(InputStream file, String fileName) throws StorageException {
		log.debug("bucket: " + bucketName + " file: " + fileName);
		if (fileName.startsWith("/")) {
			fileName = fileName.substring(1);
		}
		fileName = fileName.replace("//", "/");
		// Null metadata leaves the content length unknown to the client, which may then buffer the
		// stream to find it.
		cliente.putObject(this.bucketName, fileName, file, null);
		return fileName;
	}

	/**
	 * Always true; S3 has no empty directories to create.
	 */
	public boolean mkdirs(String directory) throws StorageException {
		// Operacion null - En amazon no se puede crear un directorio vacio
		return true;
	}

	public String[] list(String directory) throws StorageException {
		log.debug("directory solicitado = " + directory);
		ArrayList<String> list = new ArrayList<String>();

		if (directory.startsWith("/")) {
			directory = directory.substring(1);
		}
		// The trailing slash keeps the prefix from matching sibling keys such as "dir2/" when
		// listing "dir".
		if (!directory.endsWith("/")) {
			directory += "/";
		}
		ObjectListing listing = cliente.listObjects(bucketName, directory);

		for (S3ObjectSummary obj : listing.getObjectSummaries()) {
			list.add(obj.getKey());
		}
		// Pages are followed until the listing is no longer truncated, so all keys under the
		// prefix are collected.
		while (listing.isTruncated()) {
			listing = this.cliente.listNextBatchOfObjects(listing);
			for (S3ObjectSummary obj : listing.getObjectSummaries()) {
				list.add(obj.getKey());
			}

		}
		return list.toArray(new String[list.size()]);

	}

	/**
	 * Genera un listado de objetos amazon dentro de an directorio de amazon
	 *
	 * @param directory
	 *            es el directorio al cual se le genera el listado
	 * @param extension
	 *            es la extension para filtrar los archivos del listado
	 */
	public String[] list(String directory, String extension) throws StorageException {
		// Matching is a plain suffix test, so "xml" also matches "fooxml"; a null extension
		// throws.
		log.debug("directory solicitado = " + directory);
		ArrayList<String> list = new ArrayList<String>();

		if (directory.startsWith("/")) {
			directory = directory.substring(1);
		}
		if (!directory.endsWith("/")) {
			directory += "/";
		}
		ObjectListing listing = cliente.listObjects(bucketName, directory);

		for (S3ObjectSummary obj : listing.getObjectSummaries()) {
			if (obj.getKey().endsWith(extension)) {
				list.add(obj.getKey());
			}
		}
		while (listing.isTruncated()) {
			listing = this.cliente.listNextBatchOfObjects(listing);
			for (S3ObjectSummary obj : listing.getObjectSummaries()) {
				if (obj.getKey().endsWith(extension)) {
					list.add(obj.getKey());
				}
			}

		}
		Object[] tmp = list.toArray();
		String[] casteados = new String[tmp.length];
		// Casteo de objetos a String.
		for (int i = 0; i < tmp.length; i++) {
			casteados[i] = (String) tmp[i];
		}
		return casteados;
	}

	/**
	 * Genera un listado de objetos amazon dentro de an directorio de amazon
	 *
	 * @param directory
	 *            es el directorio al cual se le genera el listado
	 * @param contains
	 *            es el patron para saber si se acepta el objeto en el listado
	 * @param extension
	 *            es la extension para filtrar los archivos del listado
	 */
	public String[] list(String directory, String contains, String extension) throws StorageException {
		log.debug("directory solicitado = " + directory);
		ArrayList<String> list = new ArrayList<String>();

		if (directory.startsWith("/")) {
			directory = directory.substring(1);
		}
		if (!directory.endsWith("/")) {
			directory += "/";
		}
		ObjectListing listing = cliente.listObjects(bucketName, directory);

		// Every page applies the same contains and extension filter.
		for (S3ObjectSummary obj : listing.getObjectSummaries()) {
			if (acepta(obj.getKey(), contains, extension)) {
				list.add(obj.getKey());
			}
		}
		while (listing.isTruncated()) {
			listing = this.cliente.listNextBatchOfObjects(listing);
			for (S3ObjectSummary obj : listing.getObjectSummaries()) {
				if (acepta(obj.getKey(), contains, extension)) {
					list.add(obj.getKey());
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}

	private static boolean acepta(String key, String contains, String extension) {
		return (contains == null || key.contains(contains)) && (extension == null || key.endsWith(extension));
	}

	public void deleteDirectory(String directory) throws StorageException {

		if (directory == null || directory.isEmpty()) {
			throw new StorageException("El directorio esta vacio");
		}

		ListObjectsRequest listObjectsRequest = new ListObjectsRequest().withBucketName(bucketName)
				.withPrefix(directory);

		// Pages are followed until the listing is no longer truncated, so every key is deleted.
		ObjectListing objects = cliente.listObjects(listObjectsRequest);

		// The directory exists when at least one key lies under the prefix.
		if (objects.getObjectSummaries().isEmpty()) {
			throw new StorageException("El directorio no existe");
		}

		while (true) {
			for (S3ObjectSummary objectSummary : objects.getObjectSummaries()) {
				cliente.deleteObject(bucketName, objectSummary.getKey());
			}
			if (!objects.isTruncated()) {
				break;
			}
			objects = cliente.listNextBatchOfObjects(objects);
		}

	}

	@Override
	public boolean exist(String fileName) {
		// Defaults to true, so an S3 error other than 404 is logged and reported as existing.
		boolean exists = true;
		if (fileName.startsWith("/")) {
			fileName = fileName.substring(1);
		}
		try {
			exists = cliente.doesObjectExist(bucketName, fileName);
		} catch (AmazonS3Exception s3e) {
			if (s3e.getStatusCode() == 404) {
				exists = false;
			} else {
				log.error(s3e.getMessage(), s3e);
			}
		}

		return exists;

	}

	@Override
	public File getAsFile(String fileName) throws StorageException {

		// Each call downloads to a fresh random directory under /tmp/facturable, so nothing is
		// reused between calls and the copies pile up. The name is normalized first.
		if (fileName.startsWith("/")) {
			fileName = fileName.substring(1);
		}
		fileName = fileName.replace("//", "/");
		File tmp = new File(String.format("/tmp/facturable/%s/%s", UUID.randomUUID().toString(), fileName));
		GetObjectRequest request = new GetObjectRequest(bucketName, fileName);

		try {
			cliente.getObject(request, tmp);
			return tmp;
		} catch (AmazonS3Exception s3e) {
			log.error("no se pudo descargar el objeto", s3e);
			throw new StorageException(s3e);
		}

	}

	@Override
	public boolean deleteFile(String fileName) throws StorageException {

		if (fileName == null || fileName.isEmpty()) {
			throw new StorageException("El nombre de archivo esta vacio");
		}

		if (!exist(fileName)) {
			throw new StorageException("El archivo no existe");
		}

		try {
			if (fileName.startsWith("/")) {
				fileName = fileName.substring(1);
			}
			fileName = fileName.replace("//", "/");
			cliente.deleteObject(bucketName, fileName);
			return true;
		} catch (AmazonS3Exception s3e) {
			log.error("no se pudo borrar el objeto", s3e);
			throw new StorageException(s3e);
		}

	}

	/**
	 * Mueve un archivo de amazon
	 * 
	 * @param oldName es la ruta y nombre existente
	 * @param newName es la ruta y nombre que va a tener el archivo
	 */
	@Override
	public void moveFile(String oldName, String newName) throws StorageException {

		if (oldName.startsWith("/")) {
			oldName = oldName.substring(1);
		}
		oldName = oldName.replace("//", "/");
		if (newName.startsWith("/")) {
			newName = newName.substring(1);
		}
		newName = newName.replace("//", "/");
		
		try {
			
			// S3 has no rename; this copies first and deletes the original only after the copy
			// succeeds.
			cliente.copyObject(bucketName, oldName, bucketName, newName);
			cliente.deleteObject(bucketName, oldName);
			
		} catch (AmazonS3Exception s3e) {
			log.error("no se pudo mover el objeto " + oldName + " a " + newName, s3e);
			throw new StorageException(s3e);
		}

	}

	@Override
	public boolean isDirectory(String path) throws StorageException {
		log.debug("bucket: " + bucketName + " file: " + path);
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		path = path.replace("//", "/");
				
		ObjectListing ol = cliente.listObjects(bucketName, path);
		
		// More than one key under the path counts as a directory; isFile checks for an exact
		// key match.
		if (ol.getObjectSummaries().size() > 1) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean isFile(String path) throws StorageException {
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		path = path.replace("//", "/");
		
		ObjectListing ol = cliente.listObjects(bucketName, path);
		
		for (S3ObjectSummary obj : ol.getObjectSummaries()) {
			if (obj.getKey().equals(path)) {
				return true;
			}
		}
		
		return false;
	}

}
