/*
 * Handles credit sales: creates the credit record, takes payments against the remaining balance
 * and reverses them. Each payment first updates the credit through VentaCreditoDao. Only when that
 * succeeds does it record a PagoCampo, lower the sale's pending balance through VentaPosBlImp and
 * write a movement through PosHelper, so the credit, the payment rows and the sale balance stay in
 * step. Cancellations follow the same order in reverse.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.services.ComisionService;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.extra.pos.daos.VentaCreditoDao;
import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.extra.pos.domain.VentaCredito;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.CobrosCampo;
import com.obvivia.facturable.extra.pos.helpers.PosHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class VentaCreditoBlImp {

    private final VentaCreditoDao dao = new VentaCreditoDao();
    private final PagoCampoBlImp pagoCampoBlImp = new PagoCampoBlImp();
    private final PosHelper pHelper = new PosHelper();
    private final VentaPosBlImp posBlImp = new VentaPosBlImp();

    /**
     * The amount already paid goes to the DAO along with the sale, which builds the credit record.
     */
    public ResultadoWS save(PosVentaVO venta, BigDecimal pagado,
            DBSessionTO session) {
        return dao.save(venta, pagado, session);
    }

    public ResultadoWS agregarPago(long ventaId, int vendedorId,
            BigDecimal pago, DBSessionTO session) {
        VentaCredito vc = getByVentaId(ventaId, session);
        // compareTo ignores scale, so 100.0 and 100.00 count as equal. With 100 remaining, a
        // payment of 100 is accepted and one of 120 is rejected.
        if (pago.compareTo(vc.getRestante()) <= 0) {
            ResultadoWS rw = dao.agregarPago(ventaId, pago, session);
            if (rw.isSuccess()) {
                // The returned result becomes that of the payment insert; the balance and movement
                // calls that follow are not checked, and the movement is dated now.
                rw = pagoCampoBlImp.insert((int) ventaId, vendedorId, pago, session);
                posBlImp.descontarASaldoPendiente(ventaId, pago, session);
                pHelper.insertMovimientoPagoCampo(ventaId, LocalDateTime.now(), pago, session);
            }
            return rw;
        } else {
            return new ResultadoWS(0, 0, "El pago es mayor al faltante");
        }
    }

    public ResultadoWS agregarPago(long ventaId, int vendedorId, int idMetodoDePago,
            LocalDateTime fecha, BigDecimal pago, DBSessionTO session) {
        VentaCredito vc = getByVentaId(ventaId, session);
        // Same limit as the short overload: the payment must not exceed the amount remaining.
        if (pago.compareTo(vc.getRestante()) <= 0) {
            ResultadoWS rw = dao.agregarPago(ventaId, pago, session);
            if (rw.isSuccess()) {
                // Unlike the short overload, the caller's date is used for the payment and the
                // movement, and the returned result stays that of the credit update.
                pagoCampoBlImp.insert((int) ventaId, vendedorId, idMetodoDePago, fecha, pago, session);
                posBlImp.descontarASaldoPendiente(ventaId, pago, session);
                pHelper.insertMovimientoPagoCampo(ventaId, fecha, pago, session);
                // The remaining amount was read before this payment, so equality means it settles
                // the credit: with 250 remaining, paying 250 marks the sale as collected on the
                // given date, while paying 200 does not.
                if (pago.compareTo(vc.getRestante()) == 0) {
                    ComisionService cs = new ComisionService(session);
                    cs.marcarVentaCobrada(ventaId, fecha);
                }
            }
            return rw;
        } else {
            return new ResultadoWS(0, 0, "El pago es mayor al faltante");
        }
    }

    /**
     * The sale's pending balance is restored only when the credit reversal succeeds.
     */
    public ResultadoWS cancelarPago(long ventaId, BigDecimal pago,
            DBSessionTO session) {
        ResultadoWS rw = dao.cancelarPago(ventaId, pago, session);
        if (rw.isSuccess()) {
            posBlImp.cancelarPagoASaldoPendiente(ventaId, pago, session);
        }
        return rw;
    }

    /**
     * In both branches the value from getVendedorId() is what is passed as the sale id to the
     * credit, sale and movement calls.
     */
    public ResultadoWS cancelarPago(PagoCampo pago, DBSessionTO session) {

        ResultadoWS rw = new ResultadoWS();
        // An id of 0 with a payment method identifies a payment held as a sale payment form rather
        // than a PagoCampo row. The form is deleted, a one-element cancellation movement is
        // written, and then the two-argument cancelarPago reverses the credit and balance; only
        // the deleteFormaPago result is returned.
        if (pago.getId() == 0 && pago.getIdMetodoDePago() > 0) {
            PosVentaFormaPagoVO posVentaFormaPagoVO = new PosVentaFormaPagoVO();
            posVentaFormaPagoVO.setFormaPago(new MetodoDePagoBLImp().getMetodoDePagoById(pago.getIdMetodoDePago(), session));
            posVentaFormaPagoVO.setMonto(pago.getMonto());            
            rw = new VentaPosBlImp().deleteFormaPago(pago.getVendedorId(), pago.getIdMetodoDePago(), session);
            new PosHelper().insertMovimientoCancelacionVentaFormaPago(pago.getVendedorId(), Arrays.asList(posVentaFormaPagoVO), session);
            cancelarPago(pago.getVendedorId(), pago.getMonto(), session);
        } else {
            rw = dao.cancelarPago(pago.getVendedorId(), pago.getMonto(), session);
            // Only a stored payment (id > 0) has a row to delete, and only after the credit
            // reversal succeeded.
            if (rw.isSuccess() && pago.getId() > 0) {
                PagoCampo pagoBorrado = pagoCampoBlImp.getById(pago.getId(), session);
                ResultadoWS r2 = pagoCampoBlImp.deletePago(pago.getId(), session);
                posBlImp.cancelarPagoASaldoPendiente(pago.getVendedorId(), pago.getMonto(), session);
                // The payment is read before its deletion and used for the movement.
                pHelper.insertMovimientoCancelacionPagoCampo((pago.getVendedorId()), pagoBorrado, session);
                // A failed delete is reported only after the balance and movement have already
                // been written.
                if (!r2.isSuccess()) {
                    return r2;
                }
            }
        }
        return rw;
    }

    public VentaCredito getByVentaId(long ventaId, DBSessionTO session) {
        return dao.getByVentaId(ventaId, session);
    }

    /**
     * Returns the client's credits that the DAO considers pending.
     */
    public List<VentaCredito> getCreditoByCliente(int clienteId,
            DBSessionTO session) {
        return dao.getVentasPendientesByCliente(clienteId, session);
    }

    public BigDecimal getSaldoPendiente(int clienteId, DBSessionTO session) {
        return dao.getSaldoPendiente(clienteId, session);
    }

    public Map<Integer, BigDecimal> getSaldosPendientes(DBSessionTO session) {
        return dao.getSaldosPendientes(session);
    }

    public List<VentaCreditoSearchResult> searchVentasPendientes(
            VentaCreditoSearchRequest request, DBSessionTO session) {
        return dao.searchVentasPendientes(request, session);
    }

    public List<CobrosCampo> searchCobrosCampo(VentaCreditoSearchRequest request, DBSessionTO session) {
        return dao.searchCobrosCampo(request, session);
    }
}
