/*
 * Serves the entries-and-exits report by passing the filter straight to a DAO.
 */
package com.obvivia.facturable.inventarios.blimp.reportes;

import com.obvivia.facturable.inventarios.daoimp.reportes.ReporteEntradasSalidasDAOImp;
import com.obvivia.facturable.inventarios.to.reportes.HistoricoExistenciasTO;
import com.obvivia.facturable.inventarios.vo.historico.FiltroReporteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class ReporteEntradasSalidasBLImp
{
  public ReporteEntradasSalidasBLImp()
  {
    super();
  }

  /**
   * Creates a fresh DAO on each call and returns its list of history rows unchanged, with no
   * filtering here.
   */
  public List<HistoricoExistenciasTO> getMovimientosEntradaSalidaProducto(FiltroReporteVO filtro,DBSessionTO session) 
  {
    ReporteEntradasSalidasDAOImp dao;

    dao=new ReporteEntradasSalidasDAOImp();
    return dao.getMovimientosEntradaSalidaProducto(filtro, session);
  }
}
