/*
 * Forwards inbox messages, frequent-menu counters, asynchronous report downloads, admin
 * notifications, and folio and module expiry queries to their business-logic classes. A new
 * instance is created on each call and no state is kept. Only the download lookup adds logic of
 * its own.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.blImp.VencimientosBlImp;
import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.admin.vo.FoliosRestantesVO;
import com.obvivia.facturable.admin.vo.ModulosVigentesVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ContadorMenuBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ReporteAsincronicoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.ContadorMenuTO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteAsincronoTO;
import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.to.FiltroInboxTO;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class InboxService {
    public List<FacturableInboxTO> getMensajes(FiltroInboxTO filtroInboxTO, DBSessionTO session) {
        FacturableInboxBLImp bl = new FacturableInboxBLImp();
        return bl.getMensajesByFiltro(filtroInboxTO, session);
    }

    /**
     * Returns nothing, so the outcome of desactivar is not visible to the caller; exceptions still
     * propagate.
     */
    public void borrarMensaje(int mensajeId, DBSessionTO session) {
        FacturableInboxBLImp bl = new FacturableInboxBLImp();
        bl.desactivar(mensajeId, session);
    }

    public void marcarLeidoMensaje(int mensajeId, DBSessionTO session) {
        FacturableInboxBLImp bl = new FacturableInboxBLImp();
        bl.setLeido(mensajeId, session);
    }

    public List<ContadorMenuTO> getMenuFrecuente(DBSessionTO session) {
        ContadorMenuBLImp bl = new ContadorMenuBLImp();
        return bl.getContadores(6, session);
    }

    public ResultadoWS getArchivoDescargaMensaje(String uuid,DBSessionTO session){
        ReporteAsincronicoBLImp bl=new ReporteAsincronicoBLImp();
        ReporteAsincronoTO reporteAsincronoTO=bl.getByUuid(uuid, null, session);
        // A missing record and a record without an output file both yield status 0 with the fixed
        // message. Only a record with archivoSalida set gives status 1, carrying that value.
        if(reporteAsincronoTO!=null && reporteAsincronoTO.getArchivoSalida()!=null){
            return new ResultadoWS(1,0,reporteAsincronoTO.getArchivoSalida());
        }
        return new ResultadoWS(0,0,"Error al ubicar el archivo a descargar");
    }

    public void notificarEjecuccion(Notificacion notificacion, DBSessionTO session) {
        // Always sent to the admin as an EJECUCION message with PRIORIDAD_BAJA; the caller chooses
        // only the Notificacion content.
        FacturableNotificaciones.notificarAdmin(TipoMensaje.EJECUCION, notificacion, Prioridad.PRIORIDAD_BAJA, session);
    }

    /**
     * Both expiry queries take an entity id plus its TipoEntidad and return the business layer's
     * list unchanged.
     */
    public List<FoliosRestantesVO> getFoliosRestantesEmpresa(int entidadId, TipoEntidad tipo){
        VencimientosBlImp bl=new VencimientosBlImp();
        return bl.getFoliosRestantesEmpresa(entidadId, tipo);
    }

    public List<ModulosVigentesVO> getVigencias(int entidadId, TipoEntidad tipo){
        VencimientosBlImp bl=new VencimientosBlImp();
        return bl.getVigencias(entidadId, tipo);
    }

}
