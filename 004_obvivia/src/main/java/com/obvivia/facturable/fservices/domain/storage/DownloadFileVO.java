/*
 * Carries the settings for fetching one stored file: its name, the repository it lives in, an
 * optional subfolder and a remote-only flag, read and written through plain accessors with no
 * checks.
 */
package com.obvivia.facturable.fservices.domain.storage;

import com.obvivia.facturable.toolkit.storage.Repository;

public class DownloadFileVO {
	private String fileName;
	private Repository repository;
	private String subFolder;
    /**
     * Starts false, so a download is remote-only only when a caller sets it.
     */
    private boolean remoteOnly = false;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public Repository getRepository() {
		return repository;
	}
	public void setRepository(Repository repository) {
		this.repository = repository;
	}
	public String getSubFolder() {
		return subFolder;
	}
	public void setSubFolder(String subFolder) {
		this.subFolder = subFolder;
	}
    public boolean isRemoteOnly() { return remoteOnly; }
    public void setRemoteOnly(boolean remoteOnly) { this.remoteOnly = remoteOnly; }
}
