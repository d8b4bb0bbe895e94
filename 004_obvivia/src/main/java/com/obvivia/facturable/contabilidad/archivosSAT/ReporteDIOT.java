/*
 * Builds the DIOT plain-text file from consolidated per-RFC totals and stores it as a temporary
 * file. generaReporteDIOTTXT reads the rows from ReporteDiotExportacionSatBLImp and writes one
 * pipe-separated line per row, with the RFC in upper case and each positive total rounded and
 * formatted. Lines are joined with CRLF and there is no trailing break. The text is written as
 * UTF-8 to the TMP repository under reporte_diot.txt, and the file-system path comes back as the
 * message. Only StorageException is caught, so errors while loading or formatting propagate to the
 * caller.
 */
package com.obvivia.facturable.contabilidad.archivosSAT;

import com.obvivia.facturable.contabilidad.blImp.ReporteDiotExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteDIOT {

	private static final Logger log = LoggerFactory.getLogger(ReporteDIOT.class);

	public ResultadoWS generaReporteDIOTTXT(Integer idExportacion, DBSessionTO session) 
	{
		ResultadoWS resultadoWS = new ResultadoWS();
		// Starts as failure: with a null or empty list nothing is written, and this 0 is returned
		// with no message set.
		resultadoWS.setResultado(0);
		ReporteDiotExportacionSatBLImp reporteDiotExpBL = new ReporteDiotExportacionSatBLImp();
		ArrayList<ReporteDiotExportacionSatTO> infoDiot = reporteDiotExpBL.getReporteDIOTConsolidado(idExportacion, session);		
		if(infoDiot!=null && infoDiot.size()>0)
		{
			StringBuilder out = new StringBuilder();
			int numReg = 0;
			for(ReporteDiotExportacionSatTO reporteDiotExpTO : infoDiot)
			{
				// Fixed leading fields, written the same for every row, followed by the
				// upper-cased RFC.
				out.append("04|85|");
				out.append(reporteDiotExpTO.getRfc().toUpperCase()+"|");
				out.append("||||");
				//16%
				if(reporteDiotExpTO.getTotalIva16().doubleValue()>0)
				{
					out.append(FormatUtilities.FORMATO_NUMERO.format(FormatUtilities.round(0, reporteDiotExpTO.getTotalIva16()).doubleValue())+"|");
				}
				else
				{
					out.append("|");
				}
				out.append("||||");
				if(reporteDiotExpTO.getTotalIva8().doubleValue()>0)
				{
					out.append(FormatUtilities.FORMATO_NUMERO.format(FormatUtilities.round(0, reporteDiotExpTO.getTotalIva8()).doubleValue())+"||");
				}
				else
				{
					// Both branches write two separators, so the field count is the same whether
					// or not the 8% total is positive.
					out.append("||");
				}
				//Importacion
				out.append("|");
				if(reporteDiotExpTO.getTotalImportacion().doubleValue()>0)
				{
					out.append(FormatUtilities.FORMATO_NUMERO.format(FormatUtilities.round(0, reporteDiotExpTO.getTotalImportacion()).doubleValue())+"|");
				}
				else
				{
					out.append("|");
				}
				out.append("||||");
				//Iva 0 Tasa 
				if(reporteDiotExpTO.getTotalIva0().doubleValue()>0)
				{
					out.append(FormatUtilities.FORMATO_NUMERO.format(FormatUtilities.round(0, reporteDiotExpTO.getTotalIva0()).doubleValue())+"|");
				}
				else
				{
					out.append("|");
				}
				//EXENTOS
				if(reporteDiotExpTO.getTotalIvaExcento().doubleValue()>0)
				{
					out.append(FormatUtilities.FORMATO_NUMERO.format(FormatUtilities.round(0, reporteDiotExpTO.getTotalIvaExcento()).doubleValue())+"|");
				}
				else
				{
					out.append("|");
				}
				//RETENCION IVA
				if(reporteDiotExpTO.getTotalRetencionIVA().doubleValue()>0)
				{
					out.append(FormatUtilities.FORMATO_NUMERO.format(FormatUtilities.round(0, reporteDiotExpTO.getTotalRetencionIVA()).doubleValue())+"|");
				}
				else
				{
					out.append("|");
				}
				//DEVOLUCION
				if(reporteDiotExpTO.getTotalDevolucion().doubleValue()>0)
				{
					out.append(FormatUtilities.FORMATO_NUMERO.format(FormatUtilities.round(0, reporteDiotExpTO.getTotalDevolucion()).doubleValue())+"|");
				}
				else
				{
					out.append("|");
				}
				// Adds CRLF after every row except the last. Example: with three rows, breaks
				// follow rows 0 and 1 only, because on the last row numReg equals size()-1 = 2.
				if(numReg!=infoDiot.size()-1)
				{
					out.append("\r\n");
				}
				++numReg;
			}
		try 
		{
		// The path returned below is read from this same request, so it names the file just
		// written under TMP.
		StorageRequest sr = new StorageRequest(session)
		.setRepository(Repository.TMP)
		.setFileName("reporte_diot.txt");
		Storage.getInstance().putFile(new StoragePutRequest(sr,
		IOUtils.toInputStream(out.toString(), "UTF-8")));
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(sr.getPathForFileSystem());
		} 
		catch (StorageException e) 
		{
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error al generar archivo DIOT.Storage Exception");
			log.error("Error al generar archivo DIOT.Storage Exception", e);
		}
		}
		return resultadoWS;
	}
	
	
	
}
