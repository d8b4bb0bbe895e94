/*
 * Runs catalogue imports from a stored spreadsheet and produces three blank XLS templates.
 * importarCatalogo hands the file and session to the importer held by the XlsImportaciones value
 * and returns that importer's summary. Each template method builds a parameter map of option lists
 * (and, for camiones, the session's operators), points an FReporte at a base file in the TEMPLATES
 * repository and at an output file in the session's TMP repository, then exports with
 * XlsExporter2. Success yields a ResultadoWS with status 1 and the file-system path; an
 * ExportException yields status 0 and the exception message. No state is kept between calls.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.comprobantesFiscales.blImp.OperadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ConfiguracionAutoTransporte;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SubTipoRemolque;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoPermisoSCT;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionError;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.importacion.XlsImportaciones;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ImportacionService {
    /**
     * The catalogue value selects the importer. Its importar result replaces the default summary,
     * and any exception it throws is not caught here.
     */
    public ImportacionResumen importarCatalogo(XlsImportaciones catalogo, StorageRequest rutaArchivo, DBSessionTO session) {
        ImportacionResumen resultado = setErrorDefault();
        resultado = catalogo.getImportador().importar(rutaArchivo, session);
        return resultado;
    }

    /**
     * Builds a summary that holds exactly one error on row 0, with a generic could-not-process
     * message.
     */
    private ImportacionResumen setErrorDefault() {
        ImportacionResumen resultado = new ImportacionResumen();
        ImportacionError errorDefault = new ImportacionError();
        errorDefault.setRenglon(0);
        errorDefault.setError("No se pudo procesar el archivo.");
        resultado.getDetalleErrores().add(errorDefault);
        return resultado;
    }

    /**
     * The template gets one parameter, tipos, holding the SubTipoRemolque list. The output goes to
     * the session's TMP repository, and the base template is read from TEMPLATES under
     * xls/importacion.
     */
    public ResultadoWS getTemplateImportacionRemolques(DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        Map<String, Object> params = new HashMap<>();
        params.put("tipos", SubTipoRemolque.getListaAngular());
        FReporte reporte = new FReporte();

        reporte.setParams(params)
                .setArchivo(new StorageRequest(session, Repository.TMP).setFileName("importa_remolques%d.xls"))
                .setTemplateXls(new StorageRequest(session.getFolderLocal()).setRepository(Repository.TEMPLATES).setSubFolder("xls/importacion").setFileName("remolques_i.xls"));

        try {
            // On success the caller receives status 1 and the file-system path of the generated
            // file. An ExportException becomes status 0 with its message, so callers must check
            // the status before using the text as a path.
            StorageRequest st = XlsExporter2.export(reporte);
            resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
        } catch (ExportException e) {
            resultado = new ResultadoWS(0, 0, e.getMessage());
        }
        return resultado;
    }

    /**
     * Builds one row per operator of the session, each a raw HashMap with the keys clave and
     * nombreCompleto. When there are no operators, the operadores parameter is an empty list.
     */
    public ResultadoWS getTemplateImportacionCamiones(DBSessionTO session) {
        OperadorBLImp operadorBLImp = new OperadorBLImp();
        List<HashMap> operadores = new ArrayList<>();
        operadores.addAll(
                operadorBLImp.getOperadores(session)
                        .stream()
                        .map(operador ->
                        {
                            HashMap fila = new HashMap();
                            fila.put("clave", operador.getCodigo());
                            fila.put("nombreCompleto", operador.getNombreCompleto());
                            return fila;
                        })
                        .collect(Collectors.toList())
        );

        Map<String, Object> params = new HashMap<>();
        // This template gets three lists: tipos, operadores and permisos. Its base file sits
        // directly under xls, not under xls/importacion as the remolques template does.
        params.put("tipos", ConfiguracionAutoTransporte.getListaAngular());
        params.put("operadores", operadores);
        params.put("permisos", TipoPermisoSCT.getListaAngular());
        FReporte reporte = new FReporte();

        reporte.setParams(params)
                .setArchivo(new StorageRequest(session, Repository.TMP).setFileName("importa_camiones%d.xls"))
                .setTemplateXls(new StorageRequest(session.getFolderLocal()).setRepository(Repository.TEMPLATES).setSubFolder("xls").setFileName("camiones_i.xls"));

        ResultadoWS resultado;

        try {
            StorageRequest st = XlsExporter2.export(reporte);
            resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
        } catch (ExportException e) {
            resultado = new ResultadoWS(0, 0, e.getMessage());
        }
        return resultado;
    }

    /**
     * Only the ParteTransporte list is passed, under the key partes. Success and failure are
     * reported the same way as in the other two template methods.
     */
    public ResultadoWS getTemplateImportacionArrendatarios(DBSessionTO session) {
        Map<String, Object> params = new HashMap<>();
        params.put("partes", ParteTransporte.getListaAngular());
        FReporte reporte = new FReporte();

        reporte.setParams(params)
                .setArchivo(new StorageRequest(session, Repository.TMP).setFileName("importa_arrendatarios%d.xls"))
                .setTemplateXls(new StorageRequest(session.getFolderLocal()).setRepository(Repository.TEMPLATES).setSubFolder("xls").setFileName("arrendatario_i.xls"));

        ResultadoWS resultado;

        try {
            StorageRequest st = XlsExporter2.export(reporte);
            resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
        } catch (ExportException e) {
            resultado = new ResultadoWS(0, 0, e.getMessage());
        }
        return resultado;
    }
}
