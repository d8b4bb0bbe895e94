/*
 * Persists a point-of-sale sale and, once its status is TERMINADA or CORTADA, runs the side
 * effects that depend on a finished sale. insertVenta and updateVenta both default the pending
 * balance to the total and write through VentaPosDao. If that write fails, they return its result
 * at once. Otherwise onSaveTerminado runs in a fixed order: optional inventory decrement, seller
 * commission, loyalty, credit sale, sale movement, audit rows and the delivery record. The DAO and
 * PosHelper instances are the only state held, and every call works inside the DBSessionTO it is
 * given.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.comprobantesFiscales.utilities.ProcesoAuditoriaUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.daos.VentaPosDao;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;
import com.obvivia.facturable.extra.pos.helpers.PosHelper;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.Set;
import java.util.UUID;

/**
 * Guarda (inserta o actualiza) una venta de punto de venta. Cuando la venta
 * queda terminada o cortada se encarga de las operaciones asociadas: descuento
 * del inventario, comisiones del vendedor, lealtad, venta a credito,
 * movimiento de la venta, auditoria del proceso y registro de la entrega.
 *
 */
public class NotaVentaBlImp {

    private final VentaPosDao dao = new VentaPosDao();
    private final PosHelper helper = new PosHelper();

    public ResultadoWS insertVenta(PosVentaVO venta, int idAlmacen,
            VentaEntrega entrega, DBSessionTO session) {
        // A missing pending balance means nothing has been paid yet, so the whole total is
        // pending: a total of 150 with a null balance stores a balance of 150.
        if (venta.getSaldoPendiente() == null) {
            venta.setSaldoPendiente(venta.getTotal());
        }
        // A folio is drawn only when none was supplied (null or empty). A FolioException becomes a
        // failed ResultadoWS(0, 0, message) before anything is written.
        if (venta.getFolio() == null || venta.getFolio().isEmpty()) {
            FolioHelper fh = new FolioHelper();
            try {
                venta.setFolio(fh.obtenFolio(TipoFolio.VENTA, session));
            } catch (FolioException e) {
                return new ResultadoWS(0, 0, e.getMessage());
            }
        }
        ResultadoWS resultado = dao.insert(venta, session);
        if (!resultado.isSuccess()) {
            return resultado;
        }
        // The generated id is stored back on the sale so the follow-up steps, the audit and the
        // delivery can reference the new row.
        venta.setId(resultado.getValor());
        // Sales in any other status are only stored; inventory, commissions and the rest wait
        // until a later save reaches one of these two statuses.
        if (venta.getEstatus().equals(EstatusVenta.TERMINADA)
                || venta.getEstatus().equals(EstatusVenta.CORTADA)) {
            onSaveTerminado(venta, idAlmacen, entrega, session);
        }
        return resultado;
    }

    /**
     * As with the insert, the follow-up operations run only after a successful update, and the folio
     * is never generated here.
     */
    public ResultadoWS updateVenta(PosVentaVO venta, int idAlmacen,
            VentaEntrega entrega, DBSessionTO session) {
        if (venta.getSaldoPendiente() == null) {
            venta.setSaldoPendiente(venta.getTotal());
        }
        ResultadoWS resultado = dao.update(venta, session);
        if (!resultado.isSuccess()) {
            return resultado;
        }
        if (venta.getEstatus().equals(EstatusVenta.TERMINADA)
                || venta.getEstatus().equals(EstatusVenta.CORTADA)) {
            onSaveTerminado(venta, idAlmacen, entrega, session);
        }
        return resultado;
    }

    private void onSaveTerminado(PosVentaVO venta, int idAlmacen,
            VentaEntrega entrega, DBSessionTO session) {
        // Inventory moves only with a positive warehouse id and the DESCUENTA_INVENTARIO setting
        // equal to "true", ignoring case; an idAlmacen of 0 skips it whatever the setting says.
        if (idAlmacen > 0
                && getConfiguracion(
                        Configuracion.DESCUENTA_INVENTARIO.getConfiguracion(),
                        session).equalsIgnoreCase("true")) {
            helper.actualizaInventario(venta, idAlmacen, session);
        }
        VendedorBLImp vbl = new VendedorBLImp();
        VendedorTO vendedor = vbl.getVendedorById(venta.getIdVendedor(),
                session);
        VendedorTO vendedorCta = null;
        // The account seller is looked up only for a positive id; otherwise null is passed on to
        // generarComision.
        if (venta.getIdVendedorCuenta() > 0) {
            vendedorCta = vbl.getVendedorById(venta.getIdVendedorCuenta(),
                    session);
        }
        // No commission is generated when the sale's seller is not found, but the remaining steps
        // still run.
        if (vendedor != null) {
            helper.generarComision(venta, vendedor, vendedorCta, session);
        }
        // None of the outcomes of these helper calls, the audit or the delivery save are checked
        // here, so a failure in one does not stop the later ones.
        helper.aplicarLealtad(venta, session);
        helper.generaVentaCredito(venta, session);
        helper.insertMovimientoVenta(venta, session);
        guardaAuditoriaProceso((int) venta.getId(), venta.getFolio(), venta
                .getEstatus().name(), session);
        if (entrega != null) {
            VentaEntregaBlImp entregaBl = new VentaEntregaBlImp();
            // The delivery is tied to the sale by id, which for inserts was set just after the DAO
            // write.
            entrega.setVentaId(venta.getId());
            entregaBl.save(entrega, session);
        }
    }

    /**
     * Reads the setting fresh on every call through a new ConfiguracionBLImp; nothing is cached.
     */
    private String getConfiguracion(String parametro, DBSessionTO session) {
        ConfiguracionBLImp confBl = new ConfiguracionBLImp();
        return confBl.getConfiguracionValor(parametro, session);
    }

    /**
     * Inserts the same audit record once per related identifier, changing only the UUID. It
     * returns the last insert's result, or the preset success (1, 0, "exito") when the set is
     * empty; onSaveTerminado discards it.
     */
    private ResultadoWS guardaAuditoriaProceso(int ventaId, String folio,
            String estatus, DBSessionTO session) {
        ProcesoAuditoriaBlImp pabl = new ProcesoAuditoriaBlImp();

        ProcesoAuditoria pa = new ProcesoAuditoria();
        pa.setTipoDocumento(TiposComprobante.TICKETS);
        pa.setTipoProceso(ProcesoAuditoria.TipoProceso
                .fromTipoDocumento(TiposComprobante.TICKETS));
        pa.setDocumentoId(ventaId);
        pa.setFolio(folio);
        // One timestamp is taken, so every row written for this sale carries the same date.
        pa.setFecha(LocalDateTime.now());
        pa.setEstatus(estatus);
        ProcesoAuditoriaUtil pu = new ProcesoAuditoriaUtil();
        Set<UUID> relacionados = pu.getIndentificadoresRelacionadosVentas(
                TiposComprobante.TICKETS, ventaId, null, session);

        ResultadoWS rw = new ResultadoWS(1, 0, "exito");
        for (UUID id : relacionados) {
            pa.setIdentificador(id);
            rw = pabl.insert(pa, session);
        }
        return rw;
    }
}
