/*
 * Enumerates the Excel report templates. Each constant pairs a template file, fetched remote-only
 * from the TEMPLATES repository, with a %d output name format; for example, String.format on
 * EXISTENCIAS's format with 5 gives "existencias5.xls".
 */
package com.obvivia.facturable.local.config;

import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

public enum XlsTemplates {

    EXISTENCIAS("xls/existencias.xls", "existencias%d.xls"),
    PRODUCTOS("xls/productos_e.xls", "productos%d.xls"),
    VENTAS("xls/pos_ventas.xls", "ventas%d.xls"),
    VENTA_PRODUCTOS("xls/pos_venta_productos.xls", "venta_productos%d.xls"),
    VENTA_PRODUCTOS_CONSOLIDADO("xls/pos_venta_productos_consolidado.xls", "venta_productos%d.xls"),
    VENTA_PRODUCTOS_CONSOLIDADO_VENDEDOR("xls/pos_venta_productos_consolidado_vendedor.xls", "venta_productos%d.xls"),
    ANTIG_SALDOS("xls/antig_saldos.xls", "antig_saldos%d.xls"),
    EXISTENCIAS_TRANSPORTE("xls/existencias_trasporte.xls", "existencias%d.xls"),
    ESTADO_RESULTADOS_PROYECTO("xls/er_proyecto.xls", "er_proyecto%d.xls"),
    ;

    private final StorageRequest template;
    private final String outNameFormat;

    /**
     * Runs once per constant when the enum is first used, so SessionHelper.getDbSession() must
     * already be available at that moment; the local folder is captured then and never refreshed.
     */
    XlsTemplates(String template, String outNameFormat) {
        this.template = new StorageRequest(SessionHelper.getDbSession().getFolderLocal()).setRepository(Repository.TEMPLATES).setFileName(template).setRemoteOnly(true);
        this.outNameFormat = outNameFormat;
    }

    public StorageRequest getTemplate() {
        return template;
    }

    public String getOutNameFormat() {
        return outNameFormat;
    }
}
