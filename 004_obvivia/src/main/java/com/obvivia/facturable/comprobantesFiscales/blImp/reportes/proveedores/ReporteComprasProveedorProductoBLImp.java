/*
 * Builds the purchases-by-supplier-and-product report. The DAO supplies the rows, and the PDF and
 * XLS methods feed them to a Jasper template together with header parameters taken from the
 * filter. The result is rendered into a timestamped file in the temporary repository. Both export
 * methods follow the same steps and differ only in the template file, the extension and the final
 * PdfBuilder call. Empty results and failures come back as a ResultadoWS carrying a message
 * instead of an exception.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReporteComprasProveedorProductoDAOImp;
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

public class ReporteComprasProveedorProductoBLImp {
	
	/**
	 * Created once per instance, so every query made through this object uses the same DAO.
	 */
	private ReporteComprasProveedorProductoDAOImp dao = new ReporteComprasProveedorProductoDAOImp();
	
	/**
	 * Passes the filter straight to the DAO; both export methods call this, so the exported rows
	 * are the same ones a direct caller would get.
	 */
	public List<ResultadoComprasPorProducto> getComprasPorProveedorProducto(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		return dao.getComprasPorProveedorProducto(filtro, session);
	}
	
	
	public ResultadoWS generaPdf(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		List<ResultadoComprasPorProducto> datos = getComprasPorProveedorProducto(filtro, session);
		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		
		// A null or empty list skips rendering and falls through to the "no information" result,
		// so no empty file is produced.
		if(datos != null && datos.size() > 0) {
			// The output name is "RCPPP_" plus the formatted current time plus the PDF extension,
			// stored in the temporary repository.
			StorageRequest archivo = new StorageRequest(session).setRepository(Repository.TMP)
				.setFileName(String.format("%s%s%s", "RCPPP_", DateUtils.XML_FILE_FORMATTER.format(LocalDateTime.now()), Extension.PDF.getExtension()));
			
			try {
				// The template is read remotely from the reports repository. The "filtros" header
				// text is built only when both dates are set and is an empty string otherwise.
				// Company parameters are added from the session.
				jrBuilder.setFormato(new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName("ReporteComprasProveedorProducto.jasper")
					.setRemoteOnly(true), datos, session)
				.addParametro("filtros", filtro.getFechaInicial() != null && filtro.getFechaFinal() != null ? 
					"Fecha Inicial: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaInicial()) + " Fecha Final: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaFinal()) : "")
				.addParametrosEmpresa(session);
				
				// The project, category and product lookups run only for ids above zero, so a null
				// or zero id leaves that header parameter unset. They run inside the try, so a
				// failed lookup is reported like any rendering error.
				if(filtro.getIdProyecto() != null && filtro.getIdProyecto() > 0)
					jrBuilder.addParametro("Proyecto", new ProyectoBl().getProyectoById(filtro.getIdProyecto(), session).getNombre());
				
				if(filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0)
					jrBuilder.addParametro("Categoria", new TipoProductoBLImp().getTipoProductoById(filtro.getIdTipoProducto(), session).gettipoProducto());
				
				if(filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
					ProductoTO producto = new ProductoBLImp().getProductoById(filtro.getIdProducto(), session);
					// Shows the product as its code in brackets followed by its name; for example,
					// code A1 and name Tornillo give "[A1] Tornillo".
					jrBuilder.addParametro("Insumo", String.format("[%s] %s", producto.getcodigo(), producto.getproducto()));
				}
				
				// build() renders the filled report into the file described by archivo and its
				// ResultadoWS is returned unchanged.
				return new PdfBuilder(jrBuilder.build(), archivo).build();
			} catch(Exception e) {
				// Any exception, whether from a lookup, the template or rendering, becomes a
				// ResultadoWS whose message is the exception's message.
				return new ResultadoWS(0, 0, e.getMessage());
		    }
		}
		return new ResultadoWS(0, 0, "No hay información para el periodo filtrado");
	}
	
	
	/**
	 * Same steps as generaPdf, but with the Excel template, the XLS extension and buildXls() as
	 * the last call. When parameters change, change them in both methods.
	 */
	public ResultadoWS generaXls(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		List<ResultadoComprasPorProducto> datos = getComprasPorProveedorProducto(filtro, session);
		JasperReportBuilder jrBuilder = new JasperReportBuilder();
		
		if(datos != null && datos.size() > 0) {
			StorageRequest archivo = new StorageRequest(session).setRepository(Repository.TMP)
				.setFileName(String.format("%s%s%s", "RCPPP_", DateUtils.XML_FILE_FORMATTER.format(LocalDateTime.now()), Extension.XLS.getExtension()));
			
			try {
				jrBuilder.setFormato(new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS).setFileName("ReporteComprasProveedorProductoExcel.jasper")
					.setRemoteOnly(true), datos, session)
				.addParametro("filtros", filtro.getFechaInicial() != null && filtro.getFechaFinal() != null ? 
					"Fecha Inicial: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaInicial()) + " Fecha Final: " + DateUtils.FECHA_PDFTER.format(filtro.getFechaFinal()) : "")
				.addParametrosEmpresa(session);
				
				if(filtro.getIdProyecto() != null && filtro.getIdProyecto() > 0)
					jrBuilder.addParametro("Proyecto", new ProyectoBl().getProyectoById(filtro.getIdProyecto(), session).getNombre());
				
				if(filtro.getIdTipoProducto() != null && filtro.getIdTipoProducto() > 0)
					jrBuilder.addParametro("Categoria", new TipoProductoBLImp().getTipoProductoById(filtro.getIdTipoProducto(), session).gettipoProducto());
				
				if(filtro.getIdProducto() != null && filtro.getIdProducto() > 0) {
					ProductoTO producto = new ProductoBLImp().getProductoById(filtro.getIdProducto(), session);
					jrBuilder.addParametro("Insumo", String.format("[%s] %s", producto.getcodigo(), producto.getproducto()));
				}
				
				// buildXls() renders the same filled report as a spreadsheet into archivo.
				return new PdfBuilder(jrBuilder.build(), archivo).buildXls();
			} catch(Exception e) {
				return new ResultadoWS(0, 0, e.getMessage());
		    }
		}
		return new ResultadoWS(0, 0, "No hay información para el periodo filtrado");
	}
	
	
}
