package com.obvivia.facturable.contabilidad.foliosPoliza;

import com.obvivia.facturable.contabilidad.enums.FolioPolizaTipo;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 * Interface para la generación de folios de las polizas
 *
 */
public interface IGeneraFolioPoliza {
	
	 /**
	  * The implementations return an empty PolizaTO, not null, for types they do not handle.
	  */
	 PolizaTO generaFolioPoliza(FolioPolizaTipo folioTipo, PolizaTO polizaTO, DBSessionTO session);

}
