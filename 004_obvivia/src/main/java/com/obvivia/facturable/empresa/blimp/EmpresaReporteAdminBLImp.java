/*
 * Builds a new EmpresaReporteAdminDAOImp on each call and passes the regimen list, catalog version
 * and CFDI version straight to its getEmpresaReporteById.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.EmpresaReporteAdminDAOImp;
import com.obvivia.facturable.empresa.to.EmpresaReporteAdminTO;
import com.obvivia.facturable.toolkit.enums.VersionCatalogo;

import java.util.List;

public class EmpresaReporteAdminBLImp {

	public List<EmpresaReporteAdminTO> getEmpresaReporte(List<String> regimenes, VersionCatalogo version, String versionCFDI) {
		EmpresaReporteAdminDAOImp dao = new EmpresaReporteAdminDAOImp();
		return dao.getEmpresaReporteById(regimenes, version, versionCFDI);
	}

}
