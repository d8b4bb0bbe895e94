package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface EmpresaReporteDAO {

	EmpresaReporteTO getEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session);

	/**
	 * Works by report id only, not by a whole TO.
	 */
	ResultadoWS activaReporte(Integer idEmpresaReporte, DBSessionTO session);

	ArrayList<EmpresaReporteTO> getEmpresaReporteByEntity(EmpresaReporteTO empresaReporte, DBSessionTO session);

	ArrayList<EmpresaReporteTO> getEncabezadosCFDI(EmpresaReporteTO empresaReporte, DBSessionTO session);

	ResultadoWS insertEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session);

	ResultadoWS updateEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session);

	/**
	 * Updates a single header. EmpresaReporteBL.actualizaEncabezados takes a list.
	 */
	ResultadoWS updateEncabezado(EmpresaReporteTO empresaReporte, DBSessionTO session);

	/**
	 * Takes no id at all, so which company's reports are deleted comes from the session.
	 */
	ResultadoWS deleteEmpresaReporteByIdEmpresa(DBSessionTO session);

	ResultadoWS deleteEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session);
}
