/*
 * Serves playlists: paged queries, batch deletes that wrap DAO errors in a PlatformException,
 * running an SQL script resource against the master data source, and a static getM accessor.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScPlaylistDao;
import com.taldatec.visual.cms.entity.ScPlaylist;
import com.taldatec.visual.cms.pojo.winclient.N;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 轮播列表
 */
@Service
@Transactional
public class ScPlaylistService extends CoreBaseService<ScPlaylist> {

    @Autowired
    private ScPlaylistDao scPlaylistDao;

    /**
     * 多条件查询
     * @param query
     * @return
     */
    public PageQuery<ScPlaylist> queryByCondition(PageQuery query){
        // Same pattern as the item service: the DAO query, then the inherited queryListAfter on
        // the rows.
        PageQuery ret = scPlaylistDao.queryByCondition(query);

        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * 删除轮播列表
     * @param ids
     */
    public void batchDelScPlaylist (List<Long> ids){
        try {
            // Failures are rethrown as a PlatformException with a readable message.
            scPlaylistDao.batchDelScPlaylistByIds(ids);
        } catch(Exception e) {
            throw new PlatformException("批量删除节目单失败",e);
        }
    }

    public String upgradeMasterDb(Resource file, CoreUser currentCoreUser){
        try {
            // Spring's ScriptUtils runs the script on the master DataSource taken from the DAO's
            // SQLManager. Errors are printed and their message returned instead of being thrown,
            // so callers must compare the result with "success".
            ScriptUtils.executeSqlScript(scPlaylistDao.getSQLManager().getDs().getMaster(), file);
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
        return "success";
    }

    /**
     * Static, so it can be called without the Spring bean.
     */
    public static String getM() {
        return N.get();
    }
}
