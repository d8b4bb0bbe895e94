/*
 * Handles partner log records and exports the report built from them. Queries and inserts go
 * straight to a new LogpartnerDAOImp each call. generaArchivo loads the report rows, reads the
 * company and its report templates, and fills Jasper parameters. It then writes a PDF or XLS file
 * to storage and returns its path.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.LogpartnerDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.LogpartnerTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroLogPartnersVO;
import com.obvivia.facturable.comprobantesFiscales.vo.LogPartnerVO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.exporters.ExcelExporter;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogpartnerBLImp {

	public ResultadoWS insert(LogpartnerTO entity) {
		LogpartnerDAOImp dao = new LogpartnerDAOImp();
		return  dao.insert(entity);
	}
	
	public ArrayList<LogPartnerVO> getReporte(FiltroLogPartnersVO filtro) {
		LogpartnerDAOImp dao = new LogpartnerDAOImp();
		return dao.getReporte(filtro);
	}
	
	public ResultadoWS generaArchivo(FiltroLogPartnersVO filtro, String extension, DBSessionTO session) 
	{
		ResultadoWS resultado = new ResultadoWS();
		EmpresaBL empresaBL = new EmpresaBLImp();
		EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();
		// Rows are loaded before the try block, so a failure here is not turned into a failed
		// result.
		ArrayList<LogPartnerVO> dataSource = getReporte(filtro);
		
		try 
		{
			EmpresaTO empresa = empresaBL.getEmpresaById(session.getIdEmpresa());
			
			List<EmpresaReporteTO> reportes = reporteBL.getEmpresaReportes(
											TiposComprobante.REPORTE_OPERACIONES_TIMBRADO.getTipo(), session);
			
			// The first template supplies the title and the Jasper file names; an empty template
			// list makes get(0) throw, which the catch turns into result 0.
			EmpresaReporteTO templatePrincipal = reportes.get(0);
			
			JasperReportTO reporte = new JasperReportTO();
			Map<String,Object> parametros = new HashMap<>();
			// The address is colonia, street and outer number joined by single spaces, in that
			// order.
			parametros.put("empresaDomicilio", empresa.getColonia() +" "+empresa.getCalle()+" "+empresa.getNumExterior());
			parametros.put("empresaNombre", empresa.getRazonSocial());
			parametros.put("empresaRFC", empresa.getRfc());
			parametros.put("tituloReporte", templatePrincipal.getencabezado());
			parametros.put("numRegistros", dataSource.size());
			
			reporte.setDataSource(dataSource);
			reporte.setParametros(parametros);
			
			DateUtils utils = new DateUtils();
			
			String fecha = utils.formatFecha(DateUtils.getFechaActual(), DateUtils.FORMAT_EEEE_dd_MMM_yyyy);
			reporte.getParametros().put("fecha", fecha);
			
			// The output goes to the reportes_partners subfolder of the FILES repository, named
			// reporte_operaciones followed by the given extension, such as ".pdf".
			StorageRequest archivoSalida = 
					new StorageRequest(session, Repository.FILES).setSubFolder("reportes_partners")
																 .setFileName("reporte_operaciones"+extension);
			// Only the PDF and XLS extensions pick an exporter, each with its own template file
			// from the same template row.
			if(Extension.PDF.getExtension().equals(extension))
			{
				StorageRequest jasper = new StorageRequest(session.getFolderLocal())
												.setRepository(Repository.REPORTS)
												.setFileName(reportes.get(0).getreporte());
				reporte.setJasper(jasper);
				
				PdfExporter engine = new PdfExporter();
				engine.generaPDF(reporte, archivoSalida);
				
			}else if(Extension.XLS.getExtension().equals(extension))
			{
				StorageRequest jasper = new StorageRequest(session.getFolderLocal())
						.setRepository(Repository.REPORTS)
						.setFileName(reportes.get(0).getReporteXLS());
				reporte.setJasper(jasper);
				
				ExcelExporter engine = new ExcelExporter();
				engine.generaXLS(reporte, archivoSalida);
			}

			// On success the message carries the output file's file system path.
			resultado.setResultado(1);
			resultado.setMensaje(archivoSalida.getPathForFileSystem());
		}catch(Exception e)
		{
			// Any exception gives result 0, with the exception message as the result's text.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}
	
	public ArrayList<LogPartnerVO> getArchivosFromLog(Integer idCliente, String rfc, String fechaInicio, String fechaFin) {
		LogpartnerDAOImp dao = new LogpartnerDAOImp();
		return dao.getArchivosFromLog(idCliente, rfc, fechaInicio, fechaFin);
	}
}
