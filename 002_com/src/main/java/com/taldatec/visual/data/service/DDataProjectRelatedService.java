/*
 * Builds the project tree shown to the user and manages links between projects and their members.
 * A project node expands into four fixed category nodes, while category and schema nodes expand
 * into rows fetched from the DAO. Adding a package to a project inserts a link row, and removing
 * it deletes that row.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DDataProjectRelatedDao;
import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataProjectRelatedService extends CoreBaseService<DDataProjectRelated> {

	@Autowired
	private DDataProjectRelatedDao dDataProjectRelatedDao;
	
	@Autowired
	private CorePlatformService corePlatformService;

	public PageQuery<DDataProjectRelated> queryByCondition(PageQuery query) {
		PageQuery ret = this.dDataProjectRelatedDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}

	public void batchDelDDataProjectRelated(List<Long> ids) {
		try {
			this.dDataProjectRelatedDao.batchDelDDataProjectRelatedByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除DDataProjectRelated失败", e);
		}
	}

	/**
	 * id is the node being expanded and type is its kind. For "project", an id of 7 yields nodes 1
	 * to 4, each with pid 7 and projectId 7; only the schema_node and set_node entries are marked
	 * as parents. Any type not handled here gets an empty list.
	 */
	public List<Map<String, Object>> listByParent(Long id,Long projectId,String type) {
		if ("project".equals(type)) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(createNodes(1L, id, "数据源", "schema_node", true));
			list.add(createNodes(2L, id, "数据集", "set_node", true));
			list.add(createNodes(3L, id, "数据看板", "screen_node", false));
			list.add(createNodes(4L, id, "素材包", "package_node", false));
			return list;
		}else if ("schema_node".equals(type)) {
			return this.dDataProjectRelatedDao.listByParentToSchema(projectId, id);
		}else if ("schema".equals(type)) {
			return this.dDataProjectRelatedDao.listByParentToSet(projectId,type, id);
		}else if("set_node".equals(type)) {
			// Same DAO query as the "schema" branch, but it passes a null type in place of the
			// type string.
			return this.dDataProjectRelatedDao.listByParentToSet(projectId,null, id);
		}
		return new ArrayList<Map<String, Object>>();
	}

	private Map<String, Object> createNodes(Long id, Long pid, String name, String type,Boolean isParent) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("pid", pid);
		map.put("name", name);
		map.put("type", type);
		map.put("projectId", pid);
		map.put("isParent", isParent);
		return map;
	}
	
	/**
	 * Only the exact string "on" adds the link; any other value, null included, removes it. The
	 * new link has pId 4, the id of the package_node category built in listByParent, and takes its
	 * tenant from the current session. Nothing here checks for an existing link before inserting.
	 */
	public  JsonResult checkToProject(Long projectId,Long packageId,String checked,String type) {
		if ("on".equals(checked)) {
			BaseSessionResultQuery q = this.corePlatformService.getBaseSession();
			DDataProjectRelated dDataProjectRelated = new DDataProjectRelated();
			dDataProjectRelated.setProjectId(projectId);
			dDataProjectRelated.settId(packageId);
			dDataProjectRelated.setPId(4l);
			dDataProjectRelated.setTenantId(q.getTenantId());
			dDataProjectRelated.setType(type);
			this.dDataProjectRelatedDao.insert(dDataProjectRelated);
			return JsonResult.success("加入项目");
		}
		this.dDataProjectRelatedDao.deleted(projectId, packageId);
		return JsonResult.success("退出项目");
	}
}
