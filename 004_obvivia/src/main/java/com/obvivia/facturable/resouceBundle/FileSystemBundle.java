/*
 * Supplies the filesystem.* keys for unzip and path-check messages. Each is resolved through
 * ResourceBundleUtil.getString, which returns the key string itself when the shared bundle has no
 * entry.
 */
package com.obvivia.facturable.resouceBundle;

public enum FileSystemBundle implements IBundle {

	UNZIP_NO_DESCOMPRIME("filesystem.unzip.noDescomprime"),
	UNZIP_INVALID_CEN_HEADER_ENCRYPTED_ENTRY("filesystem.unzip.invalidCENHeader.encryptedEntry"),
	UNZIP_ERROR_IN_OPENING_ZIP_FILE("filesystem.unzip.errorInOpeningZipFile"),
	UNZIP_ZIP_ENCRIPTADO("filesystem.unzip.archivoEncriptado"),
	UNZIP_ZIP_ARCHIVO_DEMASIADO_GRANDE("filesystem.unzip.mayor32GB"),
	/**
	 * The dev and prd variants are separate keys, so each needs its own properties entry. Defining
	 * only the dev text leaves the prd constant returning its raw key.
	 */
	IS_DIRECTORY_DEV_URI_SINTAX_EXCEPTION("filesystem.isDirectory.dev.uriSintaxException"),
	IS_DIRECTORY_PRD_URI_SINTAX_EXCEPTION("filesystem.idDirectory.prd.uriSintaxException"),
	IS_FILE_DEV_URI_SINTAX_EXCEPTION("filesystem.isFile.dev.uriSintaxException"),
	IS_FILE_PRD_URI_SINTAX_EXCEPTION("filesystem.isFile.prd.uriSintaxException"),
	FIND_FILES_PRD_URI_SINTAX_EXCEPTION("filesystem.findFiles.prd.uriSintaxException"),
	NO_EXISTE("filesystem.noExiste");

	private final String key;

	private FileSystemBundle(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

}
