package com.frame.admin.core.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stored file: id (null for a temp file), name and path relative to the file root.
 */
public class FileItem {
    private Long id;
    private String name;
    private String path;
    private final String root;

    public FileItem(Long id, String name, String path, String root) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.root = root;
    }

    /** The file; a path that is already absolute (set by callers) is used as it is. */
    public File getFile() {
        File f = new File(path);
        // A relative path is resolved against root, e.g. root /data with path a/b.png gives
        // /data/a/b.png.
        return f.isAbsolute() ? f : new File(root, path);
    }

    /** Opens the file for writing, creating its folder. */
    public OutputStream openOutpuStream() throws IOException {
        File f = getFile();
        // An existing folder is fine. If the folder cannot be made, the failure surfaces when
        // FileOutputStream opens the file.
        f.getParentFile().mkdirs();
        return new FileOutputStream(f);
    }

    /** Writes the file's bytes to out. */
    public void copy(OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(getFile())) {
            in.transferTo(out);
        }
        // out is flushed but not closed; the caller owns it.
        out.flush();
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
