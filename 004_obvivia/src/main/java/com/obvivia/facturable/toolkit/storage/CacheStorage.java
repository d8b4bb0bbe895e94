/*
 * Layers a FileSystemStorage rooted at /tmp in front of a second OldStorage. Reads and existence
 * checks try the local store first and fall back to the second store. Writes and deletes go to
 * both stores, moves go only to the second, and mkdirs, isDirectory and isFile ask only the local
 * store.
 */
package com.obvivia.facturable.toolkit.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class CacheStorage implements OldStorage {

	private OldStorage fileSystemStorage = new FileSystemStorage("/tmp");
	private OldStorage amazonStorage;

	@Override
	public InputStream getFile(String fileName) throws StorageException {

		try {
			// Any local StorageException is discarded, and the remote store is asked instead. Only
			// a remote error reaches the caller.
			return fileSystemStorage.getFile(fileName);
		} catch (StorageException ex) {

			try {

				return amazonStorage.getFile(fileName);

			} catch (StorageException ex1) {
				throw ex1;
			}
		}

	}

	@Override
	public File getAsFile(String fileName) throws StorageException {

		try {
			return fileSystemStorage.getAsFile(fileName);
		} catch (StorageException ex) {
			try {
				return amazonStorage.getAsFile(fileName);
			} catch (StorageException ex1) {
				throw ex1;
			}
		}

	}

	@Override
	public String putFile(InputStream file, String fileName) throws StorageException {

		String resultFileName = "";
		try {
			resultFileName = fileSystemStorage.putFile(file, fileName);
		} catch (StorageException ex) {
			// The S3 write in finally runs even after a local failure; it reads the stored local copy.
			throw ex;
		} finally {
			try {
				// The remote copy is read back from the stored local file, because the local write
				// has already consumed the caller's stream.
				try (InputStream stored = fileSystemStorage.getFile(resultFileName)) {
					amazonStorage.putFile(stored, fileName);
				} catch (IOException closeEx) {
					// closing the local copy failed; the S3 write has already completed
				}
			} catch (StorageException ex1) {
				throw ex1;
			}
		}
		return resultFileName;
	}

	@Override
	public boolean deleteFile(String fileName) throws StorageException {
		

		try {
			fileSystemStorage.deleteFile(fileName);
		} catch (StorageException ex) {
			throw ex;
		} finally {
			try {
				// The remote delete runs even after the local delete throws. An exception raised
				// here replaces the local one.
				amazonStorage.deleteFile(fileName);
			} catch (StorageException ex1) {
				throw ex1;
			}
		}
		
		return true;

	}

	@Override
	public void moveFile(String oldName, String newName) throws StorageException {

		try {
			// Only the remote store is moved, so a local copy under oldName stays where it was.
			amazonStorage.moveFile(oldName, newName);
		} catch (StorageException ex) {
			throw ex;
		}

	}

	@Override
	public boolean mkdirs(String directory) throws StorageException {
		return fileSystemStorage.mkdirs(directory);
	}

	@Override
	public String[] list(String directory) throws StorageException {
		String[] resultado = fileSystemStorage.list(directory);
		// The remote store is consulted only when the local listing is empty. A non-empty local
		// listing is returned alone.
		if (resultado.length == 0) {
			resultado = amazonStorage.list(directory);
		}
		return resultado;
	}

	@Override
	public boolean exist(String fileName) throws StorageException {
		boolean resultado = fileSystemStorage.exist(fileName);
		if (!resultado) {
			resultado = amazonStorage.exist(fileName);
		}
		return resultado;
	}

	@Override
	public boolean isDirectory(String path) throws StorageException {
		
		return fileSystemStorage.isDirectory(path);
		
	}

	@Override
	public boolean isFile(String path) throws StorageException {
		
		return fileSystemStorage.isFile(path);
		
	}

}
