package com.frame.admin.core.file;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;

import com.frame.admin.core.dao.CoreFileDao;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.ext.config.Constant;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Files under file.local.root, recorded in core_file: &lt;yyyyMMdd&gt;/&lt;uuid&gt;/&lt;name&gt;, or
 * &lt;yyyyMMdd&gt;/&lt;name&gt; when the CoreFile tail "pathuuid" is "false".
 */
@Service
public class FileService {
    @Autowired
    Environment env;
    @Autowired
    CoreFileDao coreFileDao;

    /**
     * Read on every call, so paths resolve against the current setting; when file.local.root is
     * unset the JVM temp directory is used.
     */
    private String root() {
        return env.getProperty(Constant.keyFileLocalRoot, System.getProperty("java.io.tmpdir"));
    }

    /** Records the file and returns the item to write it to; tags are not used. */
    public FileItem createFileItem(CoreFile file, Object tags) {
        String dir = DateUtil.format(new Date(), "yyyyMMdd");
        // Anything but the exact string "false", a missing tail included, adds a uuid folder. Two
        // uploads named a.txt on one day then get <yyyyMMdd>/<uuid1>/a.txt and
        // <yyyyMMdd>/<uuid2>/a.txt.
        if (!"false".equals(file.get("pathuuid"))) {
            dir = dir + "/" + IdUtil.simpleUUID();
        }
        file.setPath(dir + "/" + file.getName());
        file.setCreateTime(new Date());
        // The path must be set before the insert because it is stored in the row. true puts the
        // generated id back on file, and toItem reads it.
        coreFileDao.insert(file, true);
        return toItem(file);
    }

    /** A file under temp/ that is not recorded. */
    public FileItem createFileTemp(String name) {
        // A null id marks the item as unrecorded. The uuid folder keeps temp files with the same
        // name apart.
        return new FileItem(null, name, "temp/" + IdUtil.simpleUUID() + "/" + name, root());
    }

    public CoreFile getCoreFileById(Long id) {
        return coreFileDao.single(id);
    }

    public FileItem getFileItemById(Long id) {
        CoreFile f = getCoreFileById(id);
        return f == null ? null : toItem(f);
    }

    public List<FileItem> queryByBatchId(String batchId) {
        CoreFile q = new CoreFile();
        q.setFileBatchId(batchId);
        // An unknown batch id gives an empty list.
        return coreFileDao.template(q).stream().map(this::toItem).collect(Collectors.toList());
    }

    /** Deletes the record and the file; type is the caller's kind of file. */
    public void removeFile(Long id, String type) {
        CoreFile f = getCoreFileById(id);
        if (f != null) {
            // The row is removed first and the result of File.delete is ignored. A file that
            // cannot be deleted therefore stays on disk with no record.
            coreFileDao.deleteById(id);
            new File(root(), f.getPath()).delete();
        }
    }

    private FileItem toItem(CoreFile f) {
        return new FileItem(f.getId(), f.getName(), f.getPath(), root());
    }
}
