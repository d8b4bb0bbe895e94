/*
 * Business logic for product substitution pairs, working through one ProductoSustitucionDAOImp
 * held by this object. Reads return raw rows, full product views, or a map in which each product
 * lists every product paired with it in either direction. Single inserts store a pair with the
 * smaller id first. Bulk inserts replace a product's whole set of pairs and run the delete again
 * if any insert fails.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.ProductoSustitucionDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoSustitucionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoSustitucionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductoSustitucionBLImp {

  private static final Logger logger = LoggerFactory.getLogger(ProductoSustitucionBLImp.class);

  private final ProductoSustitucionDAOImp dao = new ProductoSustitucionDAOImp();

  public List<ProductoSustitucionTO> getByIdProducto(int idProducto, DBSessionTO session) {
    return dao.getByIdProducto(idProducto, session);
  }

  public List<ProductoSustitucionVO> getFullProductosSustitucionByIdProducto(int idProducto,
      DBSessionTO session) {
    // Always returns a list, one ProductoSustitucionVO per product, and an empty list when the DAO
    // gives null or no rows.
    List<ProductoSustitucionVO> productoSustitutos = new ArrayList<ProductoSustitucionVO>();
    List<ProductoTO> sustitutos = dao.getFullProductoByIdProducto(idProducto, session);
    if (sustitutos != null && sustitutos.size() > 0) {
      for (ProductoTO producto : sustitutos) {
        ProductoSustitucionVO fullProducto = new ProductoSustitucionVO(producto);
        productoSustitutos.add(fullProducto);
      }
    }
    return productoSustitutos;
  }

  /**
   * Loads rows with id 0 and records each pair in both directions. For example, rows (3, 8) and
   * (3, 9) give {3: {8, 9}, 8: {3}, 9: {3}}, and the sets drop any repeated pair.
   */
  public Map<Integer, Set<Integer>> getSustituciones(DBSessionTO session) {
    List<ProductoSustitucionTO> sustituciones = getByIdProducto(0, session);
    HashMap<Integer, Set<Integer>> mapSustituciones = new HashMap<Integer, Set<Integer>>();
    for (ProductoSustitucionTO producto : sustituciones) {
      if (mapSustituciones.containsKey(producto.getIdProducto())) {
        mapSustituciones.get(producto.getIdProducto()).add(producto.getIdProductoS());
      } else {
        mapSustituciones.put(producto.getIdProducto(),
            new HashSet<Integer>(Collections.singletonList(producto.getIdProductoS())));
      }
      if (mapSustituciones.containsKey(producto.getIdProductoS())) {
        mapSustituciones.get(producto.getIdProductoS()).add(producto.getIdProducto());
      } else {
        mapSustituciones.put(producto.getIdProductoS(),
            new HashSet<Integer>(Collections.singletonList(producto.getIdProducto())));
      }
    }
    return mapSustituciones;
  }

  public ResultadoWS insertProductoSustitucion(ProductoSustitucionTO entidad, DBSessionTO session) {
    ResultadoWS rs = null;
    // The ids are swapped on the caller's object so that idProducto holds the smaller one. For
    // example, (9, 3) is sent as (3, 9), and on success valor carries 3.
    if (entidad.getIdProducto() > entidad.getIdProductoS()) {
      int producto = entidad.getIdProducto();
      entidad.setIdProducto(entidad.getIdProductoS());
      entidad.setIdProductoS(producto);
    }

    rs = dao.insertProductoSustitucion(entidad, session);
    if (rs.isSuccess()) {
      rs.setValor(entidad.getIdProducto());
      rs.setMensaje("La sustitución se insertó correctamente");
      return rs;
    } else {
      // On failure the DAO delete runs with the smaller id, and the DAO's result is replaced by a
      // new failure result.
      dao.deleteProductoSustitucion(entidad.getIdProducto(), session);
      return new ResultadoWS(0, 0, "Error al agregar la sustitucion");
    }
  }

  public ResultadoWS insertAllProductoSustitucion(List<Integer> entidades, int idProducto,
      DBSessionTO session) {
    ResultadoWS rs = new ResultadoWS();
    // Existing rows for idProducto are deleted first so the given list replaces them. Ids are
    // stored as given, without the smaller-first swap that insertProductoSustitucion does.
    dao.deleteProductoSustitucion(idProducto, session);
    for (Integer entidad : entidades) {
      ProductoSustitucionTO productoSustitucionTO = new ProductoSustitucionTO();
      productoSustitucionTO.setIdProducto(idProducto);
      productoSustitucionTO.setIdProductoS(entidad);
      rs = dao.insertProductoSustitucion(productoSustitucionTO, session);
      if (!rs.isSuccess()) {
        break;
      }
    }
    // The loop stops at the first failed insert. In that case the same delete by idProducto runs
    // again and a new failure result is returned. With an empty list the outcome is whatever a
    // default ResultadoWS reports from isSuccess.
    if (rs.isSuccess()) {
      return rs;
    } else {
      dao.deleteProductoSustitucion(idProducto, session);
      return new ResultadoWS(0, 0, "Error al agregar la sustitucion");
    }
  }

  public ResultadoWS deleteByIdProducto(int idProducto, DBSessionTO session) {
    return dao.deleteProductoSustitucion(idProducto, session);
  }
}
