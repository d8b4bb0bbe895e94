/*
 * Produces the purchases-by-product report as a PDF or XLS file through a Jasper template. Each
 * generator loads rows from the DAO and returns a failure ResultadoWS when there are none.
 * Otherwise it loads the template from the REPORTS repository and adds the date-range and company
 * parameters, plus project, category and product parameters when their ids are positive. It then
 * writes a file to the TMP repository. Any exception raised while building becomes a failure
 * result that carries the exception message.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReporteComprasPorProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.JasperReportBuilder;
import com.obvivia.facturable.comprobantesFiscales.utilities.PdfBuilder;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoComprasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.custom.coexsa.bl.ProyectoBl;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDateTime;
import java.util.List;

public class ReporteComprasPorProductoBLImp {

	/**
	 * Created once in the constructor and shared by the query and both generators.
	 */
	private ReporteComprasPorProductoDAOImp dao;
	
	public ReporteComprasPorProductoBLImp() {
		this.dao = new ReporteComprasPorProductoDAOImp();
	}
  
	/**
	 * Only delegates to the DAO; the filter decides which rows come back.
	 */
	public List<ResultadoComprasPorProducto> getComprasPorProducto(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		return this.dao.getComprasPorProducto(filtro, session);
	}
	
	public ResultadoWS generaPdf(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		List<ResultadoComprasPorProducto> datos = getComprasPorProducto(filtro, session);
		// A null list and an empty list both count as no data and return the fixed message with
		// both numeric fields at 0.
		if(datos != null && datos.size() > 0) {
			JasperReportBuilder jrBuilder = new JasperReportBuilder();
			// The name is RCPP_, then the current time in XML_FILE_FORMATTER format, then the PDF
			// extension.
			StorageRequest archivo = new StorageRequest(session)
					.setRepository(Repository.TMP)
					.setFileName(String.format("%s%s%s", "RCPP_", DateUtils.XML_FILE_FORMATTER.format(LocalDateTime.now()), Extension.PDF.getExtension()));
			try {
				// The template is requested with remote-only set. The filtros text stays empty
				// unless both dates are present, so a single date gives an empty string.
				jrBuilder.setFormato(new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName("ReporteComprasPorProducto.jasper").setRemoteOnly(true), datos, session)
					.addParametro("filtros", filtro.getFechaInicial() != null && filtro.getFechaFinal() != null ? "Fecha Inicial: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaInicial()) + " Fecha Final: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaFinal())  : "")
						.addParametrosEmpresa(session);
				
				// A null or non-positive id skips the lookup. A lookup that throws is caught below
				// and turned into an error result.
				if(filtro.getIdProyecto() != null && filtro.getIdProyecto() > 0) {
					jrBuilder.addParametro("Proyecto", new ProyectoBl().getProyectoById(filtro.getIdProyecto(), session).getNombre());
				}
				
				if(filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
					jrBuilder.addParametro("Categoria", new TipoProductoBLImp().getTipoProductoById(filtro.getIdTipoProducto(), session).gettipoProducto());
				}
				
				if(filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
					ProductoTO producto = new ProductoBLImp().getProductoById(filtro.getIdProducto(), session);
					// Renders the product as its code in brackets followed by its name, for
					// example "[A01] Cement".
					jrBuilder.addParametro("Insumo", String.format("[%s] %s"
							, producto.getcodigo()
							, producto.getproducto()));
				}
				
				return new PdfBuilder(jrBuilder.build(), archivo).build();
			} catch (Exception e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		} else {
			return new ResultadoWS(0, 0, "No hay información para el periodo filtrado");
		}
	}
	
	/**
	 * Same flow as generaPdf, but it uses the Excel template, the XLS extension and buildXls.
	 */
	public ResultadoWS generaXls(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		List<ResultadoComprasPorProducto> datos = getComprasPorProducto(filtro, session);
		if(datos != null && datos.size() > 0) {
			JasperReportBuilder jrBuilder = new JasperReportBuilder();
			StorageRequest archivo = new StorageRequest(session)
					.setRepository(Repository.TMP)
					.setFileName(String.format("%s%s%s", "RCPP_", DateUtils.XML_FILE_FORMATTER.format(LocalDateTime.now()), Extension.XLS.getExtension()));
			try {
				jrBuilder.setFormato(new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName("ReporteComprasPorProductoExcel.jasper").setRemoteOnly(true), datos, session)
					.addParametro("filtros", filtro.getFechaInicial() != null && filtro.getFechaFinal() != null ? "Fecha Inicial: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaInicial()) + " Fecha Final: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaFinal())  : "")
						.addParametrosEmpresa(session);
				
				if(filtro.getIdProyecto() != null && filtro.getIdProyecto() > 0) {
					jrBuilder.addParametro("Proyecto", new ProyectoBl().getProyectoById(filtro.getIdProyecto(), session).getNombre());
				}
				
				if(filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0) {
					jrBuilder.addParametro("Categoria", new TipoProductoBLImp().getTipoProductoById(filtro.getIdTipoProducto(), session).gettipoProducto());
				}
				
				if(filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
					ProductoTO producto = new ProductoBLImp().getProductoById(filtro.getIdProducto(), session);
					jrBuilder.addParametro("Insumo", String.format("[%s] %s"
							, producto.getcodigo()
							, producto.getproducto()));
				}
				
				// buildXls writes the filled report to the TMP file instead of a PDF.
				return new PdfBuilder(jrBuilder.build(), archivo).buildXls();
			} catch (Exception e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		} else {
			return new ResultadoWS(0, 0, "No hay información para el periodo filtrado");
		}
	}
}
