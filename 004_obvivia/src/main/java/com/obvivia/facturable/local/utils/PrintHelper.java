/*
 * Prints a PDF held in Storage to the printer named in the user's configuration, using PDFBox and
 * java.awt.print. The one-argument printPdf reads the scaling and dialog flags from session
 * configuration and delegates to the three-argument version. That version loads the file, finds
 * the print service by name, and prints either directly or after the user confirms a dialog.
 */
package com.obvivia.facturable.local.utils;

import com.obvivia.facturable.empresa.enums.ConfiguracionUsuario;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.awt.print.PrinterJob;
import java.io.InputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;

public class PrintHelper {

	public static void printPdf(StorageRequest sr) throws Exception {
		boolean scale = SessionHelper.getConfiguracionAsBool("impresion.escalar");
		boolean dialog = SessionHelper.getConfiguracionAsBool("impresion.seleccion_impresora");
		printPdf(sr, dialog, scale);
	}

	
	/**
	 * Returns without doing anything when IMPRESORA_DOCUMENTOS has no value. If the name matches
	 * no installed service, an IllegalStateException is thrown before any job starts.
	 */
	public static void printPdf(StorageRequest sr, boolean printDialog, boolean scale) throws Exception {
		String printer = SessionHelper.getConfiguracionesUsuario().getOrDefault(ConfiguracionUsuario.IMPRESORA_DOCUMENTOS, null);
		if(printer != null) {
			InputStream is = Storage.getInstance().getFile(sr);
			// The whole stream is read into a byte array before PDFBox parses it.
			PDDocument document = Loader.loadPDF(IOUtils.toByteArray(is));
			PrintService myPrintService = findPrintService(printer);
			if (myPrintService == null) { throw new IllegalStateException("Printer not found"); }
			PrinterJob job = PrinterJob.getPrinterJob();
			// Escalar el contenido para que quepa en la página
			if(scale) {
				job.setPrintable(new PDFPrintable(document, Scaling.SHRINK_TO_FIT));	
			}else {
				// Without scaling, PDFPageable lets each PDF page supply its own page format
				// instead of shrinking it to the paper.
				job.setPageable(new PDFPageable(document));
			}
			job.setPrintService(myPrintService);
			// If the user cancels the dialog, nothing is printed, but the document is still closed
			// below.
			if(printDialog){ if (job.printDialog()) { job.print(); } }else { job.print(); }
			document.close();	
		}
	}

	/**
	 * Compares each trimmed service name exactly (case-sensitive) with printerName. The first
	 * match wins, and null is returned when none match.
	 */
	private static PrintService findPrintService(String printerName) {
		PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
		for (PrintService printService : printServices) {
			if (printService.getName().trim().equals(printerName)) {
				return printService;
			}
		}
		return null;
	}
}
