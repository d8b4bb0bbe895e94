/*
 * Business logic for a product's kit components. It reads, inserts, updates and deletes
 * ProductoRelacionadoVO rows through one ProductoPartidaDAOImp held by this object. Insert and
 * update walk the parent product's component list and call the DAO once per component. They return
 * the last DAO result, or the first failure.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ProductoPartidaBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ProductoPartidaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ProductoPartidaBLImp extends AbstractBL implements ProductoPartidaBL {
  private ProductoPartidaDAOImp dao = new ProductoPartidaDAOImp();

  @Override
  public ArrayList<ProductoRelacionadoVO> getPartidasProductoByIdProducto(ProductoTO producto,
      DBSessionTO session) {
    return dao.getPartidasProductoByIdProducto(producto, session);
  }

  @Override
  public ResultadoWS insertProductoPartida(ProductoTO productoPadre, DBSessionTO session) {
    // The starting result counts as success, so a kit with no active components returns it
    // unchanged.
    ResultadoWS resultado = new ResultadoWS(1, 0, "");
    for (ProductoRelacionadoVO productoPartida : productoPadre.getComponentes()) {
      // Inactive components are skipped, and each active one is stamped with the parent's product
      // id before it is inserted.
      if (productoPartida.isActivo()) {
        productoPartida.setIdProductoPadre(productoPadre.getidProducto());
        resultado = dao.insertProductoPartida(productoPartida, session);
        // Inserting stops at the first failure, whose result is returned with the error message.
        if (resultado.getResultado() == 0) {
          resultado.setMensaje("ERROR: No se han podido guardar los componentes del kit");
          break;
        }
      }
    }

    return resultado;
  }

  @Override
  public ResultadoWS updateProductoPartida(ProductoTO productoPadre, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();
    for (ProductoRelacionadoVO productoPartida : productoPadre.getComponentes()) {
      // Each component is updated first and inserted only when the update reports 0, so existing
      // components are changed and new ones added in one pass. If that insert also fails the
      // method returns at once, and earlier components stay written.
      resultado = dao.updateProductoPartida(productoPartida, session);
      if (resultado.getResultado() == 0) {
        resultado = dao.insertProductoPartida(productoPartida, session);
        if (resultado.getResultado() == 0) {
          return resultado;
        }
      }
    }
    return resultado;
  }

  @Override
  public ResultadoWS deleteProductoPartida(ProductoRelacionadoVO producto, DBSessionTO session) {
    return dao.deleteProductoPartida(producto, session);
  }

  public ResultadoWS deleteAllProductoPartidas(ProductoRelacionadoVO producto,
      DBSessionTO session) {
    // Zeroes the nested product id on the caller's object before the shared DAO delete, and the
    // object stays changed after the call.
    producto.getProducto().setidProducto(0);
    return dao.deleteProductoPartida(producto, session);
  }
}
