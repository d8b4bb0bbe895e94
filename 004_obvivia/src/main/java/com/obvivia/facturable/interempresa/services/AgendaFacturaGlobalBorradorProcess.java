/*
 * Checks whether any sale notes still need a global invoice and, only if some do, registers an
 * asynchronous task that later calls generaFacturaGlobal on FacturacionService. doRun searches
 * with the same filter that generaFacturaGlobal uses. It then hands off to creaTarea, which
 * describes the call as an anonymous IGenericAsyncTask and passes it with the running process to
 * ScheduleRegister.
 */
package com.obvivia.facturable.interempresa.services;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.scheduler.IGenericAsyncTask;
import com.obvivia.facturable.scheduler.IProcess;
import com.obvivia.facturable.scheduler.ScheduleRegister;
import com.obvivia.facturable.scheduler.remote.RemoteProcess;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.util.List;

/**
 * Scheduled process that queues a global invoice draft only when user 1 has cut or finished sale
 * notes not yet covered by a global invoice.
 */
public class AgendaFacturaGlobalBorradorProcess implements RemoteProcess {

    @Override
    public void doRun(IProcess proceso, DBSessionTO session) {
        VentaPosBlImp bl = new VentaPosBlImp();
        PosVentaSearchRequest req = new PosVentaSearchRequest();
        req.addEstatus(EstatusVenta.CORTADA, EstatusVenta.TERMINADA);
        req.setTipo(TipoVentaPos.NOTA_VENTA);
        req.setUsuarioVentaId(1);
        req.setFacturaGlobal(false);
        List<PosVentaVO> ventas = bl.searchVentas(req, session);
        // The size check keeps the task from being queued when nothing is pending, because
        // generaFacturaGlobal reads ventas.get(0) and would throw on an empty list.
        if (ventas.size() > 0) {
            creaTarea(proceso, session);
        }
    }

    public void creaTarea(IProcess processo, DBSessionTO session) {
        ScheduleRegister register = new ScheduleRegister();
        IGenericAsyncTask task = new IGenericAsyncTask() {
            @Override
            public String getTaskClass() {
                // The class and method are resolved by name when the task runs, so moving or
                // renaming FacturacionService or generaFacturaGlobal breaks the task without a
                // compile error.
                return "com.obvivia.facturable.interempresa.services.FacturacionService";
            }

            @Override
            public String getTaskMethod() {
                return "generaFacturaGlobal";            }

            @Override
            public String getPayloadClass() {
                // The runner looks the method up by the exact parameter type, and
                // generaFacturaGlobal takes a primitive boolean.
                return boolean.class.getName();
            }

            @Override
            public String getPayload() {
                // The text "false" becomes the procesada argument, so the scheduled run only
                // stores a draft through almacenaDocumento instead of stamping it.
                return "false";
            }
        };
        register.registerAsyncTask(processo, task, session);
    }
}
