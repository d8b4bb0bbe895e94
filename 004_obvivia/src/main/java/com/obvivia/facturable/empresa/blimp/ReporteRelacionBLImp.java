/*
 * Finds which report relation applies to a voucher and manages sets of relations grouped by parent
 * type and parent id. Storage goes through one DAO created in the constructor. The lookup tries
 * parent types in a fixed priority order. Saving replaces a parent's whole set by deleting it
 * before inserting the new one.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.ReporteRelacionDAOImp;
import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.empresa.to.RolTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ReporteRelacionBLImp {

  private ReporteRelacionDAOImp dao;

  public ReporteRelacionBLImp() {
    dao = new ReporteRelacionDAOImp();
  }

  /**
   * Returns the first relation found in this order: the regime (only when idRegimen > 0), then the
   * session user (only when its id > 0), then all of that user's roles in a single query, and last
   * the relations tied directly to the voucher; null when every step comes back empty. For
   * example, with idRegimen 0 and no user-level relation, control falls through to the role query.
   */
  public ReporteRelacionTO getRelacionPrincipalByComprobante(int idComprobante, int idRegimen,
      DBSessionTO session) {
    ReporteRelacionTO resultado = new ReporteRelacionTO();
    RolBlImp rolBlImp = new RolBlImp();
    // Roles are loaded before any step runs, so this query happens even when the regime or user
    // step returns first.
    List<RolTO> rolesUsuario = rolBlImp.getRolesByUsuario(session.getIdUsuario(), session);
    if (idRegimen > 0) {
      List<ReporteRelacionTO> resultados =
          dao.getRelacionesByPadres(TipoReporteRelacion.REGIMEN, Arrays.asList(idRegimen), session);
      if (resultados != null && resultados.size() > 0) {
        return resultados.get(0);
      }
    }

    if (session.getIdUsuario() > 0) {
      List<ReporteRelacionTO> resultados = dao.getRelacionesByPadres(TipoReporteRelacion.USUARIO,
          Arrays.asList(session.getIdUsuario()), session);
      if (resultados != null && resultados.size() > 0) {
        return resultados.get(0);
      }
    }

    if (rolesUsuario != null && rolesUsuario.size() > 0) {
      List<ReporteRelacionTO> resultados =
          dao.getRelacionesByPadres(TipoReporteRelacion.ROL, rolesUsuario.stream()
              .map(rolTO -> (int) rolTO.getId()).collect(Collectors.toList()), session);
      if (resultados != null && resultados.size() > 0) {
        return resultados.get(0);
      }
    }

    List<ReporteRelacionTO> resultados = dao.getRelacionesByComprobante(idComprobante, session);
    if (resultados != null && resultados.size() > 0) {
      return resultados.get(0);
    }
    return null;
  }

  public List<ReporteRelacionTO> getRelacionesByComprobante(int idComprobante,
      DBSessionTO session) {
    return dao.getRelacionesByComprobante(idComprobante, session);
  }

  /**
   * Obtiene las relaciones de un padre especifico
   */
  public List<ReporteRelacionTO> getRelacionesByPadre(TipoReporteRelacion tipo, int idPadre,
      DBSessionTO session) {
    return dao.getRelacionesByPadres(tipo, Arrays.asList(idPadre), session);
  }

  /**
   * Replaces all relations of the given parent: existing ones are deleted, then each new one is
   * stamped with tipo and idPadre (changing the caller's objects) and inserted. A null or empty
   * list skips the delete as well, so stored relations stay and success is still reported. The
   * first failed insert is returned at once; the delete and earlier inserts are not undone here.
   */
  public ResultadoWS insertAll(TipoReporteRelacion tipo, int idPadre,
      List<ReporteRelacionTO> relaciones, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS(1, 0, "Relacionas guardadas exitosamente");
    if (relaciones != null && relaciones.size() > 0) {
      ReporteRelacionTO filtro = new ReporteRelacionTO();
      filtro.setTipoPadre(tipo);
      filtro.setIdPadre(idPadre);
      dao.deleteAll(filtro, session);
      for (ReporteRelacionTO relacion : relaciones) {
        relacion.setTipoPadre(tipo);
        relacion.setIdPadre(idPadre);
        ResultadoWS res = dao.insert(relacion, session);
        if (!res.isSuccess()) {
          return res;
        }
      }
    }
    return resultado;
  }

  public ResultadoWS deleteAll(TipoReporteRelacion tipo, int idPadre, DBSessionTO session) {
    ReporteRelacionTO filtro = new ReporteRelacionTO();
    filtro.setTipoPadre(tipo);
    filtro.setIdPadre(idPadre);
    return dao.deleteAll(filtro, session);
  }

  public String getReporteNombre(ReporteRelacionTO reporte, DBSessionTO session) {
    return dao.getReporteNombre(reporte, session);
  }
}
