/*
 * Paging filter holding a single material id, with a plain getter and setter and no other state.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

public class ScMaterialToPackageQuery extends PageParam {
	
	@Query(name = "素材主键", display=true)
	private Long materialId;

	public Long getMaterialId() {
		return materialId;
	}

	public void setMaterialId(Long materialId) {
		this.materialId = materialId;
	}
	
}
