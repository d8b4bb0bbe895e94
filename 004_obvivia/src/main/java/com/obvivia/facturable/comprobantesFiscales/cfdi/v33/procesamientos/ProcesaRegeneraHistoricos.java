/*
 * Rebuilds stored report history from a start date and then notifies the requesting user. Invoice
 * and sales-note history go through HistoricoReporteCfdRedoBLImp and
 * HistoricoReporteNotaVentaRedoBLImp. Supplier history is rebuilt over the range from the start
 * date to today. When depurarpreviamente is set, each branch first deletes its existing history
 * from the start date on.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdRedoBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs.RegeneraHistoricosRequest;
import com.obvivia.facturable.extra.pos.bls.HistoricoReporteNotaVentaRedoBLImp;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.time.LocalDate;

public class ProcesaRegeneraHistoricos {

    public void procesar(RegeneraHistoricosRequest request, DBSessionTO session) {
        if (request.isRegeneraFacturas() || request.isRegeneraNotas()) {
            HistoricoReporteCfdRedoBLImp bl = new HistoricoReporteCfdRedoBLImp();
            // The CFD history is purged once, before either rebuild, and this single purge serves
            // both the invoice flag and the notes flag.
            if(request.isDepurarpreviamente()) bl.deleteHistoricoCfdByFecha(request.getFechaInicio(), session);

            if (request.isRegeneraFacturas()) {
                bl.reconstruirHistoricoReporteCfd(request.getFechaInicio(), 0, session);
            }

            if (request.isRegeneraNotas()) {
                // If notes are requested with a purge but invoices are not, the purged CFD history
                // is rebuilt here as well. Trace: facturas=false, notas=true, depurar=true gives
                // delete, then CFD rebuild, then notes rebuild. Without a purge, only the notes
                // rebuild runs.
                if (request.isDepurarpreviamente() && !request.isRegeneraFacturas()) {
                    bl.reconstruirHistoricoReporteCfd(request.getFechaInicio(), 0, session);
                }

                HistoricoReporteNotaVentaRedoBLImp blnv = new HistoricoReporteNotaVentaRedoBLImp();
                blnv.reconstruirHistoricoReporteNotasDeVenta(request.getFechaInicio(), 0, session);
            }
        }
        if (request.isRegeneraProveedores()) {
            HistoricoReporteCfdRedoBLImp bl = new HistoricoReporteCfdRedoBLImp();
            if(request.isDepurarpreviamente()) bl.deleteHistoricoCfdProveedorByFecha(request.getFechaInicio(), session);
            // Supplier history takes an explicit RangoFechasVO that ends today, while the other
            // rebuilds take only the start date.
            bl.reconstruirHistoricoReporteCfdProveedor(new RangoFechasVO(request.getFechaInicio(), LocalDate.now()), 0, session);
        }

        // The notification is sent whatever flags were set. The %s slots receive the start date
        // and labels for the purge, invoice and supplier options; any option that is off fills its
        // slot with an empty string.
        FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, session.getIdUsuario(), "Regeneración Historico de Saldos ", String.format("%s %s %s %s %s"
                , "Saldos regenerados con Exito. Fecha: ", request.getFechaInicio(), request.isDepurarpreviamente() ? " Depurar: Si" : "", request.isRegeneraFacturas()?"Regenerar Saldos Facturacion: Si":"", request.isRegeneraProveedores()?"Regenerar Saldos Proveedores: Si":""), Prioridad.PRIORIDAD_BAJA, session);
    }
}
