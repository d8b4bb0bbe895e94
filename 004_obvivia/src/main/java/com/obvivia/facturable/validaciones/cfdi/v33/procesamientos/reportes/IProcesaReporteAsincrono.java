package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Common contract for accounting reports built asynchronously: actualizar builds the stored data,
 * and the other methods read it back as a result, an Excel file or preview rows.
 */
public interface IProcesaReporteAsincrono
{
	
	/**
	 * Se genera el reporte
	 */
	public void actualizar(FiltroReportesContablesVO filtro, DBSessionTO session);

	/**
	 * Se genera el reporte para obtener la información
	 */
	public ResultadoWS generar(FiltroReportesContablesVO filtro, DBSessionTO session);
	
	/**
	 * Se genera excel del reporte para obtener la información
	 */
	public ResultadoWS generarXLS(FiltroReportesContablesVO filtro, DBSessionTO session);

	/**
	 * Se carga la informacion de los reportes para la vista previa.
	 */
	public List<?> vistaPrevia(FiltroReportesContablesVO filtro, DBSessionTO session);
}
