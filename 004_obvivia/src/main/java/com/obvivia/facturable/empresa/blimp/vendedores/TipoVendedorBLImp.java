/*
 * Business layer for seller types that forwards every generic read, insert, update and delete call
 * unchanged to one TipoVendedorDAOImp, adding no validation or extra loading of its own.
 */
package com.obvivia.facturable.empresa.blimp.vendedores;

import com.obvivia.facturable.empresa.daoimp.vendedores.TipoVendedorDAOImp;
import com.obvivia.facturable.empresa.to.TipoVendedorTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class TipoVendedorBLImp implements GenericBL<TipoVendedorTO> {

  private TipoVendedorDAOImp dao = new TipoVendedorDAOImp();
  
  @Override
  public TipoVendedorTO getById(Integer id, DBSessionTO dbSessionTO) {
    return dao.getById(id, dbSessionTO);
  }

  @Override
  public List<TipoVendedorTO> getByEntity(TipoVendedorTO to, DBSessionTO dbSessionTO) {
    return dao.getByEntity(to, dbSessionTO);
  }

  @Override
  public ResultadoWS insert(TipoVendedorTO to, DBSessionTO dbSessionTO) {
    return dao.insert(to, dbSessionTO);
  }

  @Override
  public ResultadoWS update(TipoVendedorTO to, DBSessionTO dbSessionTO) {
    return dao.update(to, dbSessionTO);
  }

  /**
   * Deletes go straight to the DAO here, unlike commissions, whose business class refuses them.
   */
  @Override
  public ResultadoWS delete(TipoVendedorTO to, DBSessionTO dbSessionTO) {
    return dao.delete(to, dbSessionTO);
  }
  
  
}
