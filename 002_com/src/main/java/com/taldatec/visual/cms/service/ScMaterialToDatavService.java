/*
 * Manages the link rows between materials and datav boards. The reads go by board id, returning
 * the links or the linked materials, colors, themes and files. The writes add a single link only
 * when the material and board pair is not already present, remove the one matching link, or insert
 * many at once. Each write wraps failures in PlatformException so the surrounding transaction
 * rolls back.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScMaterialToDatavDao;
import com.taldatec.visual.cms.entity.ScMaterial;
import com.taldatec.visual.cms.entity.ScMaterialColor;
import com.taldatec.visual.cms.entity.ScMaterialTheme;
import com.taldatec.visual.cms.entity.ScMaterialToDatav;
import com.frame.admin.core.entity.CoreFile;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScMaterialToDatavService extends CoreBaseService<ScMaterialToDatav> {
		@Autowired
		private ScMaterialToDatavDao scMaterialToDatavDao;
		/**
		 * 关联设计资产
		 * @param query
		 * @return
		 */
		public PageQuery<ScMaterialToDatav> queryByCondition(PageQuery query) {
				// The inherited queryListAfter post-processes the page rows in place before the
				// page is returned.
				PageQuery ret = scMaterialToDatavDao.queryByCondition(query);
				this.queryListAfter((List<ScMaterialToDatav>) ret.getList());
				return ret;
		}

		/**
		 * 批量删除数据
		 * @param ids 关联设计看板资产的ids
		 */
		public void batchDelScMaterialToDatav(List<Long> ids){
				try {
						scMaterialToDatavDao.batchDelScMaterialToDatavByIds(ids);
				}catch (Exception e){
						throw new PlatformException("批量删除ScMaterialToDatav失败",e);
				}
		}

		/**
		 * 根据看板id查询
		 * @return
		 */
		public List<ScMaterialToDatav> queryByDatavId(Long id) {
				return scMaterialToDatavDao.queryByDatavId(id);
		}
		/**
		 * 根据素材id和看板id查询
		 * @return
		 */
		public List<ScMaterialToDatav> queryByMDId(Long materialId, Long datavId) {
				// An example entity with both ids set is used as a template query, so rows
				// matching that material and board pair are returned.
				ScMaterialToDatav tpl = new ScMaterialToDatav();
				tpl.setMaterialId(materialId);
				tpl.setDatavId(datavId);
				return scMaterialToDatavDao.template(tpl);
		}

		/**
		 * 根据看板查询素材
		 * @return
		 */
		public List<ScMaterial> queryMaterialByDatavId(Long id) {
				return scMaterialToDatavDao.queryMaterialByDatavId(id);
		}

		/**
		 * 根据看板查询色彩
		 * @return
		 */
		public List<ScMaterialColor> queryMaterialColorByDatavId(Long id) {
				return scMaterialToDatavDao.queryMaterialColorByDatavId(id);
		}

		/**
		 * 根据看板查询Theme
		 * @return
		 */
		public List<ScMaterialTheme> queryMaterialThemeByDatavId(Long id) {
				return scMaterialToDatavDao.queryMaterialThemeByDatavId(id);
		}

		/**
		 * 根据看板查询素材文件
		 * @return
		 */
		public List<CoreFile> queryMaterialFileByDatavId(Long id) {
				return scMaterialToDatavDao.queryMaterialFileByDatavId(id);
		}

		public void saveScMaterialToDatav(ScMaterialToDatav scMaterialToDatav){
				try{
						ScMaterialToDatav tpl = new ScMaterialToDatav();
						tpl.setDatavId(scMaterialToDatav.getDatavId());
						tpl.setMaterialId(scMaterialToDatav.getMaterialId());
						// Looks up the pair before inserting, so calling this twice with the same
						// ids leaves a single link row; the id of the argument is not part of the
						// check.
						if(null == scMaterialToDatavDao.templateOne(tpl)){
								scMaterialToDatavDao.insert(scMaterialToDatav);
						}
				}catch (Exception e){
						throw new PlatformException("关联设计资产失败",e);
				}
		}

		public void delScMaterialToDatav(ScMaterialToDatav scMaterialToDatav){
				try{
					ScMaterialToDatav tpl = new ScMaterialToDatav();
					tpl.setDatavId(scMaterialToDatav.getDatavId());
					tpl.setMaterialId(scMaterialToDatav.getMaterialId());
					// Finds the stored link for the pair and deletes it by its own id; when no
					// link exists nothing happens and no error is raised.
					ScMaterialToDatav tpl1 = scMaterialToDatavDao.templateOne(tpl);
					if(null != tpl1){
						scMaterialToDatavDao.deleteById(tpl1.getId());
					}
				}catch (Exception e){
					throw new PlatformException("关联设计资产失败",e);
				}
		}

		public void insertBatch(List<ScMaterialToDatav> scMaterialToDatavs){
			try{
				// A null or empty list is skipped, so nothing reaches the DAO in that case.
				if(null != scMaterialToDatavs && scMaterialToDatavs.size()>0)
				scMaterialToDatavDao.insertBatch(scMaterialToDatavs);
			}catch (Exception e){
				throw new PlatformException("关联设计资产失败",e);
			}
		}
}
