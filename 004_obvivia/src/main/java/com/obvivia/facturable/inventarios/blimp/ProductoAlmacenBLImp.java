/*
 * Handles product-per-warehouse rows holding minimum and maximum stock. Most methods delegate to
 * ProductoAlmacenDAOImp. Two replace-style helpers delete existing rows before inserting: one
 * keyed by product, one by warehouse. The reorder-point Excel report gathers rows from the DAO,
 * company data and the first configured report template. ExcelExporter writes the file to
 * temporary storage, and its file-system path comes back in the result's message.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.inventarios.bl.ProductoAlmacenBL;
import com.obvivia.facturable.inventarios.daoimp.ProductoAlmacenDAOImp;
import com.obvivia.facturable.inventarios.to.ProductoAlmacenTO;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO2;
import com.obvivia.facturable.toolkit.exporters.ExcelExporter;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductoAlmacenBLImp implements ProductoAlmacenBL{

	private static final Logger log = LoggerFactory.getLogger(ProductoAlmacenBLImp.class);

	private ProductoAlmacenDAOImp dao = new ProductoAlmacenDAOImp();

	@Override
	public ProductoAlmacenTO getById(Integer id, DBSessionTO session) {
		log.error("getById no Implementado ProductoAlmacenBLImp.");
		return null;
	}

	/**
	 * Still used by generaReporteExistenciasExcel as its data source.
	 */
	@Override
	@Deprecated
	public ArrayList<ProductoAlmacenVO> getReportePuntosReorden(ProductoAlmacenTO entity, DBSessionTO session) {
		return this.dao.getReportePuntosReorden(entity, session);
	}

	@Override
	public List<ProductoAlmacenTO> getByEntity(ProductoAlmacenTO entity, DBSessionTO session) {
		return this.dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ProductoAlmacenTO entity, DBSessionTO session) {
		return this.dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ProductoAlmacenTO entity, DBSessionTO session) {
		return this.dao.update(entity, session);
	}


	public ResultadoWS updateConsumos(ProductoAlmacenTO entity, DBSessionTO session) {
		return this.dao.updateConsumos(entity, session);
	}



	@Override
	public ResultadoWS delete(ProductoAlmacenTO entity, DBSessionTO session) {
		return this.dao.delete(entity, session);
	}

	/**
	 * Deletes by the product id of the first entry, so all entries are expected to share it. Every
	 * active entry is inserted even after a failed one, and only the last outcome is returned. If
	 * no entry is active, the delete result is returned. A null or empty list returns null.
	 */
	public ResultadoWS insertAll(List<ProductoAlmacenTO> almacenes, DBSessionTO session){
		ResultadoWS resultado = null;
		if(almacenes!=null && almacenes.size()>0) {
			resultado = this.dao.deletePorProducto(almacenes.get(0).getIdProducto(), session);
			for(ProductoAlmacenTO almacen:almacenes) {
				if(almacen.isActivo()) {
					resultado = this.dao.insert(almacen, session);
				}
			}
		}
		return resultado;
	}



	/**
	 * The data source is read before the try block, so a failure there is not caught. Errors
	 * inside the try put the exception message into a default result.
	 */
	public ResultadoWS generaReporteExistenciasExcel(ProductoAlmacenTO filtro, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		EmpresaBL empresaBL = new EmpresaBLImp();
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		ArrayList<ProductoAlmacenVO> dataSource = this.getReportePuntosReorden(filtro, session);

		try{
			EmpresaTO empresa = empresaBL.getEmpresaById(session.getIdEmpresa());
			List<EmpresaReporteTO> reportes = reporteBL.getEmpresaReportes(TiposComprobante.REPORTE_PUNTOS_REORDEN.getTipo(), session);
			// Only the first template is used. An empty list throws and ends in the catch below.
			EmpresaReporteTO templatePrincipal = reportes.get(0);

			// Ruta de donde se lee el reporte
			StorageRequest jasper = new StorageRequest(session, Repository.REPORTS)
					.setFileName(reportes.get(0).getReporteXLS());

			//ruta de donde se guarda el xls
			StorageRequest archivoSalida = new StorageRequest(session, Repository.TMP).setSubFolder("reportes_inventarios")
					.setFileName("reporte_puntos_reorden.xls");

			JasperReportTO reporte = new JasperReportTO();
			Map<String, Object> parametros = new HashMap<String, Object>();
			// The address is colonia, calle and numExterior joined by single spaces.
			parametros.put("empresaDomicilio", empresa.getColonia() + " " + empresa.getCalle() + " " + empresa.getNumExterior());
			parametros.put("empresaNombre", empresa.getRazonSocial());
			parametros.put("empresaRFC", empresa.getRfc());

			parametros.put("tituloReporte", templatePrincipal.getencabezado());

			// Passes the row count shown in the report.
			parametros.put("numRegistros", dataSource.size());


			reporte.setDataSource(dataSource);
			reporte.setParametros(parametros);
			reporte.setJasper(jasper);
			resultado = this.generarXLS(reporte, archivoSalida);
		}catch(Exception e){
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	/**
	 * Starts with resultado 1 and reports the output path in the message. Only ExporterException
	 * is turned into resultado 0 here. Other exceptions reach the caller's catch.
	 */
	private ResultadoWS generarXLS(JasperReportTO jasper, StorageRequest rutaSalida){
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		ExcelExporter enginePdf = new ExcelExporter();
		try{
			DateUtils utils = new DateUtils();
			String fecha = utils.formatFecha(DateUtils.getFechaActual(), DateUtils.FORMAT_EEEE_dd_MMM_yyyy);
			// Adds the current date to the caller's parameter map before export.
			jasper.getParametros().put("fecha", fecha);
			enginePdf.generaXLS(jasper, rutaSalida);
			resultadoWS.setMensaje(rutaSalida.getPathForFileSystem());
		}catch(ExporterException e){
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al generar el Reporte en PDF");
		}
		return resultadoWS;
	}

	public List<ProductoAlmacen> getProducosAlmacenPorAlmacen(int almacenId, int idTipoProducto, int idProducto, DBSessionTO session){
		ProductoAlmacenDAOImp pdao = new ProductoAlmacenDAOImp();
		return pdao.getProducosAlmacenPorAlmacen(almacenId, idTipoProducto, idProducto, session);
	}

	public List<ProductoAlmacenVO2> getProducosConMaximos(FiltroReorden filtro, DBSessionTO session){
		ProductoAlmacenDAOImp pdao = new ProductoAlmacenDAOImp();
		return pdao.getProducosConMaximos(filtro, session);
	}

	/**
	 * Passes the warehouse and product list to the DAO's deletePorAlmacen and ignores its result.
	 * It then inserts one row per product and stops at the first insert returning 0. Inserts
	 * before that stop stay saved. An empty list returns the success message without touching the
	 * database.
	 */
	public ResultadoWS cambiarProductosAlmacen(int almacenId, List<ProductoAlmacen> productos, DBSessionTO session){
		if(productos!=null && !productos.isEmpty()) {
			dao.deletePorAlmacen(almacenId, productos, session);
		}
		
		for(ProductoAlmacen pp:productos) {
			
			ProductoAlmacenTO to = new ProductoAlmacenTO(almacenId,pp);
			ResultadoWS rw = insert(to, session);
			if(rw.getResultado()==0) return rw;
		}
		
		return new ResultadoWS(1,0,"Los productos se registraron exitosamente");

	}
	/**
	 * Queries by product id only and maps each stored row to a ProductoAlmacen. The warehouse,
	 * minimum and maximum are copied, and activo is always true. With no rows, an empty list is
	 * returned.
	 */
	public List<ProductoAlmacen> getMaxMinAlmacenByProducto(int productoId, DBSessionTO session){
		new AlmacenBLImp();
		ProductoAlmacenTO to = new ProductoAlmacenTO();
		to.setIdProducto(productoId);
		List<ProductoAlmacenTO> res = getByEntity(to, session);
		List<ProductoAlmacen> response = new ArrayList<ProductoAlmacen>();
		for(ProductoAlmacenTO r : res) {
			ProductoAlmacen pa = new ProductoAlmacen();
			pa.setIdProducto(productoId);
			pa.setAlmacenId(r.getIdAlmacen());
			pa.setMinimo(r.getMinimo());
			pa.setMaximo(r.getMaximo());
			pa.setActivo(true);
			response.add(pa);
		}
		return response;
	}




}
