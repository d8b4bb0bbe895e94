package com.obvivia.facturable.fx.printing;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * The printers installed on this machine, listed by the name that the print settings store and
 * that PrintHelper and JavaPrinter look a printer up by.
 */
public class PrinterService {

	private static final PrinterService INSTANCE = new PrinterService();

	private PrinterService() {
	}

	public static PrinterService getInstance() {
		return INSTANCE;
	}

	/**
	 * The names of the print services the system offers now; empty when there is none.
	 */
	public List<String> getPrinters() {
		List<String> printers = new ArrayList<>();
		// A null flavor and null attributes ask for every print service. The list is read again on
		// each call, so printers added later appear.
		for (PrintService printService : PrintServiceLookup.lookupPrintServices(null, null)) {
			printers.add(printService.getName());
		}
		return printers;
	}
}
