/*
 * Builds the workshop service reports. The list methods each create a fresh DAO and return its
 * rows unchanged. The PDF path runs the commissions query twice on one filter, first per row and
 * then grouped by mechanic, and copies each mechanic's totals onto that mechanic's detail rows. It
 * then looks up the Jasper template and title through the report relation for the LISTADO_POLIZAS
 * voucher type. Last, it hands the rows and parameters to generarPDF, which adds the current date,
 * exports the file and reports the outcome in a ResultadoWS.
 */
package com.obvivia.facturable.ventas.servicio.taller.bls;

import com.obvivia.facturable.empresa.blimp.ReporteAgregadosBLImp;
import com.obvivia.facturable.empresa.blimp.ReporteRelacionBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.exporters.NoDataException;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.ventas.FiltroReporteComisionesVO;
import com.obvivia.facturable.ventas.RptComisionesVenta;
import com.obvivia.facturable.ventas.daos.RptComisionesVentaDAOImp;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.daos.reportes.ReporteComisionesServiciosDaoImp;
import com.obvivia.facturable.ventas.servicio.taller.daos.reportes.ReporteGeneralServiciosDaoImp;
import com.obvivia.facturable.ventas.servicio.taller.daos.reportes.ReporteServiciosPendientesDaoImp;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ReportesServiciosBlImp {

	public List<RptComisionesVenta> generaReporteComisiones(FiltroReporteComisionesVO filtro, DBSessionTO session) {
		RptComisionesVentaDAOImp dao = new RptComisionesVentaDAOImp();
		return dao.generaReporteComisionesVenta(filtro, session);
	}

	public List<ReporteServicioVehiculoVO> generaReporteComisionesServicios(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
		ReporteComisionesServiciosDaoImp dao = new ReporteComisionesServiciosDaoImp();
		return dao.generaReporteComisionesServicios(filtro, session);
	}

	public List<ReporteServicioVehiculoVO> generaReporteGeneralServicios(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
		ReporteGeneralServiciosDaoImp dao = new ReporteGeneralServiciosDaoImp();
		return dao.generaReporteGeneralServicios(filtro, session);
	}

	public List<ReporteServicioVehiculoVO> generaReporteServiciosPendientes(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
		ReporteServiciosPendientesDaoImp dao = new ReporteServiciosPendientesDaoImp();
		return dao.generaReporteServiciosPendientes(filtro, session);
	}

	public ResultadoWS generaReporteComisionesServiciosPdf(FiltroServicioVehiculoVO filtro, DBSessionTO session) {
		ReporteComisionesServiciosDaoImp dao = new ReporteComisionesServiciosDaoImp();
		// The filter is changed in place, so the caller's filter ends with agrupadoMecanico set to
		// true.
		filtro.setAgrupadoMecanico(false);
		List<ReporteServicioVehiculoVO> data = dao.generaReporteComisionesServicios(filtro, session);
		filtro.setAgrupadoMecanico(true);
		List<ReporteServicioVehiculoVO> totales = dao.generaReporteComisionesServicios(filtro, session);
		// The grouped query must return at most one row per vendedorId, because Collectors.toMap
		// throws IllegalStateException on a duplicate key.
		Map<Integer, ReporteServicioVehiculoVO> mapTotales = totales.stream().collect(Collectors.toMap(ServicioVehiculo::getVendedorId, Function.identity()));
		data.forEach(row -> {
			// Detail fields are reused to carry totals into the template. If vendor 7's totals row
			// has cantidadServicios 3 and comision 450, each vendor 7 row gets importeManoObra 3
			// and importeRecacciones 450. Rows with vendedorId 0 or less, or with no totals row,
			// keep their own values.
			if(row.getVendedorId()>0 &&  mapTotales.containsKey(row.getVendedorId())){
				row.setImporteManoObra(new BigDecimal(mapTotales.get(row.getVendedorId()).getCantidadServicios()));
				row.setImporteRecacciones(mapTotales.get(row.getVendedorId()).getComision());
			}
		});
		ReporteRelacionBLImp relacionBLImp = new ReporteRelacionBLImp();
		// The template is found through the main report relation for LISTADO_POLIZAS, with 0
		// passed as the second argument.
		ReporteRelacionTO relacionTO = relacionBLImp.getRelacionPrincipalByComprobante(TiposComprobante.LISTADO_POLIZAS.getTipo(), 0, session);

		Map<String, Object> parametros = parametros = new HashMap<>();
		parametros.put("empresaDomicilio", filtro.getEmpresaDomicilio());
		parametros.put("empresaNombre", filtro.getEmpresaNombre());
		parametros.put("empresaRFC", filtro.getEmpresaRFC());
		// The title is looked up by the relation's report id and read from the result's valor.
		parametros.put("tituloReporte", new ReporteAgregadosBLImp().getTituloByIdReporte(relacionTO.getIdReporte(), session).getValor());
		parametros.put("filtros", filtro.getFiltros());
		// Rutas de salida y recurso
		StorageRequest rutaJasper = new StorageRequest(session.getFolderLocal())
				.setRepository(Repository.REPORTS)
				.setFileName(relacionBLImp.getReporteNombre(relacionTO, session))
				.setRemoteOnly(true);
		// The output goes to the TMP repository, and the file name pattern is passed to
		// StorageRequest as it is.
		StorageRequest rutaSalida = new StorageRequest(session)
				.setRepository(Repository.TMP)
				.setFileName("reporte_comisiones_servicios_%d.pdf");
		JasperReportTO reporte = new JasperReportTO();
		reporte.setDataSource(data);
		reporte.setParametros(parametros);
		return this.generarPDF(reporte, rutaJasper, rutaSalida);
	}

	/**
	 * Starts with resultado 1 and, on success, puts the output path in mensaje. ExporterException
	 * and NoDataException both set resultado 0 with the same generic message, so the two cases
	 * can't be told apart. Any other exception propagates to the caller. The "fecha" parameter is
	 * added to the report's own parameter map.
	 */
	private ResultadoWS generarPDF(JasperReportTO jasper, StorageRequest rutaJasper, StorageRequest rutaSalida) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		PdfExporter enginePdf = new PdfExporter();
		try {
			DateUtils utils = new DateUtils();
			// The current date is formatted with the FORMAT_EEEE_dd_MMM_yyyy pattern and passed to
			// the template as "fecha".
			String fecha = utils.formatFecha(DateUtils.getFechaActual(), DateUtils.FORMAT_EEEE_dd_MMM_yyyy);
			jasper.getParametros().put("fecha", fecha);
			enginePdf.generaPDF(Arrays.asList(jasper), rutaJasper, rutaSalida);
			resultadoWS.setMensaje(rutaSalida.getPathForFileSystem());
		} catch (ExporterException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al generar el Reporte en PDF");
		} catch (NoDataException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al generar el Reporte en PDF");
		}
		return resultadoWS;
	}

}
