package com.obvivia.facturable.local.domain.config;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.fx.utilis.SelectedVO;

/**
 * A SAT product/service key shown as a grid row with its own selected flag.
 */
public class CSClaveProdServMO extends SelectedVO<CSClaveProdServVO> {

	public CSClaveProdServMO(CSClaveProdServVO entidad) {
		super(entidad);
	}

	/**
	 * The same object getVo() returns, typed as the product/service key VO.
	 */
	public CSClaveProdServVO getEntidad() {
		return getVo();
	}
}
