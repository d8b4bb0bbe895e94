/*
 * Seller lookups by id, search, user, transport or delivery transport, and the active list all
 * pass straight to a VendedorDAOImp. Only insertion adds rules, rejecting a missing key or a
 * duplicate before writing and replacing a failed write's result with a fixed message.
 */
package com.obvivia.facturable.empresa.blimp.vendedores;

import com.obvivia.facturable.empresa.bl.VendedorBL;
import com.obvivia.facturable.empresa.dao.VendedorDAO;
import com.obvivia.facturable.empresa.daoimp.vendedores.VendedorDAOImp;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class VendedorBLImp implements VendedorBL {
  
  private final VendedorDAOImp dao = new VendedorDAOImp();

  @Override
  public List<VendedorTO> getVendedoresActivos(DBSessionTO session) {
    return dao.getVendedoresActivos(session);
  }

  @Override
  public List<VendedorTO> getVendedoresBySearch(VendedorTO vendedor, DBSessionTO session) {
    return dao.getVendedoresBySearch(vendedor, session);
  }

  @Override
  public VendedorTO getVendedorById(int idVendedor, DBSessionTO session) {
    return dao.getVendedorById(idVendedor, session);
  }
  
  public VendedorTO getVendedorByUsuarioId(int idUsuario, DBSessionTO session) {
    return dao.getVendedorByUsuarioId(idUsuario, session);
  }

  public VendedorTO getVendedorByTrasporteId(int trasporteId, DBSessionTO session) {
    return dao.getVendedorByTrasporteId(trasporteId, session);
  }

  public VendedorTO getVendedorByTrasporteEntregaId(int trasporteEntregaId, DBSessionTO session) {
    return dao.getVendedorByTrasporteEntregaId(trasporteEntregaId, session);
  }

  @Override
  public ResultadoWS insertVendedor(VendedorTO vendedor, DBSessionTO session) {   
    // Only null is rejected; an empty key passes on to the duplicate check.
    if (vendedor.getClave() == null) {
      return new ResultadoWS(0, 0, "La clave del vendedor es requerida.");
    }
    
    // Any non-null match from the duplicate query blocks the insert before anything is written.
    VendedorTO vendedorDuplicado = dao.getVendedorByNumeroDuplicado(vendedor, session);
    if (vendedorDuplicado != null) {
      return new ResultadoWS(0, 0, "La clave del vendedor ya existe.");
    }
    
    ResultadoWS resultadoWS = dao.insertVendedor(vendedor, session);
    // The DAO result is replaced, so its own message is dropped on failure; on success the DAO
    // result, with whatever value it carries, is returned unchanged.
    if (resultadoWS.getResultado() == 0) {
      return new ResultadoWS(0, 0, "La informacion no se pudo insertar en el catalogo de vendedores");
    } 
    
    return resultadoWS;
  }
  
  @Override
  public ResultadoWS updateVendedor(VendedorTO vendedor, DBSessionTO session) {
    // Update and delete each build a new VendedorDAOImp through the VendedorDAO interface instead
    // of using the dao field.
    VendedorDAO vendedorDAO = new VendedorDAOImp();
    return vendedorDAO.updateVendedor(vendedor, session);  
  }

  @Override
  public ResultadoWS deleteVendedor(VendedorTO vendedor, DBSessionTO session) {
    VendedorDAO vendedorDAO = new VendedorDAOImp();
    return vendedorDAO.deleteVendedor(vendedor, session);
  }
}
