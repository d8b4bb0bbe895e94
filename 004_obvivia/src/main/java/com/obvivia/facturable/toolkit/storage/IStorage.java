/*
 * Newer storage contract in which every operation takes a request object, StorageRequest or
 * StoragePutRequest for writes, instead of the plain path strings used by OldStorage.
 */
package com.obvivia.facturable.toolkit.storage;

import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.File;
import java.io.InputStream;

public interface IStorage {

    public InputStream getFile(StorageRequest request) throws StorageException;

    public String putFile(StoragePutRequest request) throws StorageException;

    public boolean deleteFile(StorageRequest request) throws StorageException;

    public boolean exists(StorageRequest request) throws StorageException;

    public File getAsFile(StorageRequest request) throws StorageException;

    public void uploadFile(StorageRequest request) throws StorageException;

}
