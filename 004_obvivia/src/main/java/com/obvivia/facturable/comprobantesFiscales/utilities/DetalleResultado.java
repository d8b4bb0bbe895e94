/*
 * Writes an import-result PDF. Failures are listed first in red, then a separator rule, then
 * successes in black, each wrapped as an HTML fragment in its own ImportacionCSVVO row. The rows
 * go to the Resultado_Importacion.jasper report with the title passed as the "parametro"
 * parameter. The returned request points to importacion.pdf in the session's FILES repository, and
 * export errors are only logged.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.comprobantesFiscales.vo.ImportacionCSVVO;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.exporters.NoDataException;
import com.obvivia.facturable.toolkit.exporters.PdfExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetalleResultado {
	
	private static final Logger log = LoggerFactory.getLogger(DetalleResultado.class);

	/**
	 * Row order follows the loops: with 2 failures and 3 successes, the data source holds 2 red
	 * rows, 1 separator row and 3 black rows.
	 */
	public static StorageRequest generarDetallePDF(String titulo, ArrayList<String> exitos, ArrayList<String> fracasos, DBSessionTO session){				
		
        ArrayList<ImportacionCSVVO> dataSource = new ArrayList<>();
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("parametro", titulo);
        
        ImportacionCSVVO item;
        
        for(String fracaso : fracasos) {
        	item = new ImportacionCSVVO();
        	item.setRegistro("<font color='#FF0000'>" + fracaso + "</font><br/><br/>");
        	dataSource.add(item);
        }
        
        // The separator row is always added, even when both lists are empty.
        item = new ImportacionCSVVO();
    	item.setRegistro("<hr><hr />");
    	dataSource.add(item);
    	
    	for(String exito : exitos) {
    		item = new ImportacionCSVVO();
    		item.setRegistro("<font color='#000000'>" + exito + "</font><br/><br/>");
    		dataSource.add(item);
        }
        
        // The report template is read from the REPORTS repository under the session's local
        // folder.
        StorageRequest jasper = new StorageRequest(session.getFolderLocal())
    			.setRepository(Repository.REPORTS).setFileName("Resultado_Importacion.jasper");
        
        PdfExporter enginePdf = new PdfExporter();
        StorageRequest fileName = getFileName(session);
        
        try {
        	enginePdf.generaPDF(dataSource, jasper, parametros, getFileName(session), true);
        } catch(ExporterException | NoDataException e) {
        	log.error(e.getMessage(), e);
        }
        
        return fileName;
	}
	
	/**
	 * Each call returns a new request with the fixed name importacion.pdf; the name does not
	 * depend on the title.
	 */
	private static StorageRequest getFileName(DBSessionTO session) {
		return new StorageRequest(session, Repository.FILES).setFileName("importacion.pdf");
	}
	
}
