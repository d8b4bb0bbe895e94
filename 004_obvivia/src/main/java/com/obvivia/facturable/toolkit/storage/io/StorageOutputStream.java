package com.obvivia.facturable.toolkit.storage.io;

import com.obvivia.facturable.toolkit.storage.StorageException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Writes to the local file of a storage request; Storage.putFile closes it and mirrors the file.
 */
public class StorageOutputStream extends OutputStream {

    private final StorageRequest request;
    private final OutputStream stream;

    /**
     * The file is opened as soon as the object is built, so an instance that is never written
     * still leaves an empty local file.
     */
    public StorageOutputStream(StorageRequest request) throws StorageException {
        this.request = request;
        try {
            // openOutputStream creates missing parent folders and truncates an existing file; a
            // directory or unwritable path raises IOException, rethrown as StorageException.
            this.stream = FileUtils.openOutputStream(new File(request.getPathForFileSystem()));
        } catch (IOException e) {
            throw new StorageException("Error al crear el archivo : " + request, e);
        }
    }

    public StorageRequest getRequest() {
        return request;
    }

    public OutputStream getStream() {
        return stream;
    }

    @Override
    public void write(int b) throws IOException {
        stream.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        stream.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public String toString() {
        return String.valueOf(request);
    }
}
