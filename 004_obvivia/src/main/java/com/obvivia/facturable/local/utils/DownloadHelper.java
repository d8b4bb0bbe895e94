/*
 * Fetches files from a remote download service into local storage repositories and builds
 * StorageRequest objects that point at the local copy. Each method looks up DownloadService
 * through BeanUtil on every call and checks SessionHelper.isOnline(); when offline, no remote call
 * is made and a request is still built where one is returned. The armaRequest variants first ask
 * Storage whether the file already exists locally and download only if it does not. The TMP
 * methods download whenever the session is online.
 */
package com.obvivia.facturable.local.utils;

import com.obvivia.facturable.fservices.domain.storage.DownloadFileVO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.services.rest.DownloadService;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class DownloadHelper {

	/**
	 * When online, only the text after the last "/" is sent as the file name: "a/b/x.pdf" becomes
	 * "x.pdf", and a name with no slash is kept whole because lastIndexOf gives -1. The value
	 * returned is then the service result's message. When offline, fullPath comes back unchanged.
	 */
	public static String downlowadTmp(String fullPath) {

		DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
		if (SessionHelper.isOnline()) {
			DownloadFileVO vo = new DownloadFileVO();
			vo.setRepository(Repository.TMP);
			vo.setFileName(fullPath.substring(fullPath.lastIndexOf("/") + 1));
			ResultadoWS resultado = downloadService.downloadFile(vo, SessionHelper.getDbSession());
			return resultado.getMensaje();
		}
		return fullPath;
	}

	/**
	 * relativePath is sent as is, with no stripping of directories. The download result is
	 * ignored, and the returned request always targets TMP with the current db session.
	 */
	public static StorageRequest armaTmpRequest(String relativePath) {
		DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
		if (SessionHelper.isOnline()) {
			DownloadFileVO vo = new DownloadFileVO();
			vo.setRepository(Repository.TMP);
			vo.setFileName(relativePath);
			downloadService.downloadFile(vo, SessionHelper.getDbSession());
		}
		return new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(relativePath);
	}

	/**
	 * local is used only for the existence check. A fresh request with the same session,
	 * repository and name is returned, so a download runs only when the session is online and the
	 * file is missing locally.
	 */
	public static StorageRequest armaRequest(Repository repository, String relativePath) {
		DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
		StorageRequest local = new StorageRequest(SessionHelper.getDbSession(), repository).setFileName(relativePath);
		if (SessionHelper.isOnline() && !Storage.getInstance().existsLocal(local)) {
			DownloadFileVO vo = new DownloadFileVO();
			vo.setRepository(repository);
			vo.setFileName(relativePath);
			downloadService.downloadFile(vo, SessionHelper.getDbSession());
		}
		return  new StorageRequest(SessionHelper.getDbSession(), repository).setFileName(relativePath);
		
	}

	/**
	 * Works like armaRequest but first reduces fullPath to its last segment, so "dir/sub/f.xml" is
	 * checked, downloaded and requested as "f.xml".
	 */
	public static StorageRequest armaRequestFullPath(Repository repository, String fullPath) {
		DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
		String relativePath = fullPath.substring(fullPath.lastIndexOf("/") + 1);
		StorageRequest local = new StorageRequest(SessionHelper.getDbSession(), repository).setFileName(relativePath);
		if (SessionHelper.isOnline() && !Storage.getInstance().existsLocal(local)) {
			DownloadFileVO vo = new DownloadFileVO();
			vo.setRepository(repository);
			vo.setFileName(relativePath);
			downloadService.downloadFile(vo, SessionHelper.getDbSession());
		}
		return new StorageRequest(SessionHelper.getDbSession(), repository).setFileName(relativePath);
	}
	
	/**
	 * This differs from the two-argument overload only in setting remoteOnly on the request given
	 * to existsLocal. The returned request is built the same way as there.
	 */
	public static StorageRequest armaRequestFullPath(Repository repository, String fullPath, boolean remoteOnly) {
		DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
		String relativePath = fullPath.substring(fullPath.lastIndexOf("/") + 1);
		StorageRequest local = new StorageRequest(SessionHelper.getDbSession(), repository).setFileName(relativePath).setRemoteOnly(remoteOnly);
		if (SessionHelper.isOnline() && !Storage.getInstance().existsLocal(local)) {
			DownloadFileVO vo = new DownloadFileVO();
			vo.setRepository(repository);
			vo.setFileName(relativePath);
			downloadService.downloadFile(vo, SessionHelper.getDbSession());
		}
		return new StorageRequest(SessionHelper.getDbSession(), repository).setFileName(relativePath);
	}
	
	/**
	 * When offline, the call does nothing and raises no error, so callers get no signal that
	 * nothing was uploaded.
	 */
	public static void uploadTmpFile(StorageRequest sr) {
		DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
		if (SessionHelper.isOnline()) {
			downloadService.uploadTmpFile(sr);
		}
	}
	
	
	/**
	 * Uses the same online guard as uploadTmpFile and delegates to the service's lector upload.
	 */
	public static void uploadLectorFile(StorageRequest sr) {
		DownloadService downloadService = BeanUtil.getBean(DownloadService.class);
		if (SessionHelper.isOnline()) {
			downloadService.uploadLectorFile(sr);
		}
	}


}
