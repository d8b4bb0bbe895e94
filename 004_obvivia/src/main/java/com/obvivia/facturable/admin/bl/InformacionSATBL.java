/*
 * Declares a single lookup that returns an InformacionSATVO for a given RFC.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.vo.InformacionSATVO;

public interface InformacionSATBL {

	public InformacionSATVO getInformacionSAT(String rfc);
	
	
}
