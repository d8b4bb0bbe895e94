/*
 * Builds an .xls report of imported files with JExcelAPI and saves it to temporary storage.
 * generaExcel queries the import records matching the filter, then lays out a title block and a
 * header row using the inherited ReporteExcel helpers and addEncabezado. It writes one row per
 * record, turns the in-memory workbook into an input stream, puts it into the TMP repository and
 * returns its file-system path. Result codes and messages travel back in a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.lector;

import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.importacion.ImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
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
import java.time.LocalDateTime;
import java.util.List;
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

public class ReporteExcelImportador extends ReporteExcel {
    
    private static final Logger log = LoggerFactory.getLogger(ReporteExcelImportador.class);
    private GeneralUtils generalUtils = new GeneralUtils();

    public ResultadoWS generaExcel(FiltroImportacionVO filtro, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        // Every report goes to the TMP repository under the fixed name registros_lector.xls; this
        // request's path is what a successful call returns.
        StorageRequest sr = new StorageRequest(session, Repository.TMP).setFileName("registros_lector.xls");
        
        ImportacionBLImp bl = new ImportacionBLImp();
        EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();
        
        EmpresaVO empresa = null;
        WorkbookSettings wbSettings = new WorkbookSettings();

        // The workbook is created with an English locale, which must be set on the settings before
        // createWorkbook receives them.
        wbSettings.setLocale(new Locale("en", "EN"));
        WritableWorkbook workbook = null;
        ByteArrayOutputStream stream = null;
        InputStream excelFile = null;

        try {
            List<CfdImportacionResultadoVO> cfds = bl.getByFiltro(filtro, session);
            empresa = empresaBL.getEmpresa(session);

            // When listIsEmpty reports no records, nothing is built and only the no-records
            // message from the bundle is set, leaving the result code as constructed.
            if (!generalUtils.listIsEmpty(cfds)) {
                
                stream = new ByteArrayOutputStream();
                workbook = Workbook.createWorkbook(stream, wbSettings);
                workbook.createSheet("Archivos Importados", 0);
                WritableSheet excelSheet = workbook.getSheet(0);
                // createLabel runs before any cell is written; the captions and data below use the
                // inherited formats hdrWCF, rowOddWCF and normalNumberRow.
                createLabel();
                // Widths for the ten columns, in characters: UUID 50, Razón Social 80, all others
                // 30.
                excelSheet.setColumnView(0, 50);
                excelSheet.setColumnView(1, 30);
                excelSheet.setColumnView(2, 30);
                excelSheet.setColumnView(3, 30);
                excelSheet.setColumnView(4, 30);
                excelSheet.setColumnView(5, 30);
                excelSheet.setColumnView(6, 80);
                excelSheet.setColumnView(7, 30);
                excelSheet.setColumnView(8, 30);
                excelSheet.setColumnView(9, 30);
                // fila is the next row to write; each block writes at fila and then
                // post-increments it, giving a blank row 0, title row 1, separator row 2, headers
                // on row 3 and data from row 4.
                Integer fila = 0;

                this.addBlankRow(excelSheet, fila, 0, 9);
                Integer filaInicial = fila++;

                FiltrosRegistroVO filtroExcel = new FiltrosRegistroVO();
                // The filter's date strings must match DB_FORMATTER_24, and only their date part
                // is kept for the title block; a DateTimeParseException is not among the caught
                // types and leaves the method.
                filtroExcel.setFechaInicial(LocalDateTime.parse(filtro.getFechaInicial(), DateUtils.DB_FORMATTER_24).toLocalDate());
                filtroExcel.setFechaFinal(LocalDateTime.parse(filtro.getFechaFinal(), DateUtils.DB_FORMATTER_24).toLocalDate());

                // The title spans columns 0 to 9 and shows the report name, the company's legal
                // name and the date range.
                this.addEncabezadoPrincipal(excelSheet, 0, 9, fila, "Reporte de Archivos Importados.", empresa.getRazonSocial(), filtroExcel);
                Integer filaTitulo = fila++;

                this.addBlankRow(excelSheet, fila, 0, 9);
                Integer filaSeparador = fila++;

                addEncabezado(excelSheet, fila);
                Integer filaEncabezado = fila++;
                
                String archivo = null;
                int start = 0, end = 0;

                for (CfdImportacionResultadoVO cfd: cfds) {
                    
                    // Every data row gets the same odd-row text format and normal number format.
                    rowWCF = rowOddWCF;
                    numberRow = normalNumberRow;
                    
                    // Only the part after the last slash is shown: for "tmp/lote/a.xml"
                    // lastIndexOf gives 8, so start is 9 and archivo is "a.xml"; a name with no
                    // slash gives -1, start 0 and the whole name.
                    start = cfd.getArchivo().getFileName().lastIndexOf("/") + 1;
                    end = cfd.getArchivo().getFileName().length();
                    archivo = cfd.getArchivo().getFileName().substring(start, end);
                    
                    addData(excelSheet, 0, fila, cfd.getUuid(), rowWCF);
                    addData(excelSheet, 1, fila, cfd.getSerie(), rowWCF);
                    addData(excelSheet, 2, fila, cfd.getFolio(), rowWCF);
                    addData(excelSheet, 3, fila, archivo, rowWCF);
                    addData(excelSheet, 4, fila, cfd.getRfc(), rowWCF);
                    addData(excelSheet, 5, fila, cfd.getFecha().format(DateUtils.READABLE_FORMATTER), rowWCF);
                    addData(excelSheet, 6, fila, cfd.getRazonSocial(), rowWCF);
                    // Numeric status ids become readable text through the enums' fromInt lookups,
                    // and Total is written with addDouble so it stays a number.
                    addData(excelSheet, 7, fila, EstatusRegistro.fromInt(cfd.getIdEstatus()).getMensaje(), rowWCF);
                    addData(excelSheet, 8, fila, EstatusCfdProveedor.fromInt(cfd.getEstatusCfd()).getString(), rowWCF);
                    addDouble(excelSheet, 9, fila, cfd.getTotal(), rowWCF);
                    // The post-increment moves fila to the next data row.
                    Integer filaDato = fila++;
                }
                
                Integer filaDato = fila++;
                
                // The workbook is written and closed before its bytes are copied into excelFile
                // for the upload to storage.
                workbook.write();
                workbook.close();
                excelFile = new ByteArrayInputStream(stream.toByteArray());
                Storage.getInstance().putFile(new StoragePutRequest(sr, excelFile));
                                
                // Success is code 1 with the stored file's path as the message.
                resultadoWS.setResultado(1);
                resultadoWS.setMensaje(sr.getPathForFileSystem());

            } else {
                resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_BUSQUEDA_SIN_REGISTROS));
            }

        } catch (IOException e) {
            // Each handled failure type sets code 0, returns the exception message and logs it.
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(e.getMessage());
            log.error(e.getMessage());

        } catch (WriteException e) {
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(e.getMessage());
            log.error(e.getMessage());

        } catch (StorageException e) {
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(e.getMessage());
            log.error(e.getMessage());

        } catch (JXLException e) {
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(e.getMessage());
            log.error(e.getMessage());
            
        } finally {
            // Both streams are closed whether or not building succeeded; a failure to close them
            // is only logged.
            try {
                if (stream != null)
                    stream.close();
                if (excelFile != null)
                    excelFile.close();
            } catch (IOException e) {
                log.error(e.getMessage());
                e.printStackTrace();
            }
        }
        return resultadoWS;
    }
    
    /**
     * Escribe los encabezados de las columnas en la fila indicada.
    */
    public void addEncabezado(WritableSheet excelSheet, Integer row) throws JXLException {

        // Column order must match the column indexes used by addData in generaExcel so each
        // caption sits above its values.
        addCaption(excelSheet, 0, row, "UUID", hdrWCF);
        addCaption(excelSheet, 1, row, "Serie", hdrWCF);
        addCaption(excelSheet, 2, row, "Folio", hdrWCF);
        addCaption(excelSheet, 3, row, "Archivo", hdrWCF);
        addCaption(excelSheet, 4, row, "RFC", hdrWCF);
        addCaption(excelSheet, 5, row, "Fecha", hdrWCF);
        addCaption(excelSheet, 6, row, "Razón Social", hdrWCF);
        addCaption(excelSheet, 7, row, "Estatus Registro", hdrWCF);
        addCaption(excelSheet, 8, row, "Estatus CFD", hdrWCF);
        addCaption(excelSheet, 9, row, "Total", hdrWCF);
    }
    
    
}
