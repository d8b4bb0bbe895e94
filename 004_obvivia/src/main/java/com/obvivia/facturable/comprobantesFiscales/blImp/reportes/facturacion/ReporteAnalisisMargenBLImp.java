/*
 * Assembles the product margin analysis by calling the DAO up to twice with the same filter
 * object: once for unclassified items when the filter asks for them, then once for the classified
 * products.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteAnalisisMargenDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisMargen;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteVentasProductoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.List;

public class ReporteAnalisisMargenBLImp {

    private final ReporteAnalisisMargenDAOImp dao;

    public ReporteAnalisisMargenBLImp(){
        this.dao = new ReporteAnalisisMargenDAOImp();
    }

    /**
     * Unclassified rows come first, with only the first of them relabelled NO CLASIFICADOS,
     * followed by the product rows; a null DAO result is skipped, so the returned list is never
     * null.
     */
    public List<ResultadoAnalisisMargen> getReporteProductoAnalisisMargen(FiltroReporteVentasProductoVO filtro, DBSessionTO session) {
        List<ResultadoAnalisisMargen> resultado = new ArrayList<>();
        List<ResultadoAnalisisMargen> productos = null;
        List<ResultadoAnalisisMargen> noClasificados = null;

        if (filtro.getNoClasificados()) {
            noClasificados = dao.getReporteProductoAnalisisMargen(filtro, session);
            if (noClasificados != null) {
                noClasificados.get(0).setDescripcion("NO CLASIFICADOS");
                resultado.addAll(0, noClasificados);
            }
        }
        // The flag is cleared on the caller's own filter before the second query, so the filter
        // comes back with noClasificados false even if it went in true.
        filtro.setNoClasificados(false);
        productos = dao.getReporteProductoAnalisisMargen(filtro, session);
        if (productos != null) {
            resultado.addAll(productos);
        }

        return resultado;
    }

}
