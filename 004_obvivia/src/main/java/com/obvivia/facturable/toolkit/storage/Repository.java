/*
 * Fixed set of storage areas, each tied to the folder name returned by getPath.
 */
package com.obvivia.facturable.toolkit.storage;

public enum Repository {
	FILES("files"),
	REPORTS("reports"),
	CERTS("certs"),
	TRASH("trash"),
	TMP("tmp"),
	TEMPLATES("templates"),
	ASSETS("assets");
	
	private String path;
	
	private Repository(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return this.path;
	}
}
