/*
 * Builds audit reports of policy changes and of balance changes as spreadsheet files in temporary
 * storage, and returns the stored file inside a ResultadoWS. Both public methods follow the same
 * path. They look up the session's company and fetch audit rows through AuditoriaBLImp using the
 * caller's filter. Each row becomes a spreadsheet row through getRow, the sheet goes into a book
 * authored by the company's legal name, and the book is handed to Excel. The result carries 1 and
 * the file only on success; any exception instead puts its message in the result and logs it
 * together with the filter.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.auditoria;

import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.toolkit.auditoria.Accion;
import com.obvivia.facturable.toolkit.auditoria.AuditoriaBLImp;
import com.obvivia.facturable.toolkit.auditoria.FiltroAuditoriaVO;
import com.obvivia.facturable.toolkit.auditoria.ResultadoAuditoriaTO;
import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteAuditoriaBLImp {

    private static final Logger logger = LoggerFactory.getLogger(ReporteAuditoriaBLImp.class);

    /**
     * The sheet's column headers come from the filter, while getRow always emits the same four
     * cells in the order Acción, Usuario, Detalle, Fecha, whatever those columns say.
     */
    public ResultadoWS generaReporteAuditoriaPolizas(FiltroAuditoriaVO filtro, DBSessionTO session) {

        AuditoriaBLImp       auditoriaBL = new AuditoriaBLImp();
        ResultadoWS          resultado   = new ResultadoWS();
        EmpresaBL            empresaBL   = new EmpresaBLImp();

        try {

            EmpresaTO         empresa = empresaBL.getEmpresaById(session.getIdEmpresa());

            Book              book            = new Book();
            Sheet             sheet           = new Sheet();
            sheet.setColumnas(filtro.getColumnas());

            ArrayList<ResultadoAuditoriaTO> items           = auditoriaBL.getReportePolizas(filtro, session);

            for(ResultadoAuditoriaTO item : items) {
                sheet.getData().add(getRow(item));
            }

            book.setAutor(empresa.getRazonSocial());
            book.setNombre("Reporte de Auditoria de Polizas");
            // The sheet title reuses the book name, so it has to be set after setNombre or it
            // would take whatever name the book had before.
            sheet.setTitulo(book.getNombre());
            book.getSheets().add(sheet);

            // Excel receives the finished book and a storage request for the temporary repository
            // bound to this session; getFile then supplies what goes back to the caller as the
            // message.
            Excel excel = new Excel(book, Boolean.TRUE, new StorageRequest(session, Repository.TMP));

            // Reached only if every step above succeeded, so code 1 marks a produced file.
            resultado.setResultado(1);
            resultado.setMensaje(excel.getFile());
        } catch (Exception e) {

            // On failure the result code is left as constructed and the message holds the
            // exception text, so callers must tell success from failure by the code rather than by
            // the message.
            resultado.setMensaje(e.getMessage());
            logger.error( filtro.toString() + e, e);
        }

        return resultado;
    }

    /**
     * Same flow as the policy report, but it reads balance audit rows and does not set a sheet
     * title.
     */
    public ResultadoWS generaReporteAuditoriaSaldos(FiltroAuditoriaVO filtro, DBSessionTO session) {

        AuditoriaBLImp auditoriaBL = new AuditoriaBLImp();
        ResultadoWS resultado = new ResultadoWS();
        EmpresaBL            empresaBL   = new EmpresaBLImp();

        try {

            EmpresaTO         empresa         = empresaBL.getEmpresaById(session.getIdEmpresa());
            Book              book            = new Book();
            Sheet             sheet           = new Sheet();
            sheet.setColumnas(filtro.getColumnas());

            ArrayList<ResultadoAuditoriaTO> items = auditoriaBL.getReporteSaldos(filtro, session);

            for(ResultadoAuditoriaTO item : items) {
                sheet.getData().add(getRow(item));
            }

            book.setAutor(empresa.getRazonSocial());
            book.setNombre("Reporte de Auditoria de Saldos");
            book.getSheets().add(sheet);

            Excel excel = new Excel(book, Boolean.TRUE, new StorageRequest(session, Repository.TMP));

            resultado.setResultado(1);
            resultado.setMensaje(excel.getFile());
        } catch (Exception e) {

            resultado.setMensaje(e.getMessage());
            logger.error( filtro.toString() + e, e);
        }

        return resultado;
    }

    /**
     * Maps one audit record to a row; the numeric action code is turned into its display name
     * through Accion.fromInt, and the date is written as a text cell.
     */
    private Row getRow(ResultadoAuditoriaTO item) {

        Row row = new Row();
        ArrayList<Cell> cells = new ArrayList<>();

        cells.add( new Cell("Acción", TiposCeldas.TEXTO,  Accion.fromInt(item.getAccion()).getNombre() ));
        cells.add( new Cell("Usuario", TiposCeldas.TEXTO,  item.getUsuario() ));
        cells.add( new Cell("Detalle", TiposCeldas.TEXTO,  item.getDetalle() ));
        cells.add( new Cell("Fecha", TiposCeldas.TEXTO,  item.getFecha() ));
        row.setCells(cells);

        return row;
    }
}
