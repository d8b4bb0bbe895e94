package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

public interface RegimenFiscalBl {

	/**
	 * Takes only the session, so the company comes from it.
	 */
	List<RegimenFiscalTO> getByEmpresa (DBSessionTO session);

	/**
	 * Takes the company id explicitly, even though a session is passed too.
	 */
	ResultadoWS insert (Integer idRegimen, Integer idEmpresa, DBSessionTO session);

	/**
	 * Takes only a company id, not a regime id.
	 */
	ResultadoWS delete (Integer idEmpresa, DBSessionTO session);

	/**
	 * Method name spelled getRegmimenFiscal; implementations must keep that spelling.
	 */
	String getRegmimenFiscal (Integer idRegimen, DBSessionTO session);

	Integer getIdRegimenFiscal (String regimen, DBSessionTO session);

	RegimenFiscalTO getRegimenFiscalByClave (String clave, DBSessionTO session);

	RegimenFiscalTO getById (Integer idRegimen, DBSessionTO session);

	/**
	 * isPersonaFisica is a boxed Boolean, so null can be passed.
	 */
	List<RegimenFiscalTO> getRegimenesEmpresaByTipoPersona (Boolean isPersonaFisica, DBSessionTO session);
}
