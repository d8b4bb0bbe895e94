/*
 * Loads navigation entries for a project through the DAO and fills in each entry's link before
 * returning it. For an entry with a visual id, the link is the opurl field of its JSON data when
 * that data is a JSON object. Otherwise it is the configured view base URL followed by the visual
 * id, or empty when there is no JSON data. The V2 query applies the same rule, then copies each
 * entry into a view object.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.data.dao.DDataProjectNavDao;
import com.taldatec.visual.data.entity.DDataProjectNav;
import com.taldatec.visual.data.pojo.DDataProjectNavPo;
import com.taldatec.visual.data.pojo.DDataProjectNavViewPo;
import com.taldatec.visual.data.web.query.DDataProjectNavQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.SysConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataProjectNavService extends CoreBaseService<DDataProjectNav> {

	@Autowired
	private DDataProjectNavDao dDataProjectNavDao;

	public PageQuery<DDataProjectNav> queryByCondition(PageQuery query) {
		PageQuery ret = this.dDataProjectNavDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}

	public List<DDataProjectNavPo> queryNavByPid(DDataProjectNavQuery query) {
		List<DDataProjectNavPo> list = this.dDataProjectNavDao.queryNavByPid(query);
		// The base URL comes from system config for the current environment and defaults to an
		// empty string. With no setting, a visualId of 42 and non-JSON data give the url "42";
		// with base "/view/" they give "/view/42".
		String viewBaseUrl = (String) SysConfigUtil.getv("visual.editer.v2viewurl", "", this.platformService.getEnv());
		for (int i = 0; i < list.size(); i++) {
			DDataProjectNavPo m = list.get(i);
			// Entries without a visual id keep whatever url the DAO returned.
			if (null != m.getVisualId()) {
				String visualId = String.valueOf(m.getVisualId());
				if (null != m.getJsondata() && JSONUtil.isTypeJSONObject(m.getJsondata())) {
					String jsondata = m.getJsondata();
					JSONObject obj = JSONUtil.parseObj(jsondata);
					// With ignoreError true, a missing or unconvertible opurl yields a null url
					// rather than an exception.
					m.setUrl(obj.get("opurl", String.class, Boolean.valueOf(true)));
				} else if (null != m.getJsondata()) {
					m.setUrl(viewBaseUrl + visualId);
				} else {
					m.setUrl("");
				}
			}

		}
		return list;
	}
	
	public List<DDataProjectNavViewPo> queryNavByPidV2(DDataProjectNavQuery query) {
		List<DDataProjectNavPo> list = this.dDataProjectNavDao.queryNavByPidV2(query);
		String viewBaseUrl = (String) SysConfigUtil.getv("visual.editer.v2viewurl", "", this.platformService.getEnv());
		List<DDataProjectNavViewPo> viewList = new ArrayList<DDataProjectNavViewPo>();
		for (int i = 0; i < list.size(); i++) {
			DDataProjectNavPo m = list.get(i);
			DDataProjectNavViewPo viewPo = new DDataProjectNavViewPo();
			if (null != m.getVisualId()) {
				String visualId = String.valueOf(m.getVisualId());
				if (null != m.getJsondata() && JSONUtil.isTypeJSONObject(m.getJsondata())) {
					String jsondata = m.getJsondata();
					JSONObject obj = JSONUtil.parseObj(jsondata);
					m.setUrl(obj.get("opurl", String.class, Boolean.valueOf(true)));
				} else if (null != m.getJsondata()) {
					m.setUrl(viewBaseUrl + visualId);
				} else {
					m.setUrl("");
				}
			}
			// The copy runs after the url is set so the view receives it, and the third argument
			// makes property names match ignoring case. The type rename below changes only the
			// view, not m.
			BeanUtil.copyProperties(m, viewPo, true);
			// The match ignores case, so "TaldatecEditor" is also shown as "datav".
			if ("chudyeditor".equalsIgnoreCase(m.getType())) {
				viewPo.setType("datav");
			}
			viewList.add(viewPo);
		}
		return viewList;
	}

	public void batchDelDDataProjectNav(List<Long> ids) {
		try {
			this.dDataProjectNavDao.batchDelDDataProjectNavByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除DDataProjectNav失败", e);
		}
	}
}
