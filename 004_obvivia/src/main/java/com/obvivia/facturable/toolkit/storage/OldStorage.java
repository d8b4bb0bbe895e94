package com.obvivia.facturable.toolkit.storage;

import java.io.File;
import java.io.InputStream;

@Deprecated
public interface OldStorage {

    /**
     * Obtiene un archivo a partir de su ruta
     *
     * @param fileName
     * @return
     * @throws StorageException
     */
    public InputStream getFile(String fileName) throws StorageException;

    /**
     * Returns the name the file was actually stored under, which may differ from fileName.
     */
    public String putFile(InputStream file, String fileName) throws StorageException;

    /**
     *
     * Crear uno o mas niveles de folders
     *
     * @param directory
     * @return
     */
    public boolean mkdirs(String directory) throws StorageException;

    public String[] list(String directory) throws StorageException;

    /**
     * Returns false when the file was not deleted.
     */
    public boolean deleteFile(String fileName) throws StorageException;

    /**
     * Paths in this interface are relative to the storage root of the implementation.
     */
    public boolean exist(String fileName) throws StorageException;

    public File getAsFile(String path) throws StorageException;

    public void moveFile(String oldName, String newName) throws StorageException;

    public boolean isDirectory(String path) throws StorageException;

    public boolean isFile(String path) throws StorageException;

}
