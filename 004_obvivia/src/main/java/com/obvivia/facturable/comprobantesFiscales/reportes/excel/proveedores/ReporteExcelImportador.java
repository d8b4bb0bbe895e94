/*
 * Builds an .xls report of imported-file registrations and saves it to the session's temporary
 * repository. generaExcel loads the records that match the filter and the session's company. It
 * then writes a title block, a header row and one row per record into a single in-memory sheet.
 * Cell formats and helpers such as addData, addCaption and addBlankRow come from ReporteExcel, and
 * createLabel is called before any row is written. On success the result holds 1 and the stored
 * file path; on a caught failure it holds 0 and the exception message.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.excel.ReporteExcel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import jxl.JXLException;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteExcelImportador extends ReporteExcel{
	private static final Logger log = LoggerFactory.getLogger(ReporteExcelImportador.class);
	private GeneralUtils generalUtils = new GeneralUtils();

	/**
	 * Genera un archivo excel con los registros de archivos importados en base a los
	 *  filtros seleccionados.
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaExcel(FiltrosRegistroVO filtro, DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS();
		// Every call stores its output under this fixed file name in the TMP repository of the
		// given session.
		StorageRequest sr 				= new StorageRequest(session, Repository.TMP)
				.setFileName("registros_proveedores.xls");
		
		RegistroBLImp bl = new RegistroBLImp();
		EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();
		EmpresaVO empresa = null;
		
		WorkbookSettings wbSettings = new WorkbookSettings();
		
		wbSettings.setLocale(new Locale("en", "EN"));
		
		WritableWorkbook workbook = null;
        WritableSheet excelSheet = null;
		ByteArrayOutputStream stream = null;
        InputStream excelFile   = null;
        
		try{		
			ArrayList<ResultadoRegistroVO> cfds = bl.getByFiltro(filtro, session);
			
			empresa = empresaBL.getEmpresa(session);
			
			// An empty result skips building the workbook entirely, so nothing is stored and only
			// a message is returned.
			if(!this.generalUtils.listIsEmpty(cfds)){
				stream = new ByteArrayOutputStream();
				workbook = Workbook.createWorkbook(stream, wbSettings);
				
				workbook.createSheet("Archivos Importados", 0);
				
				// Index 0 is the sheet created on the previous line; later writes go through this
				// handle.
				excelSheet = workbook.getSheet(0);
				this.createLabel();

				// Columns 0 to 4 get width 30, and column 5 gets 50 because it holds the status
				// message text.
				excelSheet.setColumnView(0, 30);
				excelSheet.setColumnView(1, 30);
				excelSheet.setColumnView(2, 30);
				excelSheet.setColumnView(3, 30);
				excelSheet.setColumnView(4, 30);
				excelSheet.setColumnView(5, 50);

				// Row layout: row 0 is blank, row 1 holds the title, company name and filter, row
				// 2 is blank, row 3 holds the headers, and data starts at row 4.
				Integer row = 0;
				addBlankRow(excelSheet, row, 0, 5);
				row+=1;										
				addEncabezadoPrincipal(excelSheet, 0, 5, row, "Reporte de Archivos Importados.", empresa.getRazonSocial(), filtro);
				row+=1;
				addBlankRow(excelSheet, row, 0, 5);
				row+=1;
				addEncabezado(excelSheet, row);
				row+=1;				
				String archivo = null;
				int start = 0, end =0;
				
				//Agregamos los registros encontrados
				for(ResultadoRegistroVO cfd : cfds){
					// Every data row is reset to the odd-row format and the normal number format,
					// so all rows share one style.
					rowWCF = rowOddWCF;
					numberRow = normalNumberRow;
					
					// Keeps only the last path segment. For "/a/b/x.xml", lastIndexOf gives 4,
					// start is 5 and the result is "x.xml". A name without "/" gives start 0, so
					// the whole name is kept.
					start 	= cfd.getResultadoValidacionVO().getNombreArchivo().lastIndexOf("/") + 1;
					end 	= cfd.getResultadoValidacionVO().getNombreArchivo().length();
					
					archivo = cfd.getResultadoValidacionVO().getNombreArchivo().substring(start, end);
					
					this.addData(excelSheet, 0, row, cfd.getSucursal(), rowWCF);
					this.addData(excelSheet, 1, row, archivo, rowWCF);
					this.addData(excelSheet, 2, row, cfd.getResultadoValidacionVO().getRfcEmisor(), rowWCF);
					this.addData(excelSheet, 3, row, cfd.getFechaRegistro().format(DateUtils.READABLE_FORMATTER), rowWCF);
					this.addData(excelSheet, 4, row, cfd.getUsuario(), rowWCF);
					// Turns the numeric status id into its readable message through
					// EstatusRegistro.
					this.addData(excelSheet, 5, row, EstatusRegistro.fromInt(cfd.getResultadoValidacionVO().getIdEstatus()).getMensaje(), rowWCF);
					
					row += 1;
				}
				
				row+=1;
				
				// write() must come before close(); the bytes are copied from the stream only
				// afterwards, so the stored file is the complete workbook.
				workbook.write();
				workbook.close();
				
				excelFile  = new ByteArrayInputStream(stream.toByteArray());
				
				Storage.getInstance().putFile(new StoragePutRequest(sr, excelFile) );

				resultadoWS.setResultado(1);
				// The caller receives the file-system path of the stored file as the message.
				resultadoWS.setMensaje(sr.getPathForFileSystem());
				
			}else{
				// Only the message is set here; resultado is left as ResultadoWS was constructed.
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_BUSQUEDA_SIN_REGISTROS));
			}
		}catch(IOException e){
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
			log.error(e.getMessage());
		}catch(WriteException e){
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
			log.error(e.getMessage());
		}catch(StorageException e){
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
			log.error(e.getMessage());
		}catch(JXLException e){
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
			log.error(e.getMessage());
		}finally{
			// Both streams are closed whether or not an exception occurred; a close failure is
			// only logged.
			try{
				if(stream != null){
					stream.close();
				}
					
				if(excelFile != null){
					excelFile.close();
				}
			}catch(IOException e){
				log.error(e.getMessage());
				e.printStackTrace();
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Header captions follow the same column order, 0 to 5, that generaExcel uses for data cells.
	 */
	public void addEncabezado(WritableSheet excelSheet, Integer row) throws JXLException {
		this.addCaption(excelSheet, 0, row, "Sucursal", hdrWCF);
		this.addCaption(excelSheet, 1, row, "Archivo", hdrWCF);
		this.addCaption(excelSheet, 2, row, "RFC", hdrWCF);
		this.addCaption(excelSheet, 3, row, "Fecha", hdrWCF);
		this.addCaption(excelSheet, 4, row, "Usuario", hdrWCF);
		this.addCaption(excelSheet, 5, row, "Estatus", hdrWCF);		
	}
}
