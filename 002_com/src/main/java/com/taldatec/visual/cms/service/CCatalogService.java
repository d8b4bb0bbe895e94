/*
 * Maintains catalog tree nodes for the current tenant: paged listing, batch delete, child lookups
 * by parent id, and inserts that also store each node's ancestor path. insertCatalog runs three
 * steps in order: an insert, a path query through selectSeqById that reads the new row back from
 * c_catalog, and an update that writes that path into seq. Child lookups treat a null parent id as
 * 0, the root level. DAO failures in delete and insert are rethrown as PlatformException with a
 * message.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.CCatalogDao;
import com.taldatec.visual.cms.entity.CCatalog;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;

import java.util.ArrayList;
import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * Title: CCatalogService
 * description: 目录维护Service
 * </pre>
 */
@Service
@Transactional
public class CCatalogService extends CoreBaseService<CCatalog> {

    @Autowired
    private CCatalogDao cCatalogDao;

    @Autowired
    private CorePlatformService corePlatformService;

    /**
     * 目录维护列表查询
     */
    public PageQuery<CCatalog> queryByCondition(PageQuery query) {
        // The DAO fills the page, then its rows pass through the base class hook queryListAfter
        // before the page is returned.
        PageQuery ret = cCatalogDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    public void batchDelCCatalog(List<Long> ids) {
        try {
            cCatalogDao.batchDelCCatalogByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除目录维护失败", e);
        }
    }


    /**
     * 从当前节点沿 pid 向上递归，拼出形如 ".根id.….当前id." 的路径
     */
    public String selectSeqById(CCatalog cCatalog) {

        // MySQL user variables drive the walk: @r starts at this id, and each row drawn from
        // c_catalog h replaces it with the parent's pid while @l counts levels, stopping once @r
        // reaches 0. Example: node 7 with pid 3, and node 3 with pid 0, give rows (7, lvl 1) and
        // (3, lvl 2), and ordering by lvl descending yields ".3.7.". The walk cannot go deeper
        // than the number of rows in c_catalog.
        String sql = "SELECT  CONCAT('.',GROUP_CONCAT(T2.`id` ORDER BY T1.lvl DESC separator'.') ,'.') as seq \n" +
                "  FROM (\n" +
                "  SELECT\n" +
                "  @r AS _id,\n" +
                "  (SELECT @r := pid FROM c_catalog WHERE id = _id) AS pid,\n" +
                "  @l := @l + 1 AS lvl\n" +
                "  FROM\n" +
                "  (SELECT @r := " + cCatalog.getId() + ", @l := 0) vars,  \n" +
                "  c_catalog h\n" +
                "  WHERE @r <> 0) T1\n" +
                "  JOIN c_catalog T2\n" +
                "  ON T1._id = T2.id ";
        // The result column is aliased seq so that it maps onto the seq field of CCatalog.
        ArrayList<CCatalog> list = (ArrayList<CCatalog>) cCatalogDao.execute(sql, null);
        String seq = "";
        // Anything other than exactly one row leaves the path as the empty string.
        if (null != list && list.size() == 1) {
            seq = list.get(0).getSeq();
        }
        return seq;
    }

    public void insertCatalog(CCatalog cCatalog) {
        try {
            // The insert has to happen first, because the path query looks up this node's own pid
            // by its id and needs the row to exist.
            cCatalogDao.insert(cCatalog);
            String seq = this.selectSeqById(cCatalog);
            cCatalog.setSeq(seq);
            // This second write stores the computed path on the row just inserted.
            cCatalogDao.updateById(cCatalog);
        } catch (Exception e) {
            throw new PlatformException("保存失败", e);
        }
    }

    public List<CCatalog> listByParentId(Long parentId, Integer bizType) {
        BaseSessionResultQuery q = corePlatformService.getBaseSession();
        // The session supplies the tenant id. Rows are filtered on parent, delFlag 0, tenant and
        // biz type, which defaults to 1 when null, and are ordered by id ascending.
        Long pid = parentId == null ? 0L : parentId;

        return cCatalogDao.createLambdaQuery()
                .andEq(CCatalog::getPid, pid)
                .andEq(CCatalog::getDelFlag, 0)
                .andEq(CCatalog::getTenantId, q.getTenantId())
                .andEq(CCatalog::getBizType, null == bizType ? 1 : bizType)
                .asc(CCatalog::getId)
                .select();
    }

    public List<CCatalog> listMcByParentId(Long parentId) {
        // The session result is not kept here, and parent filtering is left to the DAO query.
        corePlatformService.getBaseSession();
        Long pid = parentId == null ? 0L : parentId;

        return cCatalogDao.listMcByParentId(pid);
    }

    public List<CCatalog> listDscByParentId(Long parentId) {
        corePlatformService.getBaseSession();
        Long pid = parentId == null ? 0L : parentId;

        return cCatalogDao.listDscByParentId(pid);
    }
}
