/*
 * Wraps the chart case DAO with three paged queries and a batch delete. queryByCondition and
 * queryCaseByCondition run different DAO queries over the same entity and pass their rows through
 * the base class hook queryListAfter. queryTplByCondition returns VChartCase rows without that
 * hook, and delete failures are rethrown as PlatformException.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.PChartCaseDao;
import com.taldatec.visual.cms.entity.PChartCase;
import com.taldatec.visual.cms.pojo.VChartCase;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * Title: PChartCaseService
 * description: 图表案例Service
 * </pre>
 */
@Service
@Transactional
public class PChartCaseService extends CoreBaseService<PChartCase> {

    @Autowired
    private PChartCaseDao pChartCaseDao;


    /**
     * 图表案例列表查询
     */
    public PageQuery<PChartCase> queryByCondition(PageQuery query) {
        PageQuery ret = pChartCaseDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    /**
     * 图表案例列表查询
     */
    public PageQuery<PChartCase> queryCaseByCondition(PageQuery query) {
        PageQuery ret = pChartCaseDao.queryCaseByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    /**
     * 查询模板列表
     */
    public PageQuery<VChartCase> queryTplByCondition(PageQuery query) {
        // Unlike the two queries above, rows are returned as the DAO produced them, with no
        // queryListAfter pass.
        PageQuery ret = pChartCaseDao.queryTplByCondition(query);
        return ret;
    }

    public void batchDelPChartCase(List<Long> ids) {
        try {
            // Any exception from the DAO is wrapped, so callers see only a PlatformException
            // carrying the delete-failed message and the original cause.
            pChartCaseDao.batchDelPChartCaseByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除图表案例失败", e);
        }
    }


}
