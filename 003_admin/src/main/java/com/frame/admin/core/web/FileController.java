package com.frame.admin.core.web;

import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.SecureUtil;

import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.file.FileItem;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * The framework's upload: a file of the logged-in user stored into a file batch
 * (FileService.createFileItem), which the services that take a batch id (materials, data-set
 * files, documents) read back.
 */
@Controller
public class FileController {
    private static final String MODEL = "/core/file";

    @Autowired
    CorePlatformService platformService;
    @Autowired
    FileService fileService;

    /** Answers the stored item: its id, name and path under file.local.root. */
    @PostMapping(MODEL + "/uploadAttachment.json")
    @ResponseBody
    public JsonResult<FileItem> uploadAttachment(@RequestParam("file") MultipartFile file, String batchFileUUID, String bizType, String bizId) throws IOException {
        // An empty upload answers fail and creates no record.
        if (file.isEmpty()) {
            return JsonResult.fail();
        }
        // The owner user and org come from the caller's session, not from the request.
        BaseSessionResultQuery q = platformService.getBaseSession();
        CoreFile coreFile = new CoreFile();
        coreFile.setBizId(bizId);
        coreFile.setBizType(bizType);
        coreFile.setUserId(q.getUserId());
        coreFile.setOrgId(q.getOrgId());
        // FileUtil.getName keeps only the last path part of the name the client sent.
        coreFile.setName(FileUtil.getName(file.getOriginalFilename()));
        coreFile.setFileSize(file.getSize());
        coreFile.setContentType(file.getContentType());
        // Hashes a first read of the upload. The copy below opens the stream again, since each
        // getInputStream call starts a new stream.
        coreFile.setFileMd5(SecureUtil.md5(file.getInputStream()));
        coreFile.setFileBatchId(batchFileUUID);
        // The record is created before any bytes are written. The content then goes through the
        // item's own output stream.
        FileItem item = fileService.createFileItem(coreFile, null);
        try (InputStream in = file.getInputStream(); OutputStream out = item.openOutpuStream()) {
            in.transferTo(out);
        }
        // The answer carries the item as created, with its id, name and path.
        return JsonResult.success(item);
    }
}
