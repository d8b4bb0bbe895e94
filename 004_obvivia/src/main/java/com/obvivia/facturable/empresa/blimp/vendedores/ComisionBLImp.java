/*
 * Passes commission reads, inserts and updates straight to one ComisionDAOImp and refuses deletes.
 * The summary method regroups the pending commissions the DAO returns into one payment object per
 * seller, each holding that seller's commissions keyed by sale id.
 */
package com.obvivia.facturable.empresa.blimp.vendedores;

import com.obvivia.facturable.empresa.daoimp.vendedores.ComisionDAOImp;
import com.obvivia.facturable.empresa.to.ComisionTO;
import com.obvivia.facturable.empresa.vo.PagoComisionVO;
import com.obvivia.facturable.empresa.vo.VendedorPagoComisionVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComisionBLImp implements GenericBL<ComisionTO> {

  
  private ComisionDAOImp dao = new ComisionDAOImp();
  
  @Override
  public ComisionTO getById(Integer id,
      DBSessionTO dbSessionTO) {
    return dao.getById(id, dbSessionTO);
  }

  @Override
  public List<ComisionTO> getByEntity(ComisionTO to,
      DBSessionTO dbSessionTO) {    
    return dao.getByEntity(to, dbSessionTO);
  }

  
  public List<ComisionTO> getByVenta(long ventaId, DBSessionTO session) {
    return dao.getByVenta(ventaId, session);
  }
  
  @Override
  public ResultadoWS insert(ComisionTO to,
      DBSessionTO session) {
    return dao.insert(to, session);
  }
  


  @Override
  public ResultadoWS update(ComisionTO to, DBSessionTO dbSessionTO) {
    return dao.update(to, dbSessionTO);
  }

  @Override
  public ResultadoWS delete(ComisionTO to, DBSessionTO dbSessionTO) {
    // Never reaches the DAO: every delete request gets resultado 0 with a fixed message, so
    // commission rows cannot be removed through this class.
    return new ResultadoWS(0, 0, "No se puede borrar un registro de comision");
  }

  public List<ComisionTO> getComisionesPorPagar(DBSessionTO session) {
    return dao.getComisionesPorPagar(session);
  }
  
  /**
   * For example, pending rows (seller 5, sale 10), (5, 10) and (5, 11) give one entry for seller 5
   * whose map holds sale 10 with both commissions and sale 11 with one.
   */
  public List<VendedorPagoComisionVO> getComisionesPorPagarResumen(DBSessionTO session) {
    List<ComisionTO> comisiones = getComisionesPorPagar(session);
    
    VendedorBLImp venBl = new VendedorBLImp();
    Map<Integer, VendedorPagoComisionVO> result = new HashMap<>();
    
    for (ComisionTO comision : comisiones) {
      // The seller is loaded once, the first time its id appears, not once per commission.
      if (!result.containsKey(comision.getIdVendedor())) {
        result.put(comision.getIdVendedor(), new VendedorPagoComisionVO(venBl.getVendedorById(comision.getIdVendedor(), session)));
      }
      Map<Long, PagoComisionVO> ventas = result.get(comision.getIdVendedor()).getComisionesPorVenta();
      if (ventas.containsKey(comision.getIdVenta())) {
          ventas.get(comision.getIdVenta()).addComision(comision);
      } else {
          ventas.put(comision.getIdVenta(), new PagoComisionVO(comision)); 
      }
    }
    
    // Entries come from a HashMap, so the list has no set seller order.
    return new ArrayList<>(result.values());
  }
  
}
