package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

/**
 * getByEmpresa takes only the session, with no company id. delete is keyed by company alone, while
 * insert takes the regime and company pair.
 */
public interface RegimenFiscalDAO {

	Integer getIdRegimenFiscal(String regimen, DBSessionTO session);

	String getRegimenFiscal(Integer idRegimen, DBSessionTO session);

	List<RegimenFiscalTO> getByEmpresa(DBSessionTO session);

	ResultadoWS insert(Integer idRegimen, Integer idEmpresa, DBSessionTO session);

	ResultadoWS delete(Integer idEmpresa, DBSessionTO session);

	RegimenFiscalTO getRegimenFiscalByClave(String clave, DBSessionTO session);

	RegimenFiscalTO getById_2(Integer idRegimen, DBSessionTO session);

	List<RegimenFiscalTO> getRegimenesEmpresaByTipoPersona(Boolean isPersonaFisica, DBSessionTO session);
}
