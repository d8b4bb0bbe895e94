/*
 * Loads and saves a commission scheme with its detail and factor rows: the header goes through
 * EsquemaComisionDAOImp and each child list through its own business class keyed by the scheme id.
 * Reads attach both child lists once the header is found; writes store the header first and then
 * replace the children.
 */
package com.obvivia.facturable.empresa.blimp.vendedores;

import com.obvivia.facturable.empresa.daoimp.vendedores.EsquemaComisionDAOImp;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class EsquemaComisionBLImp implements GenericBL<EsquemaComisionTO> {
  private EsquemaComisionDAOImp dao = new EsquemaComisionDAOImp();


  @Override
  public EsquemaComisionTO getById(Integer id, DBSessionTO dbSessionTO) {
    EsquemaComisionTO to = dao.getById(id, dbSessionTO);
    // A missing scheme comes back as null without any child queries.
    if (to != null) {
      EsquemaComisionDetalleBLImp pbl = new EsquemaComisionDetalleBLImp();
      EsquemaComisionFactorBLImp fbl = new EsquemaComisionFactorBLImp();
      to.setDetalles(pbl.getByEsquema(to.getIdEsquema(), dbSessionTO));
      to.setFactores(fbl.getByEsquema(to.getIdEsquema(), dbSessionTO));
    }
    return to;
  }

  @Override
  public List<EsquemaComisionTO> getByEntity(EsquemaComisionTO in, DBSessionTO dbSessionTO) {
    List<EsquemaComisionTO> tos = dao.getByEntity(in, dbSessionTO);
    EsquemaComisionDetalleBLImp pbl = new EsquemaComisionDetalleBLImp();
    EsquemaComisionFactorBLImp fbl = new EsquemaComisionFactorBLImp();
    // Each scheme in the result costs two further queries, one per child list.
    for (EsquemaComisionTO to : tos) {
      to.setDetalles(pbl.getByEsquema(to.getIdEsquema(), dbSessionTO));
      to.setFactores(fbl.getByEsquema(to.getIdEsquema(), dbSessionTO));
    }    
    return tos;
  }

  @Override
  public ResultadoWS insert(EsquemaComisionTO to, DBSessionTO dbSessionTO) {
    ResultadoWS rw = dao.insert(to, dbSessionTO);    
    // A failed header insert returns at once, before any child row is written.
    if (rw.getResultado() == 0) return rw;
    
    // The value of the insert result is taken as the new scheme id, which the child inserts copy
    // onto every row.
    to.setIdEsquema(rw.getValor());
    EsquemaComisionDetalleBLImp pbl = new EsquemaComisionDetalleBLImp();
    EsquemaComisionFactorBLImp fbl = new EsquemaComisionFactorBLImp();
    
    ResultadoWS rwp = pbl.insert(to, dbSessionTO);
    if (rwp.getResultado() == 0) return rwp;
    
    // Factors are written only when the list is non-empty, so getFactores must not return null;
    // detail rows are always processed.
    if (to.getFactores().size() > 0) {
      rwp = fbl.insert(to, dbSessionTO);
      if (rwp.getResultado() == 0) return rwp;
    }
    return rw;
  }

  @Override
  public ResultadoWS update(EsquemaComisionTO to, DBSessionTO dbSessionTO) {
    ResultadoWS rw = dao.update(to, dbSessionTO);    
    if (rw.getResultado() == 0) return rw;
    
    EsquemaComisionDetalleBLImp pbl = new EsquemaComisionDetalleBLImp();
    EsquemaComisionFactorBLImp fbl = new EsquemaComisionFactorBLImp();
    
    ResultadoWS rwp = pbl.insert(to, dbSessionTO);
    if (rwp.getResultado() == 0) return rwp;
    
    // Unlike insert, factors are replaced even when the list is empty, which deletes the stored
    // factors of the scheme.
    rwp = fbl.insert(to, dbSessionTO);
    if (rwp.getResultado() == 0) return rwp;
    
    return rw;
  }

  @Override
  public ResultadoWS delete(EsquemaComisionTO to, DBSessionTO dbSessionTO) {
    return dao.delete(to, dbSessionTO);
  }
  
}
