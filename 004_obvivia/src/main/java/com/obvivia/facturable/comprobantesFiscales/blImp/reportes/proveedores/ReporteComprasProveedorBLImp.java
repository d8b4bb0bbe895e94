/*
 * Produces the purchases-by-supplier-and-product report as a PDF or XLS file through a Jasper
 * template. Each generator loads rows through getComprasPorProveedorProducto and returns a failure
 * ResultadoWS when there are none. Otherwise it loads the template from the REPORTS repository,
 * adds the date-range and company parameters, and adds project, category and product parameters
 * for positive ids. It then writes a file to the TMP repository. Exceptions thrown while building
 * become a failure result that carries the message.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReporteComprasProveedorDAOImp;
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

public class ReporteComprasProveedorBLImp {

	/**
	 * Created once per instance and used by the query and by both generators.
	 */
	private ReporteComprasProveedorDAOImp dao;
	
	public ReporteComprasProveedorBLImp() {
		this.dao = new ReporteComprasProveedorDAOImp();
	}
  
	/**
	 * Returns the DAO rows unchanged; the rows share the ResultadoComprasPorProducto type.
	 */
	public List<ResultadoComprasPorProducto> getComprasPorProveedorProducto(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		return this.dao.getComprasPorProveedorProducto(filtro, session);
	}
	
	public ResultadoWS generaPdf(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		List<ResultadoComprasPorProducto> datos = getComprasPorProveedorProducto(filtro, session);
		// A null or empty list returns the no-data message with both numeric fields at 0, and no
		// template is loaded.
		if(datos != null && datos.size() > 0) {
			JasperReportBuilder jrBuilder = new JasperReportBuilder();
			// The file name uses the RCPP_ prefix, the current time in XML_FILE_FORMATTER format,
			// and the PDF extension.
			StorageRequest archivo = new StorageRequest(session)
					.setRepository(Repository.TMP)
					.setFileName(String.format("%s%s%s", "RCPP_", DateUtils.XML_FILE_FORMATTER.format(LocalDateTime.now()), Extension.PDF.getExtension()));
			try {
				// The filtros parameter holds both formatted dates only when both are present;
				// otherwise it is an empty string.
				jrBuilder.setFormato(new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName("ReporteComprasProveedor.jasper").setRemoteOnly(true), datos, session)
					.addParametro("filtros", filtro.getFechaInicial() != null && filtro.getFechaFinal() != null ? "Fecha Inicial: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaInicial()) + " Fecha Final: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaFinal())  : "")
						.addParametrosEmpresa(session);
				
				// A null or non-positive id skips the lookup. If the lookup fails, the exception
				// is caught below and reported in the result.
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
				// Returns 0, 0 and the exception message, so a failure never reaches the caller as
				// an exception.
				return new ResultadoWS(0, 0, e.getMessage());
			}
		} else {
			return new ResultadoWS(0, 0, "No hay información para el periodo filtrado");
		}
	}
	
	/**
	 * Follows the same steps as generaPdf, but it uses the Excel template, the XLS extension and
	 * buildXls.
	 */
	public ResultadoWS generaXls(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		List<ResultadoComprasPorProducto> datos = getComprasPorProveedorProducto(filtro, session);
		if(datos != null && datos.size() > 0) {
			JasperReportBuilder jrBuilder = new JasperReportBuilder();
			StorageRequest archivo = new StorageRequest(session)
					.setRepository(Repository.TMP)
					.setFileName(String.format("%s%s%s", "RCPP_", DateUtils.XML_FILE_FORMATTER.format(LocalDateTime.now()), Extension.XLS.getExtension()));
			try {
				jrBuilder.setFormato(new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName("ReporteComprasProveedorExcel.jasper").setRemoteOnly(true), datos, session)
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
				
				// buildXls writes the filled report to the TMP file in spreadsheet form.
				return new PdfBuilder(jrBuilder.build(), archivo).buildXls();
			} catch (Exception e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		} else {
			return new ResultadoWS(0, 0, "No hay información para el periodo filtrado");
		}
	}
}
