/*
 * Offers two static helpers for paths and file names: one drops a single trailing slash from a
 * URL, the other percent-escapes a fixed set of characters in a file name.
 */
package com.obvivia.facturable.toolkit.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase creada para proceso de Utilerias para Archivos
 *
 */

public class FileUtils {

	private static final Logger log = LoggerFactory.getLogger(FileUtils.class);

	/**
	 * Remove last slash string.
	 *
	 * @param url the url
	 * @return the string
	 */
	public static String removeLastSlash(String url) {
		// Only one slash is removed, so "a//" becomes "a/".
		if (url.endsWith("/"))
			return url.substring(0, url.lastIndexOf("/"));
		return url;
	}
	
	public static String encode(String fileName) {
		log.debug("Sin encoding:"+fileName);
		
		// "%" must be escaped first, or the "%" added by later steps would be escaped again (" "
		// would end as "%2520").
		fileName = fileName.replaceAll("%", "%25");
		fileName = fileName.replaceAll("&", "%26");
		fileName = fileName.replaceAll(" ", "%20");
		fileName = fileName.replaceAll("_", "%5F");
		// The regex "\\\\" matches one literal backslash.
		fileName = fileName.replaceAll("\\\\", "%5C");
		fileName = fileName.replaceAll("\t", "%09");
		fileName = fileName.replaceAll("\\#", "%23");
		fileName = fileName.replaceAll("\\?", "%3F");
		fileName = fileName.replaceAll("\\[", "%5B");
		fileName = fileName.replaceAll("\\]", "%5D");
		fileName = fileName.replaceAll("\\{", "%7B");
		fileName = fileName.replaceAll("\\}", "%7D");
		fileName = fileName.replaceAll("\\(", "%28");
		fileName = fileName.replaceAll("\\)", "%29");
		
		log.debug("Con encoding:"+fileName);
		return fileName;
	}
}
