/*
 * Gives IInboxService callers in-process access to an InboxService instance. Most methods append
 * the database session that SessionHelper returns at call time. The folio and validity queries
 * pass only an entity id and type.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.admin.vo.FoliosRestantesVO;
import com.obvivia.facturable.admin.vo.ModulosVigentesVO;
import com.obvivia.facturable.comprobantesFiscales.to.ContadorMenuTO;
import com.obvivia.facturable.fservices.InboxService;
import com.obvivia.facturable.fservices.api.IInboxService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.to.FiltroInboxTO;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class LocalInboxService implements IInboxService {

  /**
   * This field is final, so every call on this object uses the same backend instance.
   */
  private final InboxService service = new InboxService();

  @Override
  public List<FacturableInboxTO> getMensajes(FiltroInboxTO filtroInboxTO) {
    return service.getMensajes(filtroInboxTO, SessionHelper.getDbSession());
  }

  @Override
  public void borrarMensaje(int mensajeId) {
    service.borrarMensaje(mensajeId, SessionHelper.getDbSession());
  }

  @Override
  public void marcarLeidoMensaje(int mensajeId) {
    service.marcarLeidoMensaje(mensajeId, SessionHelper.getDbSession());
  }

  @Override
  public List<ContadorMenuTO> getMenuFrecuente() {
    return service.getMenuFrecuente(SessionHelper.getDbSession());
  }

  public ResultadoWS getArchivoDescargaMensaje(String uuid) {
    return service.getArchivoDescargaMensaje(uuid, SessionHelper.getDbSession());
  }

  @Override
  public void notificarEjecuccion(Notificacion notificacion) {
    service.notificarEjecuccion(notificacion, SessionHelper.getDbSession());
  }

  @Override
  public List<FoliosRestantesVO> getFoliosRestantesEmpresa(int idEntidad, TipoEntidad tipoEntidad) {
    // No session is passed here, unlike the message methods; the entity is identified only by
    // idEntidad and tipoEntidad.
    return service.getFoliosRestantesEmpresa(idEntidad, tipoEntidad);
  }

  @Override
  public List<ModulosVigentesVO> getVigencias(int idEntidad, TipoEntidad tipoEntidad) {
    // Like getFoliosRestantesEmpresa, this method calls the backend without the current database
    // session.
    return service.getVigencias(idEntidad, tipoEntidad);
  }

}
