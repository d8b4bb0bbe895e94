/*
 * Lists the importable catalogs, each pairing a display name, a template file in the templates
 * repository, the Importador that processes uploads and an optional ExportadorPlantilla. Callers
 * pick a constant and use its getters to fetch the template and run the import.
 */
package com.obvivia.facturable.fservices.domain.importacion;

import com.obvivia.facturable.fservices.helpers.ImportacionCuentasAnexoHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionCuentasCompletoHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionEmpleadosHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionPolizasHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionProductoHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionProveedorHelper;
import com.obvivia.facturable.fservices.helpers.ImportacionSaldosInicialesHelper;
import com.obvivia.facturable.fservices.helpers.ImportarMercanciasCPHelper;
import com.obvivia.facturable.fservices.importacion.ClienteImportador;
import com.obvivia.facturable.fservices.importacion.ExportadorPlantilla;
import com.obvivia.facturable.fservices.importacion.Importador;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

public enum XlsImportaciones {
    /**
     * Helpers are created once when the enum loads, so every import of a kind reuses the same
     * instance, and any state they hold is shared across calls.
     */
    PRODUCTOS("Productos", "xls/productos_i.xls", new ImportacionProductoHelper(), null),
    /**
     * SALDOS_INICIALES is the only constant with an exporter, built as a second, separate helper
     * instance; the rest pass null.
     */
    SALDOS_INICIALES("Saldos Iniciales", "xls/importacion/saldosIniciales.csv", new ImportacionSaldosInicialesHelper(), new ImportacionSaldosInicialesHelper()),
    POLIZAS("Pólizas Contables", "xls/importacion/polizas.csv", new ImportacionPolizasHelper(), null),
    CATALOGO_CUENTAS("Catálogo Cuentas Completo", "xls/importacion/completoCatalogo.csv", new ImportacionCuentasCompletoHelper(), null),
    ANEXO_CATALOGO("Anexo Catalogo Cuentas Existente", "xls/importacion/AnexoCatalogo.csv", new ImportacionCuentasAnexoHelper(), null),
    CLIENTES("Clientes", "xls/clientes_i.xls", new ClienteImportador(), null),
    EMPLEADOS("Empleados", "xls/empleados_i.xls", new ImportacionEmpleadosHelper(), null),
    PROVEEDORES("Proveedores", "xls/proveedores_i.xls", new ImportacionProveedorHelper(), null),
    MERCANCIAS("Mercancías", "xls/mercancias_i.xls", new ImportarMercanciasCPHelper(), null);


    private final StorageRequest template;
    private final String nombre;

    /**
     * Typed as the Importador interface, so ClienteImportador and the helper classes can sit side
     * by side here.
     */
    private final Importador importador;

    private final ExportadorPlantilla exportadorPlantilla;

    /**
     * The template path is wrapped in a StorageRequest pointed at Repository.TEMPLATES and flagged
     * remote-only, built once per constant.
     */
    XlsImportaciones(String nombre, String template, Importador importador, ExportadorPlantilla exportadorPlantilla) {
        this.template = new StorageRequest("")
                .setRepository(Repository.TEMPLATES)
                .setFileName(template)
                .setRemoteOnly(true);

        this.nombre = nombre;
        this.importador = importador;

        this.exportadorPlantilla = exportadorPlantilla;
    }

    public StorageRequest getTemplate() {
        return template;
    }

    public String getNombre() {
        return nombre;
    }

    public Importador getImportador() {
        return importador;
    }

    /**
     * Returns null for every constant except SALDOS_INICIALES, so callers must check the result
     * before using it.
     */
    public ExportadorPlantilla getExportadorPlantilla() {
        return exportadorPlantilla;
    }
}
