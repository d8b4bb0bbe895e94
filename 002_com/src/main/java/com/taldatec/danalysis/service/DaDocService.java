/*
 * Manages documents and their uploaded files. upload saves the document row first, updating an
 * existing one or inserting a new one with a snowflake id. It then records a CoreFile whose bizId
 * and fileBatchId are that document id, and streams the upload through FileService into a new file
 * item. getDocFile later finds the file by the same bizId, so both methods must turn the document
 * id into a string with String.valueOf in the same way.
 */
package com.taldatec.danalysis.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.digest.DigestUtil;

import com.taldatec.danalysis.dao.DaDocDao;
import com.taldatec.danalysis.entity.DaDoc;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.file.FileItem;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.FileUtil;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.Constant;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 法律法规库
 */
@Service
@Transactional
public class DaDocService extends CoreBaseService<DaDoc> {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private DaDocDao daDocDao;

    @Autowired
    Environment env;

    @Autowired
    CorePlatformService platformService;

    @Autowired
    FileService fileService;

    public PageQuery<DaDoc> queryByCondition(PageQuery query){
        PageQuery ret = daDocDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelDaDoc(List<Long> ids){
        try{
            daDocDao.batchDelDaDocByIds(ids);
        }catch(Exception e){
            throw new PlatformException("批量删除法律法规库失败",e);
        }
    }

    /**
     * 根绝ID查询文档详情
     * @param id
     * @return
     */
    public DaDoc queryDocById(Long id){
        return daDocDao.queryDocById(id);
    }
    /**
     * 获取该文件详细信息
     * @param daDoc
     * @return
     */
    public CoreFile getDocFile(DaDoc daDoc){
        // 获取对用的文件详情
        CoreFile file = new CoreFile();
        // bizId is the document id as a string, matching what upload writes, so the lookup returns
        // the file saved for this document.
        file.setBizId(String.valueOf(daDoc.getId()));
        return daDocDao.queryFileById(file);
    }

    /**
     * 获取文档路径，当前未实现，始终返回 null
     * @param daDoc
     * @return
     */
    public String getDocPath(DaDoc daDoc){
        return null;
    }

    public JsonResult upload(MultipartFile file, DaDoc daDoc) throws IOException {

        BaseSessionResultQuery q = platformService.getBaseSession();
        // The static file root comes from the environment property named by
        // Constant.keyStaticFileRoot, with a path separator appended.
        String localStaticFile = env.getProperty(Constant.keyStaticFileRoot) + File.separator;

        String unzipTempFilePath = localStaticFile + "temp" + File.separator + DigestUtil.md5Hex(file.getResource().getFilename());
        // An empty upload returns a failure result before any document row is written.
        if (file.isEmpty()) {
            return JsonResult.fail();
        }
        DaDoc newDaDoc = null;
        // For an existing id, only name and ext1 are copied from the request onto the stored row,
        // plus the updater and time; other fields of the incoming daDoc are ignored.
        if(null != daDoc.getId()){
            newDaDoc = queryById(daDoc.getId());
            newDaDoc.setName(daDoc.getName());
            newDaDoc.setExt1(daDoc.getExt1());
            newDaDoc.setUpdateId(q.getUserId());
            newDaDoc.setUpdateTime(DateUtil.date());
            update(newDaDoc);
        }else{
            // A new document reuses the request object itself and gets a snowflake id here, so the
            // id is known before insert and can serve as the file's bizId.
            newDaDoc = daDoc;
            newDaDoc.setId(IdUtil.getSnowflakeNextId());
            newDaDoc.setCreateId(q.getUserId());
            newDaDoc.setCreateTime(DateUtil.date());
            newDaDoc.setTenantId(q.getTenantId());
            insert(newDaDoc);
        }
        // The file is tied to the document through bizId, the document id, and bizType, the fixed
        // string dadoc.
        String bizId = String.valueOf(newDaDoc.getId());
        String bizType = "dadoc";

        CoreFile coreFile = new CoreFile();
        coreFile.setBizId(bizId);
        coreFile.setBizType(bizType);
        coreFile.setUserId(q.getUserId());
        coreFile.setOrgId(q.getOrgId());
        coreFile.setName(file.getOriginalFilename());
        coreFile.setFileSize(file.getSize());
        coreFile.setContentType(file.getContentType());
        // The MD5 comes from one getInputStream call and the stored content from another, so the
        // upload is read twice.
        coreFile.setFileMd5(SecureUtil.md5(file.getInputStream()));

        //批文件组ID就是业务ID
        coreFile.setFileBatchId(bizId);

        String noPathUUIDBizType = platformService.getEnv().getProperty("file.upload.noPathUUIDBizType");
        if (noPathUUIDBizType.contains("." + bizType + ".")) {
            coreFile.set("pathuuid", "false");
        }
        //存储路径不使用UUID
        coreFile.set("pathuuid", "false");
        FileItem fileItem = fileService.createFileItem(coreFile, null);

        // The file content reaches storage only through this copy into the item's output stream;
        // the returned JSON carries the file item.
        OutputStream os = fileItem.openOutpuStream();
        FileUtil.copy(file.getInputStream(), os);

        return JsonResult.success(fileItem);
    }
}
