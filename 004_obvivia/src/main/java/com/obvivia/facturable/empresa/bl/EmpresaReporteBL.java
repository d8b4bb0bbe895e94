package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;
import java.util.List;

public interface EmpresaReporteBL {

	/**
	 * Filters by a whole EmpresaReporteTO and returns every match.
	 */
	ArrayList<EmpresaReporteTO> getEmpresaReporteByEntity(EmpresaReporteTO EmpresaReporte, DBSessionTO session);

	ArrayList<EmpresaReporteTO> getEncabezadosCFDI(EmpresaReporteTO empresaReporte, DBSessionTO session);

	ResultadoWS insertEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session);

	/**
	 * Declares a checked Exception. insertEmpresaReporte instead reports its outcome through a
	 * ResultadoWS.
	 */
	ResultadoWS insert(EmpresaReporteTO reporte, DBSessionTO session) throws Exception;

	ResultadoWS insertEmpresaReportes(List<EmpresaReporteTO> reportes, DBSessionTO session);

	/**
	 * Updates a list of headers in one call. EmpresaReporteDAO.updateEncabezado takes one at a
	 * time.
	 */
	ResultadoWS actualizaEncabezados(List<EmpresaReporteTO> encabezados, DBSessionTO session);

	ResultadoWS updateEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session);

	ResultadoWS deleteEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session);

	/**
	 * Looks up by voucher type and regime. The overload below looks up by voucher type only.
	 */
	EmpresaReporteTO getEmpresaReporteByIdTiposComprobante(Integer idComprobante, Integer idRegimen, DBSessionTO session);

	EmpresaReporteTO getEmpresaReporteByIdTipoComprobante(Integer idTipoComprobante, DBSessionTO session);

	ArrayList<EmpresaReporteTO> getEmpresaReportes(Integer idComprobante, DBSessionTO session);

	/**
	 * Same inputs as getEmpresaReporteByIdTiposComprobante.
	 */
	EmpresaReporteTO getEmpresaReporte(Integer idTipoComprobante, Integer idRegimen, DBSessionTO session);
}
