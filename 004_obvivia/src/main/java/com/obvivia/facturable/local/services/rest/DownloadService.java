/*
 * Moves files between the remote server's session endpoints and local storage. downloadFile posts
 * a file descriptor, receives the file as bytes and writes them through Storage to the location
 * its StorageRequest describes, reporting the result as a ResultadoWS. The upload methods send a
 * locally stored file under the form field fileU to a tmp or lector endpoint.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.fservices.domain.storage.DownloadFileVO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.HttpClientErrorException;

public class DownloadService extends AbstractRestService {

	private static final Logger logger = LoggerFactory.getLogger(DownloadService.class);

	/**
	 * Built from the inherited baseUrl when the instance is created; the trailing slash lets each
	 * suffix be appended directly, e.g. download becomes baseUrl/session/download.
	 */
	private final String url = String.format("%s/session/", baseUrl);

	public ResultadoWS downloadFile(DownloadFileVO vo, DBSessionTO session) {
		// Built before the request so its file-system path can be returned on success.
		StorageRequest sr = new StorageRequest(session, vo.getRepository()).setSubFolder(vo.getSubFolder())
				.setFileName(vo.getFileName());
		try {
			// The whole file is held in memory as a byte array before it is written.
			byte[] res = post(url + "download", vo, byte[].class);
			Storage.getInstance().putFile(new StoragePutRequest(sr, new ByteArrayInputStream(res)));
		} catch (HttpClientErrorException e) {
			logger.error(e.getMessage());
			// A 4xx response yields code 0 with a not-found message, and nothing is written to
			// storage.
			return new ResultadoWS(0, 0, "No se encontro el archivo en el servidor");
		} catch (StorageException e) {
			return new ResultadoWS(0, 0, e.getMessage());
		}
		// Code 1 carries the local path where the file was stored.
		return new ResultadoWS(1, 0, sr.getPathForFileSystem());
	}

	public ResultadoWS uploadTmpFile(StorageRequest sr) {
		return upload(url + "upload/files/tmp", "fileU", new File(sr.getPathForFileSystem()), ResultadoWS.class);
	}

	public ResultadoWS uploadLectorFile(StorageRequest sr) {
		// Same as uploadTmpFile, but targets the lector endpoint with remoto=true in the query
		// string.
		return upload(url + "upload/files/lector?remoto=true", "fileU", new File(sr.getPathForFileSystem()), ResultadoWS.class);
	}
}
