/*
 * Serves authorization records for applications: several paged list queries, a trimmed schema
 * picker list, a template lookup and a guarded insert. addItem checks first for a whole-schema
 * grant, marked by tableId "*", then for the exact table. It inserts only when neither exists and
 * reports the outcome as a numeric code.
 */
package com.taldatec.danalysis.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;

import com.taldatec.danalysis.dao.DaAuthorizeDao;
import com.taldatec.danalysis.entity.DaAuthorize;
import com.taldatec.visual.data.entity.DDataSchema;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 数据授权
 */
@Service
@Transactional
public class DaAuthorizeService extends CoreBaseService<DaAuthorize> {

    @Autowired
    private DaAuthorizeDao daAuthorizeDao;

    public PageQuery<DaAuthorize> queryByCondition(PageQuery query){
        PageQuery ret = daAuthorizeDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    public PageQuery<DaAuthorize> queryAuthListByCondition(PageQuery query){
        PageQuery ret = daAuthorizeDao.queryAuthListByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * 查询待授权数据列表 选择框
     * @param query
     * @return
     */
    public PageQuery<DDataSchema> querySchemaList(PageQuery query){
        // Each row becomes a Map holding only id and title, and the page's list is replaced, so
        // callers get maps even though the declared element type is DDataSchema; an empty page
        // stays empty.
        PageQuery ret = daAuthorizeDao.querySchemaList(query);
        List<Map> retList = new ArrayList<>();
        for(Object bean : ret.getList()){
            Map m = BeanUtil.beanToMap(bean,"id","title");
            retList.add(m);
        }
        ret.setList(retList);
        return ret;
    }

    /**
     * 查询待授权列表
     * @param query
     * @return
     */
    public PageQuery<DaAuthorize> queryUnAuthListByCondition(PageQuery query){
        PageQuery ret = daAuthorizeDao.queryUnAuthListByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    public DaAuthorize queryByTplOne(DaAuthorize tpl){
        DaAuthorize ret = daAuthorizeDao.templateOne(tpl);
        return ret;
    }

    /**
     * Returns 2 when the application already holds the whole schema, 1 when it already holds this
     * table, and 0 after inserting. Example: with a stored row of applyId 5, schemaId 3 and
     * tableId "*", a request for table orders under the same application and schema returns 2 and
     * inserts nothing.
     */
    public int addItem(DaAuthorize auth, BaseSessionResultQuery for_sessionResultQuery){
        //1. 验证数据是否存在
        //  1.1 是否已授权该数据源的全部数据
        DaAuthorize tpl = new DaAuthorize();
        tpl.setApplyId(auth.getApplyId());
        tpl.setSchemaId(auth.getSchemaId());
        tpl.setTableId("*");
        DaAuthorize retAll = daAuthorizeDao.templateOne(tpl);
        if(null != retAll){
            //授权所有数据
            return 2;
        }
        // The same template is reused with only tableId replaced, so the second lookup still
        // filters on applyId and schemaId.
        tpl.setTableId(auth.getTableId());
        DaAuthorize ret = daAuthorizeDao.templateOne(tpl);
        if(null != ret){
            //当前已经授权该数据
            return 1;
        }
        //2. 增加新的数据授权
        auth.setCreateId(for_sessionResultQuery.getUserId());
        // Creator, time and tenant come from the session, overriding whatever the caller put on
        // auth.
        auth.setCreateTime(DateUtil.date());
        auth.setTenantId(for_sessionResultQuery.getTenantId());
        daAuthorizeDao.insert(auth);
        return 0;

    }

    public void batchDelDaAuthorize(List<Long> ids){
        try{
            daAuthorizeDao.batchDelDaAuthorizeByIds(ids);
        }catch(Exception e){
            throw new PlatformException("批量删除数据授权失败",e);
        }
    }
}
