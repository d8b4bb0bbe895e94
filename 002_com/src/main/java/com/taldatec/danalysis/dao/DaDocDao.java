/*
 * Declares the BeetlSQL mapper for document records, bound to danalysis.daDoc: a paged query, a
 * batch delete, a single-document lookup by id, and a file lookup that takes a CoreFile as its
 * parameter, which DaDocService fills with only a bizId.
 */
package com.taldatec.danalysis.dao;

import com.taldatec.danalysis.entity.DaDoc;
import com.frame.admin.core.entity.CoreFile;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 法律法规库
 */
@SqlResource("danalysis.daDoc")
public interface DaDocDao extends BaseMapper<DaDoc> {

    public PageQuery<DaDoc> queryByCondition(PageQuery query);

    public void batchDelDaDocByIds(List<Long> ids);

    /**
     * 根据文档ID查询对应文件信息
     * @param daDoc
     * @return
     */
    public CoreFile queryFileById(CoreFile daDoc);

    /**
     * 根绝ID查询文档详情
     * @param id
     * @return
     */
    public DaDoc queryDocById(Long id);
}
