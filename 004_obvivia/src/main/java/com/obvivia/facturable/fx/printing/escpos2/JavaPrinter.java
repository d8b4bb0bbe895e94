/*
 * Collects raw bytes in memory and sends them to a javax.print service as a single job. The
 * service is picked once, at construction: either the system default or the first listed service
 * whose name matches the given one, ignoring case. Callers must call open() first, because write()
 * and close() both use the buffer it creates. After that, write() can be called any number of
 * times, and close() submits everything buffered as one auto-sensed byte document. Print and I/O
 * failures are logged, not rethrown.
 */
package com.obvivia.facturable.fx.printing.escpos2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaPrinter implements Printer {

    private static final Logger logger = LoggerFactory.getLogger(JavaPrinter.class);

    private PrintService printService;
    private DocFlavor flavor;
    /**
     * Null until open() runs; each open() replaces it with a new empty buffer, discarding any
     * unsent bytes.
     */
    private ByteArrayOutputStream printer = null;

    public JavaPrinter() {

        this.flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
        printService = PrintServiceLookup.lookupDefaultPrintService();
    }

    public JavaPrinter(String printerName) {
        this.flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
        if (printerName != null && printerName.length() > 0) {
            PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
            // Lists only the services that accept auto-sensed byte arrays, with no extra request
            // attributes.
            PrintService[] printServices = PrintServiceLookup.lookupPrintServices(this.flavor, pras);
            // Stays null when no service name matches, and then close() submits nothing.
            this.printService = findPrintService(printerName, printServices);
        } else {
            //Si no s especifica el nombre de la impresora se usa la impresora default
            this.printService = PrintServiceLookup.lookupDefaultPrintService();
        }
    }

    @Override
    public void open() {
        printer = new ByteArrayOutputStream();
    }

    @Override
    public void write(byte[] command) {
        try {
            // This appends only to the in-memory buffer; nothing reaches the printer until
            // close().
            printer.write(command);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    @Override
    public void close() {

        // With no service, the buffered bytes are dropped and the buffer is left open.
        if (printService != null) {
            try {
                DocPrintJob job = printService.createPrintJob();
                Doc doc = new SimpleDoc(printer.toByteArray(), this.flavor, null);
                // Any failure while creating or printing the job is logged here, and the buffer is
                // still closed in the finally block.
                job.print(doc, null);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            } finally {
                try {
                    printer.close();
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    private PrintService findPrintService(String printerName, PrintService[] services) {
        for (PrintService service : services) {
            // The first match in lookup order wins; for example "Receipt" matches "RECEIPT".
            if (service.getName().equalsIgnoreCase(printerName)) {
                return service;
            }
        }
        return null;
    }
}
