package com.obvivia.facturable.extra.pos.bls.mesas;

import com.obvivia.facturable.extra.pos.daos.mesas.ServicioMesaDao;
import com.obvivia.facturable.extra.pos.domain.mesas.EstatusServicioMesa;
import com.obvivia.facturable.extra.pos.domain.mesas.ServicioMesa;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;

public class ServicioMesaBl {

  private final ServicioMesaDao dao = new ServicioMesaDao();

  /** Inserta un nuevo servicio de mesa */
  public ResultadoWS insertServicio(ServicioMesa servicioMesa, DBSessionTO session) {
    // Always overwrites any inicio set by the caller with the JVM's local clock, mutating the
    // passed object.
    servicioMesa.setInicio(LocalDateTime.now());
    return dao.insertServicioMesa(servicioMesa, session);
  }

  /** Actualiza los datos de un servicio de mesa existente */
  public ResultadoWS updateServicio(ServicioMesa servicioMesa, DBSessionTO session) {
    return dao.updateServicioMesa(servicioMesa, session);
  }

  /** Actualiza el estatus de un servicio */
  public ResultadoWS updateEstatus(int idServicio, EstatusServicioMesa estatus, DBSessionTO session) {
    return dao.updateStatusMesa(idServicio, estatus, session);
  }

  /** Actualiza la fecha de fin de servicio */
  public ResultadoWS updateFinServicio(int idServicio, DBSessionTO session) {
    // Fin is likewise taken from the local clock at call time, so callers cannot supply their own
    // end time.
    return dao.updateFinServicio(idServicio, LocalDateTime.now(), session);
  }
}
