package com.obvivia.facturable.ventas.arrendamiento.bl;

import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.arrendamiento.PrefacturaArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.dao.PrefacturaArrendamientoDaoImp;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import java.util.List;

/**
 * Clase que contiene la lógica de negocio para los procesos {@link PrefacturaArrendamiento}
 * relacionados a arrendamientos.
 */
public class PrefacturaArrendamientoBImp {

    /**
     * Instancia global para acceder a los métodos de {@link PrefacturaArrendamientoDaoImp}
     */
    private final PrefacturaArrendamientoDaoImp dao;

    public PrefacturaArrendamientoBImp() {
        dao = new PrefacturaArrendamientoDaoImp();
    }

    /**
     * Método para obtener las prefacturas de un arrendamiento en estatus BORRADOR
     * @param arrendamientoId interno del registro que tiene la información del
     * {@link com.obvivia.facturable.ventas.arrendamiento.Arrendamiento}
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return  Lista de {@link PrefacturaArrendamiento}
     */
    public List<PrefacturaArrendamiento> getBorradoresByArrendamiento(int arrendamientoId, DBSessionTO session) {
        return dao.getBorradoresByArrendamiento(arrendamientoId, session);
    }

    /**
     * Método para obtener una Lista con la información de de tipo {@link PrefacturaArrendamiento} de acuerdo a los
     * filtros definidos
     * @param filtro {@link FiltroPrefactura} con la informacion para filtrar las {@link PrefacturaArrendamiento}
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return Lista con la informacion de las {@link PrefacturaArrendamiento} que coinciden con los criterios de filtro
     */
    public List<PrefacturaArrendamiento> getByFiltro(FiltroPrefactura filtro, DBSessionTO session) {
        return dao.getByFiltro(filtro, session);
    }

    /**
     * Método para insertar la información contenida en un {@link PrefacturaArrendamiento} un registro nuevo en la base de datos
     * @param to de tipo {@link PrefacturaArrendamiento} con la información a insertar
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ResultadoWS} con el resultado de la operación.
     */
    public ResultadoWS insert(PrefacturaArrendamiento to, DBSessionTO session) {
        return dao.insert(to, session);
    }

    /**
     * Método para actualizar el estatus de la prefactura en la base de datos
     * @param id de tipo int que contiene el identificador interno de la {@link PrefacturaArrendamiento}
     * @param estatus nuevo {@link EstatusPrefactura}
     * @param cfd datos del comprobante de la prefactura
     * @param idCfd de tipo int que contiene el identificador del comprobante previamente generado
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ResultadoWS} con el resultado de la operación.
     */
    public ResultadoWS updatePrefactura(int id, EstatusPrefactura estatus, ComprobanteCapturaVO cfd, int idCfd, DBSessionTO session) {
        return dao.updatePrefactura(id, estatus, cfd, idCfd, session);
    }

    /**
     * Método para marcar como aprobadas un grupo de prefacturas
     * @param prefacturas de tipo {@link PrefacturaArrendamiento} con la información de las prefacturas a aprobar
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ResultadoWS} con el resultado de la operación.
     */
    public ResultadoWS marcarPrefacturasAprobadas(List<PrefacturaArrendamiento> prefacturas, DBSessionTO session) {
        // An empty list returns code 0 with "no prefacturas"; otherwise the result of the last
        // update is returned.
        ResultadoWS rw = new ResultadoWS(0, 0, "No vienen prefacturas");
        for (PrefacturaArrendamiento p : prefacturas) {
            // Passing 0 as idCfd since no voucher exists yet at approval; the first failure stops
            // the loop with earlier ones already approved.
            rw = updatePrefactura(p.getId(), EstatusPrefactura.APROBADA, p.getCfd(), 0, session);
            if(!rw.isSuccess()){
                return rw;
            }
        }
        return rw;
    }

    /**
     * Método para generar los comprobantes de las prefacturas aprobadas.
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ResultadoWS} con el resultado de la operación
     */
    public ResultadoWS generaFacturasAprobadas(DBSessionTO session) {
        List<PrefacturaArrendamiento> prefacturas = dao.getByEstatus(EstatusPrefactura.APROBADA, session);
        Cfdi33BLImp bl = new Cfdi33BLImp();

        boolean huboError = false;
        String error = "";
        for (PrefacturaArrendamiento prefactura : prefacturas) {
            // Each approved prefacture is sent for asynchronous generation; the returned value is
            // stored as its voucher id.
            ResultadoWS rw = bl.generaComprobanteAsincrono(prefactura.getCfd(), session);
            if (rw.isSuccess()) {
                // If the status update fails, the prefacture whose voucher was generated stays
                // APROBADA and the failure is reported in the general result.
                ResultadoWS rwUpdate = updatePrefactura(prefactura.getId(), EstatusPrefactura.GENERADA, null, rw.getValor(), session);
                if (!rwUpdate.isSuccess()) {
                    huboError = true;
                    error = rwUpdate.getMensaje();
                }
            } else {
                huboError = true;
                // Only the last error message is kept; earlier failures are reported only through
                // the general flag.
                error = rw.getMensaje();
            }
        }

        if (huboError) {
            return new ResultadoWS(0, 0, "Algunas facturas no se generaron de manera correcta.\n" + error);
        }

        return new ResultadoWS(1, 0, "Facturas Generadas exitosamente");
    }
}
