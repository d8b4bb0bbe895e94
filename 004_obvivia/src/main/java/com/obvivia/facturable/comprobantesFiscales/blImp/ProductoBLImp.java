/*
 * Manages products and everything attached to them: taxes, specific descriptions, kit components,
 * price-list entries, policy assignments and presentations, which are child products that point at
 * a parent. Most reads go straight to the one ProductoDAOImp held in productoDAO. Writes go
 * through a public transactional wrapper (insert, updateProducto) that opens a transaction on the
 * session, calls the matching "SinTransaccion" method, and then commits or rolls back. Those inner
 * methods save the product row first and then each related set in a fixed order; a failure is
 * thrown and becomes a ResultadoWS with resultado 0. Sale queries build ProductoVentaVO objects
 * with a PoliticasEngine and PoliticasCompra, validarExistenciasVenta checks requested quantities
 * against stock and expands kits into their components, and batchCopy copies catalogs from one
 * session into another.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.bl.DescripcionEspecificaBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ProductoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ProductoImpuestoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasCompra;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasEngine;
import com.obvivia.facturable.comprobantesFiscales.dao.ProductoImpuestoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ImpuestoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ListaPrecioDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ListaPrecioProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ProductoImpuestoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.TipoImpuestoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.UnidadDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.DescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CostoPrecioExistencia;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaCPE;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoRelacionadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoValidaExistenciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.csv.ProductoCSV;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.PoliticaGrupoRelacionBLImp;
import com.obvivia.facturable.empresa.daoimp.MonedaDAOImp;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.RelProductoPoliticaProveedorTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.bl.Cache;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.HistoricoPrecio;
import com.obvivia.facturable.ventas.TipoCambioPrecio;
import com.obvivia.facturable.ventas.bls.HistoricoPrecioBlImp;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * iniciarTransaccion, commit and rollback, and the generalUtils field, are not declared here;
 * super.commit and super.rollback resolve through AbstractBL. Apart from productoDAO, every
 * collaborator BL or DAO is created fresh inside the method that uses it, so no other state is
 * kept between calls.
 */
public class ProductoBLImp extends AbstractBL implements ProductoBL, Cache<ProductoTO> {

    private static final Logger logger = LoggerFactory.getLogger(ProductoBLImp.class);

    /**
     * Built once in the constructor and shared by every method of this instance. Each call passes
     * its own DBSessionTO, so this object holds no connection itself.
     */
    private final ProductoDAOImp productoDAO;

    public ProductoBLImp() {
        productoDAO = new ProductoDAOImp();
    }

    @Override
    public Integer getIdProducto(String producto, DBSessionTO session) {
        return productoDAO.getIdProducto(producto, session);
    }

    /**
     * Both insertSinTransaccion and updateProducto use this check to reject a code that is already
     * taken.
     */
    public boolean existe(String codigo, DBSessionTO session) {
        return productoDAO.existeCodigoProducto(codigo, session);
    }

    // req Se creo productoDAO.getProductosById, debe de actualizarse el código que
    // utiliza este método.
    @Deprecated
    @Override
    public List<ProductoTO> getProductosById(ProductoTO filtro, DBSessionTO session) {

        // Loads the matching products and then attaches each one's taxes, at one tax query per
        // product. A filter with no product id gives the whole list, which is how batchCopy reads
        // every product.
        ProductoImpuestoBL impuestoBL = new ProductoImpuestoBLImp();
        List<ProductoTO> productosConsulta = productoDAO.getProductosById(filtro, session);

        productosConsulta.forEach( x ->
                x.setImpuestos(impuestoBL.getProductoImpuestosById(x.getId(), session))
        );

        // A product id above zero marks a single-product lookup, and its specific descriptions are
        // then attached to the first row. An id of zero or less skips the descriptions entirely.
        if (filtro.getidProducto() > 0) {
            // se consultan descripciones especificas si es el catalogo
            DescripcionEspecificaBL descripcionBL = new DescripcionEspecificaBLImp();
            DescripcionEspecificaTO filtroE = new DescripcionEspecificaTO();
            filtroE.setIdProducto(filtro.getidProducto());
            List<DescripcionEspecificaTO> descripciones = descripcionBL.getByEntity(filtroE, session);
            productosConsulta.get(0).setDescripciones(descripciones);
        }


        return productosConsulta;
    }

    @Override
    public List<ProductoTO> getProductosBySearch(ProductoTO producto, DBSessionTO session) {
        return productoDAO.getProductosBySearch(producto, session);
    }

    @Override
    public List<ProductoVentaVO> getProductosYcodigosEquivalentes(FiltroBusquedaProductoVO producto, DBSessionTO session) {
        // Each DAO row becomes a ProductoVentaVO through its own build call, which receives the
        // same session.
        return productoDAO.getProductosYcodigosEquivalentes(producto,session).stream().map(
                x -> x.build(session)
        ).collect(Collectors.toList());
    }

    public List<ProductoBase> getProductosBase(FiltroBusquedaProductoVO filtro, DBSessionTO session){
        return productoDAO.getProductosBase(filtro,session);
    }

    public ProductoBase getProductoBase(int productoId, DBSessionTO session){
        return productoDAO.getProductoBase(productoId,session);
    }

    public List<ProductoBasePE> getProductosBaseConPrecioExistencia(FiltroBusquedaProductoVO filtro, int idAlmacen, int idListaPrecio,  DBSessionTO session){
        // A price list id of zero or less means no list was chosen, and the default list's id
        // replaces it before the query. For example, -1 becomes the id returned by
        // getListaDefault.
        if(idListaPrecio <= 0){
            ListaPrecioBLImp lpBL = new ListaPrecioBLImp();
            idListaPrecio = lpBL.getListaDefault(session).getIdListaPrecio();
        }

        return productoDAO.getProductosBaseConPrecioExistencia(filtro,idAlmacen,idListaPrecio,session);
    }

    public List<CostoPrecioExistencia> getCPEByFiltro(FiltroBusquedaCPE filtro, DBSessionTO session){
        // A null id counts as unset, the same as zero or a negative value. The filter is changed
        // in place, so after this call the caller's filter holds the default list id.
        if(filtro.getIdListaPrecio() == null ||
                filtro.getIdListaPrecio().compareTo(0) <= 0){
            ListaPrecioBLImp lpBL = new ListaPrecioBLImp();
            filtro.setIdListaPrecio(lpBL.getListaDefault(session).getIdListaPrecio());
        }

        return productoDAO.getCPEByFiltro(filtro,session);
    }

    @Override
    public ArrayList<ProductoTO> insertProductos(ArrayList<ProductoTO> productos, DBSessionTO session) {

        // Each product goes through insert and gets its own transaction, so a failure does not
        // undo the products saved before it. A product that fails in insertSinTransaccion comes
        // back with valor 0 and so gets id 0.
        ArrayList<ProductoTO> productosConId = new ArrayList<>();

        for (ProductoTO producto : productos) {

            ResultadoWS rw = insert(producto, session);

            // setidProducto returns the same ProductoTO, so the list holds the caller's objects,
            // each now carrying its new id.
            productosConId.add(producto.setidProducto(rw.getValor()));

        }

        return productosConId;

    }

    @Override
    public ResultadoWS insert(ProductoTO producto, DBSessionTO session) {

        // Commits only when insertSinTransaccion reports success and otherwise rolls back with its
        // message. insertSinTransaccion catches its own exceptions, so this catch handles
        // exceptions thrown outside it, such as while starting or committing the transaction.
        ResultadoWS resultadoWSRetorno;

        try {
            iniciarTransaccion(session);

            resultadoWSRetorno = this.insertSinTransaccion(producto, session);
            if (resultadoWSRetorno.isSuccess()) {
                super.commit();
            } else {
                super.rollback(resultadoWSRetorno.getMensaje());
            }
        } catch (Exception e) {
            resultadoWSRetorno = new ResultadoWS();
            resultadoWSRetorno.setResultado(0);
            resultadoWSRetorno.setMensaje(e.getMessage());
            super.rollback(e.getMessage());
        }

        return resultadoWSRetorno;
    }

    /**
     * Opens no transaction and never rolls back, so rows written before a failing step stay unless
     * the caller rolls back, as insert does. Every failure below is thrown and caught at the end,
     * then returned as resultado 0 and valor 0 with the exception's message.
     */
    public ResultadoWS insertSinTransaccion(ProductoTO producto, DBSessionTO session) {
        ResultadoWS resultadoWSRetorno;

        try {
            // Both currencies default to PESO_MEXICANO when missing, so the row never reaches the
            // DAO with a null sale or purchase currency.
            if (producto.getMonedaVenta() == null) {
                producto.setMonedaVenta(Moneda.PESO_MEXICANO);
            }

            if (producto.getMonedaCompra() == null) {
                producto.setMonedaCompra(Moneda.PESO_MEXICANO);
            }

            // Se asigna un codigo al producto en caso de que no tenga
            if (producto.getcodigo() == null || producto.getcodigo().isEmpty()) {
                FolioHelper fh = new FolioHelper();
                producto.setcodigo(fh.obtenFolio(TipoFolio.PRODUCTO, session));
            } else {
                if (existe(producto.getcodigo(), session)) {
                    throw new Exception("El código ya existe");
                }
            }

            resultadoWSRetorno = productoDAO.insertProducto(producto, session);
            // A resultado of 0 from the DAO means the row was not written. On success, valor
            // carries the new product id.
            if (resultadoWSRetorno.getResultado() == 0) {
                throw new Exception("ERROR: No se ha podido agregar el producto.");
            }
            resultadoWSRetorno.setMensaje("La informacion se insertó correctamente.");

            int idProducto = resultadoWSRetorno.getValor();
            // The id has to be set before the steps below, because each of them reads
            // producto.getidProducto() to link its rows.
            producto.setidProducto(idProducto);

            // Presentations are saved last. guardarPresentacion copies this product's id, taxes
            // and policies into each child, so the parent must be complete first.
            guardarImpuestos(producto, session);
            guardarDescripcion(producto, session);
            guardarComponentes(producto, session);
            guardarPrecios(producto, session);
            guardarPoliticas(producto, session);
            guardarPresentaciones(producto, session);
        } catch (Exception e) {
            resultadoWSRetorno = new ResultadoWS();
            resultadoWSRetorno.setResultado(0);
            resultadoWSRetorno.setValor(0);
            resultadoWSRetorno.setMensaje(e.getMessage());
        }
        return resultadoWSRetorno;
    }

    /**
     * Every tax is stamped with the product id before it is inserted, and the first insert that
     * returns 0 aborts the whole save. The tax list must not be null, because it is iterated
     * without a check.
     */
    private void guardarImpuestos(ProductoTO producto, DBSessionTO session) throws Exception {
        ProductoImpuestoDAO productoImpuestoDAO = new ProductoImpuestoDAOImp();
        for (ProductoImpuestoTO productoImpuesto : producto.getImpuestos()) {

            productoImpuesto.setidProducto(producto.getidProducto());
            ResultadoWS resultadoWS = productoImpuestoDAO.insertProductoImpuesto(productoImpuesto, session);
            if (resultadoWS.getResultado() == 0) {
                throw new Exception("ERROR: No se han podido agregar los impuestos.");
            }

        }
    }

    /**
     * The full description list, even an empty one, goes to DescripcionEspecificaBL.insert
     * together with the product id. A resultado of 0 aborts the save.
     */
    private void guardarDescripcion(ProductoTO producto, DBSessionTO session) throws Exception {
        DescripcionEspecificaBL descripcionBL = new DescripcionEspecificaBLImp();
        ResultadoWS resultadoWS = descripcionBL.insert(producto.getidProducto(), producto.getDescripciones(), session);

        if (resultadoWS.getResultado() == 0) {
            throw new Exception("ERROR: No se han podido agregar las descripciones.");
        }
    }

    /**
     * Applies only to kits. A null or empty component list skips this step, and the partida BL
     * reads the components from the product itself.
     */
    private void guardarComponentes(ProductoTO producto, DBSessionTO session) throws Exception {
        if (producto.getComponentes() != null && producto.getComponentes().size() > 0) {
            ProductoPartidaBLImp productoPartidaBL = new ProductoPartidaBLImp();
            ResultadoWS resultadoWS = productoPartidaBL.insertProductoPartida(producto, session);
            if (resultadoWS.getResultado() == 0) {
                throw new Exception("ERROR: No se han podido guardar los componentes del kit.");
            }
        }
    }

    /**
     * Only editable entries are stored. getListaPreciosProducto marks the rows built from a list's
     * own defaults as not editable, so those rows are never written as product-specific prices.
     */
    private void guardarPrecios(ProductoTO producto, DBSessionTO session) throws Exception {
        if (producto.getProductoPrecios() != null && producto.getProductoPrecios().size() > 0) {
            ListaPrecioProductoBLImp listaPrecioProdBL = new ListaPrecioProductoBLImp();
            for (ListaPrecioProductoVO listaPrecio : producto.getProductoPrecios()) {

                if (listaPrecio.isEditable()) {
                    listaPrecio.setProductoId(producto.getidProducto());
                    ResultadoWS resultadoWS = listaPrecioProdBL
                            .insertListaPrecioProducto(listaPrecio.toListaPrecioProductoTO(), session);
                    if (resultadoWS.getResultado() == 0) {
                        throw new Exception("ERROR: No se han podido guardar las listas de precio.");
                    }
                }
            }
        }
    }

    /**
     * A null policy list skips this step. Each assignment is linked to this product as its parent,
     * with type ASIGNACION_POLITICA_PRODUCTO, before it is inserted.
     */
    private void guardarPoliticas(ProductoTO producto, DBSessionTO session) throws Exception {
        if (producto.getPoliticas() != null) {
            PoliticaGrupoRelacionBLImp politicaGrupoRelacionBL = new PoliticaGrupoRelacionBLImp();
            for (PoliticaGrupoAsignacionTO politica : producto.getPoliticas()) {
                politica.setIdPadre(producto.getId());
                politica.setTipoDestino(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
                politicaGrupoRelacionBL.insertPolticaPrecioGrupoAsignacion(politica, session);
            }
        }
    }

    /**
     * Each presentation is inserted as its own product row, linked to this product through
     * guardarPresentacion.
     */
    private void guardarPresentaciones(ProductoTO producto, DBSessionTO session) throws Exception {
        if(producto.getPresentaciones() != null && producto.getPresentaciones().size() > 0){
            for (ProductoTO rel: producto.getPresentaciones()) {
                guardarPresentacion(rel,producto,session);
            }
        }

    }

    @Override
    public ResultadoWS updateProducto(ProductoTO producto, DBSessionTO session) {
        // Fills in the code and currencies the same way insertSinTransaccion does, then checks the
        // code. Any exception from the inner update rolls back everything. When no exception
        // occurs, the transaction commits.
        ResultadoWS resultadoWSRetorno;
        try {
            iniciarTransaccion(session);

            if (producto.getcodigo() == null || producto.getcodigo().isEmpty()) {
                FolioHelper fh = new FolioHelper();
                producto.setcodigo(fh.obtenFolio(TipoFolio.PRODUCTO, session));
            }
            if (producto.getMonedaVenta() == null) {
                producto.setMonedaVenta(Moneda.PESO_MEXICANO);
            }

            if (producto.getMonedaCompra() == null) {
                producto.setMonedaCompra(Moneda.PESO_MEXICANO);
            }
            // The stored row is needed because existe would also match the product's own code.
            // Only a changed code is checked for duplicates, so saving with the same code passes.
            ProductoTO original = productoDAO.getProductoById(producto.getidProducto(), session);
            if (!producto.getcodigo().equals(original.getcodigo())) {
                if (existe(producto.getcodigo(), session)) {
                    throw new Exception("El código ya existe");
                }
            }

            resultadoWSRetorno = this.updateProductoSinTransaccion(producto, session);
            super.commit();
        } catch (Exception e) {
            resultadoWSRetorno = new ResultadoWS();
            resultadoWSRetorno.setResultado(0);
            resultadoWSRetorno.setMensaje(e.getMessage());
            super.rollback(e.getMessage());
        }

        return resultadoWSRetorno;
    }

    /**
     * Holds no transaction of its own. It also runs once for each active presentation from
     * actualizarPresentaciones. The row update comes first, then each related set is replaced, and
     * any failure is thrown to the caller.
     */
    public ResultadoWS updateProductoSinTransaccion(ProductoTO producto, DBSessionTO session) throws Exception {
        ResultadoWS resultadoWSRetorno = new ResultadoWS();
        ResultadoWS resultadoWS = productoDAO.updateProducto(producto, session);
        if (resultadoWS.getResultado() == 0) {
            throw new Exception("No se ha podido actualizar el producto.");
        }

        actualizarImpuestos(producto, session);
        actualizarDescripciones(producto, session);
        actualizarComponentes(producto, session);
        actualizarPrecios(producto, session);
        actualizarPoliticas(producto, session);

        // Only a product with no parent updates its presentations. A presentation updated through
        // this method therefore does not start another round of presentation updates.
        if(producto.getIdProductoPadre() == 0)
            actualizarPresentaciones(producto,session);

        resultadoWSRetorno.setResultado(1);
        resultadoWSRetorno.setMensaje("La informacion se actualizo correctamente.");
        return resultadoWSRetorno;
    }

    /**
     * Delete-then-insert: all stored taxes are removed first. A null list leaves the product with
     * no taxes, and an insert that fails throws, so the caller's rollback brings the deleted rows
     * back.
     */
    private void actualizarImpuestos(ProductoTO producto, DBSessionTO session) throws Exception {
        ProductoImpuestoDAO productoImpuestoDAO = new ProductoImpuestoDAOImp();

        productoImpuestoDAO.deleteProductoImpuesto(producto.getidProducto(), session);

        if (producto.getImpuestos() != null) {
            for (ProductoImpuestoTO productoImpuesto : producto.getImpuestos()) {
                productoImpuesto.setidProducto(producto.getidProducto());
                ResultadoWS resultadoWS = productoImpuestoDAO.insertProductoImpuesto(productoImpuesto, session);
                if (resultadoWS.getResultado() == 0) {
                    throw new Exception("ERROR: No se han podido guardar los impuestos.");
                }
            }
        }
    }

    /**
     * Uses the same insert call as creation. Whether existing descriptions are replaced is decided
     * inside DescripcionEspecificaBL.
     */
    private void actualizarDescripciones(ProductoTO producto, DBSessionTO session) throws Exception {
        DescripcionEspecificaBL descripcionBL = new DescripcionEspecificaBLImp();
        ResultadoWS resultadoWS = descripcionBL.insert(producto.getidProducto(), producto.getDescripciones(), session);

        if (resultadoWS.getResultado() == 0) {
            throw new Exception("ERROR: No se han podido actualizar las descripciones.");
        }
    }

    /**
     * The stored parts are replaced only when the product arrives with at least one component. A
     * null or empty list leaves the existing kit parts untouched.
     */
    private void actualizarComponentes(ProductoTO producto, DBSessionTO session) throws Exception {
        // Cuando se trata de un kit
        if (producto.getComponentes() != null && producto.getComponentes().size() > 0) {
            ProductoPartidaBLImp productoPartidaBL = new ProductoPartidaBLImp();
            // The filter holds an empty product and only the kit's id as parent, which tells
            // deleteAllProductoPartidas to remove every part of this kit.
            ProductoRelacionadoVO vo = new ProductoRelacionadoVO();
            vo.setProducto(new ProductoTO());
            vo.setIdProductoPadre(producto.getidProducto());
            productoPartidaBL.deleteAllProductoPartidas(vo, session);

            ResultadoWS resultadoWS = productoPartidaBL.insertProductoPartida(producto, session);

            if (resultadoWS.getResultado() == 0) {
                throw new Exception("ERROR: No se han podido actualizar los componentes del kit.");
            }
        }
    }

    /**
     * Works in two passes. First it records price history by comparing incoming margins with the
     * stored ones. Then it deletes every list entry of the product and re-inserts the editable
     * ones. History has to come first, because the delete removes the stored margins it reads. A
     * null or empty price list changes nothing.
     */
    private void actualizarPrecios(ProductoTO producto, DBSessionTO session) {
        // Actualizar listas de precio
        if (producto.getProductoPrecios() != null && producto.getProductoPrecios().size() > 0) {
            HistoricoPrecioBlImp hpBl = new HistoricoPrecioBlImp();
            ListaPrecioProductoBLImp listaPrecioProdBL = new ListaPrecioProductoBLImp();
            for (ListaPrecioProductoVO listaPrecio : producto.getProductoPrecios()) {
                // Only editable entries with a FIJO margin leave history. For example, a stored
                // margin of 100 and an incoming 120 produce a HistoricoPrecio with anterior 100,
                // nuevo 120 and type INDIVIDUAL. compareTo ignores scale, so 100.0 and 100.00
                // count as equal and produce no record.
                if (listaPrecio.isEditable() && listaPrecio.getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
                    ListaPrecioProductoTO item = listaPrecioProdBL
                            .getListaPrecioProductoByListaYProducto(listaPrecio.getLista().getIdListaPrecio(), producto.getidProducto(), session);
                    // A null item means the product had no entry for that list yet, so there is no
                    // previous price to record.
                    if (item != null && item.getMargen().compareTo(listaPrecio.getMargen()) != 0) {
                        HistoricoPrecio hp = new HistoricoPrecio();
                        hp.setProductoId(producto.getidProducto());
                        hp.setListaPrecioId(listaPrecio.getLista().getIdListaPrecio());
                        hp.setFecha(LocalDateTime.now());
                        hp.setUsuarioId(session.getIdUsuario());
                        hp.setPrecioAnterior(item.getMargen());
                        hp.setPrecioNuevo(listaPrecio.getMargen());
                        hp.setTipoCambio(TipoCambioPrecio.INDIVIDUAL);
                        hpBl.insert(hp, session);
                    }
                }
            }

            // Non-editable entries are dropped by the delete and not re-inserted, so only explicit
            // per-product prices remain.
            listaPrecioProdBL.deleteListaPrecioByProducto(producto.getidProducto(), session);

            for (ListaPrecioProductoVO listaPrecio : producto.getProductoPrecios()) {
                if (listaPrecio.isEditable()) {
                    listaPrecio.setProductoId(producto.getidProducto());
                    listaPrecioProdBL.insertListaPrecioProducto(listaPrecio.toListaPrecioProductoTO(), session);
                }

            }
        }
    }

    /**
     * A null policy list leaves the stored assignments alone. Any non-null list, including an
     * empty one, first deletes all of the product's policy assignments, so an empty list clears
     * them.
     */
    private void actualizarPoliticas(ProductoTO producto, DBSessionTO session) throws Exception {
        if (producto.getPoliticas() != null) {
            PoliticaGrupoRelacionBLImp politicaGrupoRelacionBL = new PoliticaGrupoRelacionBLImp();

            politicaGrupoRelacionBL.deletePoliticaAsignacionByPadre(
                    producto.getId(),
                    TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO,
                    session);

            for (PoliticaGrupoAsignacionTO politica : producto.getPoliticas()) {
                politica.setIdPadre(producto.getId());
                politica.setTipoDestino(TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO);
                politicaGrupoRelacionBL.insertPolticaPrecioGrupoAsignacion(politica, session);
            }
        }
    }

    /**
     * Sorts each child by state: id 0 means new and is inserted, an active child is synced with
     * the parent and updated, and an inactive one is collected for deactivation. A null or empty
     * list keeps every existing presentation as it is.
     */
    private void actualizarPresentaciones(ProductoTO producto, DBSessionTO session) throws Exception {
        if (producto.getPresentaciones() != null && producto.getPresentaciones().size() > 0) {
            ArrayList<Integer> eliminados = new ArrayList<>();
            for (ProductoTO subproducto : producto.getPresentaciones()) {
                if (subproducto.getId() == 0) {
                    // Agregarlo a la BD
                    guardarPresentacion(subproducto,producto,session);
                } else {
                    if (subproducto.isActivo()) {
                        // Actualizar en BD
                        subproducto.setidTipoProducto(producto.getidTipoProducto());
                        subproducto.setClaveProdServ(producto.getClaveProdServ());
                        subproducto.setMonedaVenta(producto.getMonedaVenta());
                        subproducto.setImpuestos(producto.getImpuestos());
                        subproducto.setPoliticas(producto.getPoliticas());
                        updateProductoSinTransaccion(subproducto, session);
                    } else {
                        // Eliminar de la BD
                        eliminados.add(subproducto.getId());
                    }
                }
            }
            // All removed children are deactivated together after the loop.
            // desactivarMultipleProducto goes through deleteProductoById for each id.
            if(!eliminados.isEmpty())
                desactivarMultipleProducto(eliminados, session);
        }
    }

    /**
     * The child inherits the parent's type, ClaveProdServ, sale currency, taxes and policies, and
     * the parent's id becomes its parent link. It is inserted through the DAO directly, so it
     * skips the folio assignment, the duplicate-code check and the currency defaults of
     * insertSinTransaccion. Only taxes, prices and policies are saved for it afterwards.
     */
    private void guardarPresentacion(ProductoTO rel, ProductoTO padre, DBSessionTO session) throws Exception {
        rel.setidTipoProducto(padre.getidTipoProducto());
        rel.setClaveProdServ(padre.getClaveProdServ());
        rel.setMonedaVenta(padre.getMonedaVenta());
        rel.setImpuestos(padre.getImpuestos());
        rel.setPoliticas(padre.getPoliticas());
        rel.setIdProductoPadre(padre.getidProducto());
        ResultadoWS resultadoWS = productoDAO.insertProducto(rel, session);

        if (resultadoWS.getResultado() == 0) {
            throw new Exception("ERROR: No se han podido guardar las presentaciones.");
        }
        rel.setidProducto(resultadoWS.getValor());
        guardarImpuestos(rel, session);
        guardarPrecios(rel,session);
        guardarPoliticas(rel,session);
    }

    // Este código está apestoso, crea un nuevo orden
    public ResultadoWS updateProductoSinImpuestos(ProductoTO producto, DBSessionTO session){
        // Writes only the product row: no related sets and no transaction. On failure the DAO's
        // result is returned with only its message replaced.
        ResultadoWS resultado = productoDAO.updateProducto(producto, session);
        if (resultado.getResultado() == 0) {
            resultado.setMensaje("ERROR: No se ha podido actualizar el producto.");
        }

        return resultado;
    }

    // Ver el caso anterior, no solo está modificando los impuestos, lo están borrando
    public ResultadoWS updateImpuestosAcumulativos(Integer idProducto, List<ProductoImpuestoTO> impuestos, DBSessionTO session){
        // Merges taxes. It reads the current taxes, deletes them all, inserts the given ones, and
        // then puts back the previous ones except those esImpuestoCSV recognises. For example, a
        // product with "IVA 16%" and tax B that is given tax C ends with C and B. Null or empty
        // input returns resultado 1 and changes nothing.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        ProductoImpuestoDAO dao = new ProductoImpuestoDAOImp();

        // Validar cantidad impuestos
        if(impuestos == null || impuestos.size() == 0){
            resultado.setMensaje("No hay impuestos que insertar");
            return resultado;
        }

        // Obtener los impuestos anteriores del producto

        ProductoImpuestoTO filtro = new ProductoImpuestoTO();
        filtro.setidProducto(idProducto);
        filtro.setidProductoImpuesto(0);

        // The previous taxes must be read before the delete below, or they could not be restored.
        ArrayList<ProductoImpuestoTO> impuestosProducto = dao.getProductoImpuestosById(filtro,session);

        dao.deleteProductoImpuesto(idProducto, session);

        // Almacenar los impuestos definidos por el usuario
        for (ProductoImpuestoTO productoImpuesto : impuestos) {
            productoImpuesto.setidProducto(idProducto);
            resultado = dao.insertProductoImpuesto(productoImpuesto, session);

            if (resultado.getResultado() == 0) {
                resultado.setMensaje("ERROR: No se han podido agregar los impuestos.");
                break;
            }
        }

        // Almacenar los impuestos anteriores
        for (ProductoImpuestoTO impuestoPrevio : impuestosProducto){
            // Limitación, si es un impuesto CSV, se omitirá
            if(esImpuestoCSV(impuestoPrevio.getidImpuesto(),session))
                continue;

            impuestoPrevio.setidProducto(idProducto);
            resultado = dao.insertProductoImpuesto(impuestoPrevio, session);

            if (resultado.getResultado() == 0) {
                resultado.setMensaje("ERROR: No se han podido agregar los impuestos.");
                return resultado;
            }
        }

        return resultado;
    }

    /**
     * True only for a tax of type TRASLADO whose description exactly equals one of three fixed
     * strings. The comparison is exact and case-sensitive, so "IVA 16 %" or "iva 16%" gives false.
     */
    private boolean esImpuestoCSV(Integer idImpuesto, DBSessionTO session){
        ImpuestoBL impuestoBL = new ImpuestoBLImp();
        boolean resultado = false;
        ImpuestoTO impuesto = impuestoBL.getById(idImpuesto,session);

        if(impuesto.getIdTipoImpuesto() == TipoImpuesto.TRASLADO.getTipo()){
            if(impuesto.getDescripcion().equals("IVA 16%") ||
                impuesto.getDescripcion().equals("IVA Tasa Cero") ||
                impuesto.getDescripcion().equals("IVA Exento")) {
                    resultado = true;
            }
        }

        return resultado;
    }

    @Deprecated
    @Override
    public ResultadoWS deleteProductoById(int idProducto, DBSessionTO session) {
        // Elimina las presentaciones
        productoDAO.deleteProductoByPadre(idProducto, null, session);

        return productoDAO.deleteProductoById(idProducto, session);
    }

    public ResultadoWS activarProductoById(int idProducto, DBSessionTO session) {
        return productoDAO.activarProductoById(idProducto, session);
    }

    @Override
    public ProductoTO getProductoById(Integer idProducto, DBSessionTO session) {
        // Returns null when the product does not exist. Otherwise it attaches all six related
        // sets, each with separate queries, which is the full shape that updateProducto expects
        // back.
        ProductoTO resultado = productoDAO.getProductoById(idProducto, session);

        if(resultado == null)
            return null;

        resultado.setImpuestos(getImpuestosProducto(resultado.getidProducto(), session));
        resultado.setDescripciones(getDescripcionesEspecificasProducto(resultado, session));
        resultado.setComponentes(getComponentes(resultado, session));
        resultado.setPresentaciones(getPresentaciones(resultado, session));
        resultado.setProductoPrecios(getListaPreciosProducto(resultado, session));
        resultado.setPoliticas(getPoliticasProducto(resultado.getidProducto(), session));

        return resultado;
    }

    private List<ProductoTO> getPresentaciones(ProductoTO resultado, DBSessionTO session) {
        List<ProductoTO> presentaciones;
        // Children are found by the parent-id filter. Each one gets only its taxes and price rows,
        // without descriptions, components or policies.
        presentaciones = productoDAO.getProductosById(new ProductoTO().setIdProductoPadre(resultado.getidProducto()), session);

        presentaciones.forEach(prod -> {prod.setImpuestos(getImpuestosProducto(prod.getidProducto(), session));
            prod.setProductoPrecios(getListaPreciosProducto(prod, session));});
        return presentaciones;
    }

    private List<ProductoImpuestoTO> getImpuestosProducto (int productoId, DBSessionTO session){
        ProductoImpuestoBLImp productoImpuestoBL = new ProductoImpuestoBLImp();
        return productoImpuestoBL.getProductoImpuestosById(productoId, session);
    }

    private List<DescripcionEspecificaTO> getDescripcionesEspecificasProducto(ProductoTO producto, DBSessionTO session) {
        DescripcionEspecificaBLImp descripcionEspBL = new DescripcionEspecificaBLImp();
        DescripcionEspecificaTO find = new DescripcionEspecificaTO();
        find.setIdProducto(producto.getidProducto());
        return descripcionEspBL.getByEntity(find, session);
    }

    private List<ProductoRelacionadoVO> getComponentes(ProductoTO producto, DBSessionTO session){
        ProductoPartidaBLImp productoPartidasBL = new ProductoPartidaBLImp();
        return productoPartidasBL.getPartidasProductoByIdProducto(producto, session);
    }

    /**
     * Builds one row for every price list. Lists that have a stored entry for the product come
     * first, and lists without one are added after them from the list defaults. The calculated
     * price always uses the product's costoBase together with the margin type and margin chosen
     * for that row.
     */
    private List<ListaPrecioProductoVO> getListaPreciosProducto (ProductoTO producto, DBSessionTO session){
        ListaPrecioProductoBLImp listaPrecioProdBL = new ListaPrecioProductoBLImp();
        ListaPrecioProductoTO find = new ListaPrecioProductoTO();
        find.setIdProducto(producto.getidProducto());
        List<ListaPrecioProductoTO> preciosProducto = listaPrecioProdBL.getListaPrecioProductoBySearch(find,
                session);
        List<ListaPrecioProductoVO> resultado = new ArrayList<>();

        // Se agregan los id de listas obtenidas
        List<Integer> listasArray = new ArrayList<>();

        if (preciosProducto != null && preciosProducto.size() > 0) {
            for (ListaPrecioProductoTO precioProducto : preciosProducto) {
                listasArray.add(precioProducto.getIdListaPrecio());

                ListaPrecioProductoVO listaPrecioProdVO = new ListaPrecioProductoVO();

                // A new ListaPrecioBLImp and a list lookup run for every stored entry, so the
                // query count grows with the number of entries.
                ListaPrecioBLImp listaPrecioBL = new ListaPrecioBLImp();
                listaPrecioProdVO.setLista(listaPrecioBL.getListaPrecioById(precioProducto.getIdListaPrecio(),
                        session));
                // An entry with no margin type takes both the type and the margin from its list.
                // Otherwise the entry's own type and margin win.
                if (precioProducto.getTipoMargen() != null) {
                    listaPrecioProdVO.setTipoMargen(precioProducto.getTipoMargen());
                    listaPrecioProdVO.setMargen(precioProducto.getMargen());
                    listaPrecioProdVO.setPrecioCalculado(ListaPrecioBLImp.calcularPrecio(producto.getCostoBase(),
                            precioProducto.getTipoMargen(), precioProducto.getMargen()));

                } else {
                    listaPrecioProdVO.setTipoMargen(listaPrecioProdVO.getLista().getTipoMargen());
                    listaPrecioProdVO.setMargen(listaPrecioProdVO.getLista().getMargen());
                    listaPrecioProdVO.setPrecioCalculado(ListaPrecioBLImp.calcularPrecio(producto.getCostoBase(),
                            listaPrecioProdVO.getLista().getTipoMargen(), listaPrecioProdVO.getLista().getMargen()));
                }
                resultado.add(listaPrecioProdVO);
            }
        }

        ListaPrecioBLImp listaPrecioBL = new ListaPrecioBLImp();
        List<ListaPrecioTO> listasAdicionales = listaPrecioBL.getListaPreciosAdicionales(listasArray, session);

        for (ListaPrecioTO listaPendiente: listasAdicionales) {
            ListaPrecioProductoVO listaPrecioProdVO = new ListaPrecioProductoVO();
            listaPrecioProdVO.setProductoId(producto.getidProducto());
            listaPrecioProdVO.setLista(listaPendiente);
            listaPrecioProdVO.setTipoMargen(listaPendiente.getTipoMargen());
            listaPrecioProdVO.setMargen(listaPendiente.getMargen());
            listaPrecioProdVO.setPrecioCalculado(ListaPrecioBLImp.calcularPrecio(producto.getCostoBase(),
                    listaPendiente.getTipoMargen(), listaPendiente.getMargen()));
            // These rows only show the list's defaults. Marked not editable, they are skipped by
            // guardarPrecios and actualizarPrecios when the product is saved back.
            listaPrecioProdVO.setEditable(false);
            resultado.add(listaPrecioProdVO);
        }

        return resultado;
    }

    private List<PoliticaGrupoAsignacionTO> getPoliticasProducto( int productoId, DBSessionTO session){
        PoliticaGrupoRelacionBLImp politicasGrupoRelBL = new PoliticaGrupoRelacionBLImp();
        // Reads assignments by parent and type, the same key that actualizarPoliticas deletes by.
        return politicasGrupoRelBL.getPoliticasByPadre(productoId,
                TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO, session);
    }

    @Override
    public List<ProductoCSV> getProductosConTraslados(DBSessionTO session) {
        return productoDAO.getProductosConTraslados(session);
    }


    @Override
    public ResultadoWS desactivarProductosByIdTipoProducto(int idTipoProducto, DBSessionTO session) {
        return productoDAO.desactivarProductosByIdTipoProducto(idTipoProducto, session);
    }

    @Override
    public ResultadoWS desactivarMultipleProducto(ArrayList<Integer> ids, DBSessionTO session) {
        // Starts with the generic delete-OK message. Each id overwrites the result, so the
        // returned value is the result for the last id. An empty list returns the initial OK
        // result.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        resultado.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));

        if (!generalUtils.listIsEmpty(ids)) {
            for (int idProducto : ids) {
                resultado = deleteProductoById(idProducto, session);
            }
        }

        return resultado;
    }

    public List<ProductoVentaVO> getProductosVentaBySearch (FiltroBusquedaProductoVO producto, int idAlmacen, int idListaPrecio, DBSessionTO session){

        // Purchase policies come from the caller's parameters when the filter has them, and
        // otherwise from the engine's initial compras set. The same engine and ppc serve the
        // search and every parent lookup.
        PoliticasEngine engine = new PoliticasEngine();

        PoliticasCompra ppc;
        if(producto.getPoliticasCompraParams() != null) {
            ppc = new PoliticasCompra(producto.getPoliticasCompraParams());
        } else {
            ppc = new PoliticasCompra(engine.initCompras(session));
        }

        // Every row gets the requested price list id before build. For a presentation, the stock
        // shown comes from its parent instead, which costs two more queries per presentation row.
        return productoDAO.getProductosVentaBySearch(producto, idAlmacen,engine,ppc,session)
                .stream().map( x -> {
                        x.setIdListaPrecio(idListaPrecio);
                        // Agregar esta logica al ordenar
                            if(x.getIdProductoPadre() > 0){
                                ProductoVentaVO.ProductoVentaBase padre = productoDAO.getProductosVentaByIds(
                                        Collections.singletonList(x.getIdProductoPadre()),
                                        idAlmacen,
                                        false,
                                        engine,
                                        ppc,
                                        session
                                ).get(0);
                                if (padre.isInventariable()) {
                                    ProductoTO presentacion = productoDAO.getProductoById(x.getIdProducto(), session);
                                    // The presentation's stock is the parent's stock in
                                    // presentation units. For example, a parent with 10 in stock
                                    // and a factorConversion of 12 gives 120. A non-inventariable
                                    // parent leaves the row's own values.
                                    x.setExistencia(padre.getExistencia().multiply(presentacion.getFactorConversion()));
                                    x.setInventariable(padre.isInventariable());
                                }
                            }

                        return x.build(session);
                    }
                ).collect(Collectors.toList());
    }

        public List<ProductoCatalogoVO> getProductosCatalogoBySearch(FiltroBusquedaProductoVO producto, DBSessionTO session){
            return productoDAO.getProductosCatalogoBySearch(producto, session);
    }

    public List<ProductoVentaVO> getProductosVentaByIds(List<Integer> ids, int idAlmacen, DBSessionTO session) {
        // A price list id of 0 means no specific list.
        return getProductosVentaByIds(ids, idAlmacen, 0, session);
    }

    public List<ProductoVentaVO> getProductosVentaByIds(List<Integer> ids, int idAlmacen, int idListaPrecio, DBSessionTO session) {
        PoliticasEngine engine = new PoliticasEngine();
        PoliticasCompra ppc = new PoliticasCompra(engine.initCompras(session));

        // Unlike the search, rows here keep the DAO's stock and are not recomputed from a parent.
        return productoDAO.getProductosVentaByIds(ids, idAlmacen, true, engine, ppc, session)
                .stream().map( x ->  {
                    x.setIdListaPrecio(idListaPrecio);
                    return x.build(session);
                }).collect(Collectors.toList());
    }

    public ProductoVentaVO getProductoVentaById(int id, int idAlmacen, int idListaPrecio, DBSessionTO session) {
        PoliticasEngine engine = new PoliticasEngine();
        PoliticasCompra ppc = new PoliticasCompra(engine.initCompras(session));
        try {
            // Any exception gives null. This includes an empty result, where get(0) throws.
            return productoDAO.getProductosVentaByIds(Collections.singletonList(id), idAlmacen, true, engine, ppc, session)
                    .get(0).setIdListaPrecio(idListaPrecio).build(session);
        } catch (Exception e) {
            return null;
        }
    }

    public ProductoVentaVO getProductoVentaById(int id,  int idAlmacen, DBSessionTO session) {
        // A price list id of 0 means no specific list.
        return getProductoVentaById(id, idAlmacen, 0, session);
    }

    public List<ProductoExportacionVO> getProductosExportacion(FiltroBusquedaProductoVO filtro, Integer idAlmacen, DBSessionTO session) {
        return productoDAO.getProductosExportacion(filtro, idAlmacen, session);
    }

    public List<ProductoValidaExistenciaVO> validarExistenciasVenta(List<? extends IVPartida> partidas, Integer idAlmacen, DBSessionTO session){
        // Se agrupan por productos
        Map<Integer, BigDecimal> productoCantidad = new HashMap<>();

        // Adds up the quantities per product id before the check. For example, two lines of
        // product 5 with 2 and 3 become one entry 5 → 5.
        for (IVPartida partida : partidas) {
            if(productoCantidad.containsKey(partida.getProductoId())) {
                BigDecimal existencia = productoCantidad.get(partida.getProductoId());
                productoCantidad.put(partida.getProductoId(),existencia.add(partida.getCantidad()));
            } else {
                productoCantidad.put(partida.getProductoId(),partida.getCantidad());
            }
        }

        return validarExistenciasVenta(productoCantidad,idAlmacen,session);
    }

    // Retorna los productos que fallaron la validación
    public List<ProductoValidaExistenciaVO> validarExistenciasVenta(Map<Integer, BigDecimal> productoCantidad, Integer idAlmacen, DBSessionTO session){
        // Loads sale data for every requested id and builds existenciasObjs, one working stock per
        // product, kit components included. It then subtracts each requested quantity in place.
        // Because the stock is shared, a component sold alone and also inside a kit is checked
        // against what remains. For example, a component with stock 10 in a kit of factor 3 sold
        // twice leaves 4, so a direct sale of 5 then fails with pendiente 1.
        ArrayList<ProductoValidaExistenciaVO> resultado = new ArrayList<>();

        Map<Integer, ProductoVentaVO.ProductoVentaBase> existenciasObjs = new LinkedHashMap<>();
        List<Integer> ids = new ArrayList<>(productoCantidad.keySet());
        Map<Integer, ProductoTO> productosFull = new LinkedHashMap<>();

        PoliticasEngine engine = new PoliticasEngine();
        PoliticasCompra ppc = new PoliticasCompra(engine.initCompras(session));

        List<ProductoVentaVO.ProductoVentaBase> existencias = productoDAO.getProductosVentaByIds(ids, idAlmacen,true,engine,ppc,session);

        // Obtener la información de los componentes
        for (ProductoVentaVO.ProductoVentaBase existencia : existencias){
            // A product already in the map keeps its entry, for instance when it was loaded
            // earlier as a kit component, so all deductions go to one counter.
            if(!existenciasObjs.containsKey(existencia.getIdProducto())) {
                    // A presentation's stock comes from its parent in the same way as in
                    // getProductosVentaBySearch: the parent's stock times factorConversion, when
                    // the parent is inventariable.
                    if(existencia.getIdProductoPadre() > 0){
                        ProductoVentaVO.ProductoVentaBase padre = productoDAO.getProductosVentaByIds(
                                Collections.singletonList(existencia.getIdProductoPadre()),
                                idAlmacen,
                                false,
                                engine,
                                ppc,
                                session
                        ).get(0);
                        if (padre.isInventariable()) {
                            ProductoTO presentacion = productoDAO.getProductoById(existencia.getIdProducto(), session);
                            existencia.setExistencia(padre.getExistencia().multiply(presentacion.getFactorConversion()));
                            existencia.setInventariable(padre.isInventariable());
                        }
                    }

                    // Kits are fully loaded through getProductoById to get their components and
                    // factors. They are stored in productosFull because the second loop reads the
                    // components from there.
                    if (existencia.isKit()) {
                        ProductoTO productoFull = getProductoById(existencia.getIdProducto(), session);
                        productosFull.put(existencia.getIdProducto(), productoFull);

                        List<ProductoVentaVO.ProductoVentaBase> existenciasC = productoDAO.getProductosVentaByIds(
                                productoFull.getComponentes().stream().map(pr -> pr.getProducto().getidProducto()).collect(Collectors.toList()),
                                idAlmacen,
                                false,
                                engine,
                                ppc,
                                session
                        );
                        for (ProductoRelacionadoVO componente : productoFull.getComponentes()) {
                            // A component whose sale data did not come back is left out of the map
                            // and is skipped later.
                            if (!existenciasObjs.containsKey(componente.getProducto().getidProducto())) {
                                // Si no se carga el componente no se puede validar, solo se ignora
                                ProductoVentaVO.ProductoVentaBase existenciaC = existenciasC.stream()
                                        .filter(pc -> pc.getIdProducto() == componente.getProducto().getidProducto())
                                        .findFirst().orElse(null);
                                if(existenciaC != null)
                                    existenciasObjs.put(existenciaC.getIdProducto(),existenciaC);
                            }
                        }
                    }

                // The kit or product itself is added after its components, under its own id.
                existenciasObjs.put(existencia.getIdProducto(),existencia);
            }
        }

        for (Map.Entry<Integer, BigDecimal> ventaPartida : productoCantidad.entrySet()) {
            if(existenciasObjs.containsKey(ventaPartida.getKey())) {
                ProductoVentaVO.ProductoVentaBase productoVVO = existenciasObjs.get(ventaPartida.getKey());
                // Products that are not inventariable are never checked and never appear in the
                // result.
                if(productoVVO.isInventariable()) {
                    if(!productoVVO.isKit()){
                        // The comparison uses doubleValue. For example, stock 5 and request 3
                        // passes and leaves 2 for later lines of the same product.
                        if (productoVVO.getExistencia().doubleValue() >= ventaPartida.getValue().doubleValue()) {
                            productoVVO.setExistencia(productoVVO.getExistencia().subtract(ventaPartida.getValue()));
                        } else {
                            ProductoValidaExistenciaVO productoValidaExistenciaVO = new ProductoValidaExistenciaVO();
                            productoValidaExistenciaVO.setProducto(productoVVO.getProducto());
                            productoValidaExistenciaVO.setCantidad(ventaPartida.getValue());
                            productoValidaExistenciaVO.setExistencia(productoVVO.getExistencia());
                            // pendiente is the request minus the stock. For example, a request of
                            // 8 with stock 5 gives pendiente 3, and the working stock is then set
                            // to that same difference.
                            productoValidaExistenciaVO.setPendiente(ventaPartida.getValue().subtract(productoVVO.getExistencia()));
                            productoVVO.setExistencia(ventaPartida.getValue().subtract(productoVVO.getExistencia()));
                            resultado.add(productoValidaExistenciaVO);
                        }
                    } else {
                        // Se encontro que podría hacer un bug muy difícil de rastrear, empatar ambos con el mismo error para evitar confusion.
                        // en caso de encontrar un uso en donde se utilice busquedas por strings el kit deberia de estar separado del resto,
                        // ya que las funciones solo consideran los datos obtenidos por el entity not por el obtenido por la query especializada.
                        for (ProductoRelacionadoVO componente : productosFull.get(productoVVO.getIdProducto()).getComponentes()) {
                            // Each component needs the kit quantity times its factor. For example,
                            // 2 kits with a factor of 1.5 need 3. Components with no loaded data
                            // or no inventory are skipped, and a failure reports the kit quantity
                            // as cantidad.
                            productoVVO  = existenciasObjs.get(componente.getProducto().getidProducto());
                            if(productoVVO != null && productoVVO.isInventariable()) {

                                if (productoVVO.getExistencia().doubleValue() >= ventaPartida.getValue().multiply(componente.getFactor()).doubleValue()) {
                                    productoVVO.setExistencia(productoVVO.getExistencia().subtract(ventaPartida.getValue().multiply(componente.getFactor())));
                                } else {
                                    ProductoValidaExistenciaVO productoValidaExistenciaVO = new ProductoValidaExistenciaVO();
                                    productoValidaExistenciaVO.setProducto(productoVVO.getProducto());
                                    productoValidaExistenciaVO.setCantidad(ventaPartida.getValue());
                                    productoValidaExistenciaVO.setExistencia(productoVVO.getExistencia());
                                    productoValidaExistenciaVO.setPendiente(ventaPartida.getValue().multiply(componente.getFactor()).subtract(productoVVO.getExistencia()));
                                    productoVVO.setExistencia(ventaPartida.getValue().multiply(componente.getFactor()).subtract(productoVVO.getExistencia()));
                                    resultado.add(productoValidaExistenciaVO);
                                }

                            }
                        }
                    }
                }
            } else{
                // Debería ser imposible llegar a este punto
                logger.error("La partida no se encontro con la busqueda: " + ventaPartida.getKey().toString());
            }
        }

        return resultado;
    }

    @Override
    public boolean insertWithId(ProductoTO productoTO, DBSessionTO dbSessionTO) {
        // Always returns false and writes nothing.
        return false;
    }

	public boolean batchCopy(DBSessionTO remoteSession, DBSessionTO localSession) {
		// The empty filter has product id 0, so every product is read with its taxes but without
		// descriptions. All reads below use remoteSession and all writes use localSession.
		List<ProductoTO> productos = getProductosById(new ProductoTO(), remoteSession);
		ProductoImpuestoBLImp productoImpuestoBL = new ProductoImpuestoBLImp();
		ListaPrecioProductoBLImp listaPrecioProdBL = new ListaPrecioProductoBLImp();
		
		UnidadBLImp unidadBL = new UnidadBLImp();
		UnidadTO uf = new UnidadTO();
		uf.setactivo(true);
		List<UnidadTO> unidades = unidadBL.getUnidadesById(uf, remoteSession);
		
		TipoImpuestoBLImp tipoImpuestoBL = new TipoImpuestoBLImp();
		TipoImpuestoTO tf = new TipoImpuestoTO();
		tf.setactivo(1);
		tf.setidTipoImpuesto(0);
		List<TipoImpuestoTO> tipos = tipoImpuestoBL.getTipoImpuestosById(tf, remoteSession);
		
		ImpuestoBLImp impuestoBL = new ImpuestoBLImp();
		Map<Integer, ImpuestoTO> impuestos = impuestoBL.getMapImpuestos(remoteSession);
		
		ListaPrecioBLImp lprecioBL = new ListaPrecioBLImp();
		List<ListaPrecioTO> listas = lprecioBL.getListaPrecioActivas(remoteSession);

		
		List<ProductoImpuestoTO> pimpuestos = new ArrayList<>();
		List<ListaPrecioProductoTO> precios = new ArrayList<>();
		
		// Two more remote queries run for every product, one for its taxes and one for its price
		// entries. They are gathered into flat lists for the batch inserts.
		for (ProductoTO producto : productos) {
			ProductoImpuestoTO find = new ProductoImpuestoTO();
            find.setidProducto(producto.getidProducto());
            find.setidProductoImpuesto(0);
            
            pimpuestos.addAll(productoImpuestoBL.getProductoImpuestosById(find, remoteSession));
            
            ListaPrecioProductoTO lpFiltro = new ListaPrecioProductoTO();
            lpFiltro.setIdProducto(producto.getidProducto());
            
            precios.addAll(listaPrecioProdBL.getListaPrecioProductoBySearch(lpFiltro, remoteSession));
		}
		
		ImpuestoDAOImp imDao = new ImpuestoDAOImp();
		UnidadDAOImp uniDao = new UnidadDAOImp();
		TipoImpuestoDAOImp tim = new TipoImpuestoDAOImp();
		MonedaDAOImp monDao = new MonedaDAOImp();
		ProductoImpuestoDAOImp piDao = new ProductoImpuestoDAOImp();
		
		ListaPrecioDAOImp lpDao = new ListaPrecioDAOImp();
		ListaPrecioProductoDAOImp lppDao= new ListaPrecioProductoDAOImp();
		
		// Catalogs are written before the products and the per-product rows that refer to them.
		// The && chain stops at the first batch that returns false, so later batches are not
		// attempted. Nothing here opens a transaction, so batches that already succeeded are not
		// undone.
		boolean succes = monDao.insertBatch(monDao.getMonedas(remoteSession), localSession);
		succes = succes && tim.insertBatch(tipos, localSession);
		
		succes = succes && imDao.insertBatch(new ArrayList<>(impuestos.values()), localSession);		
		succes = succes && uniDao.insertBatch(unidades, localSession);
		succes = succes && lpDao.insertBatch(listas, localSession);
		succes = succes && productoDAO.insertBatch(productos, localSession);
		succes = succes && piDao.insertBatch(pimpuestos, localSession);
		succes = succes && lppDao.insertBatch(precios, localSession);
		
		return succes;
	}

    public boolean isPresentacion(int productoId, DBSessionTO session){
        // A parent id above zero marks the product as a presentation.
        return productoDAO.getProductoPadre(productoId,session) > 0;
    }

    public ProductoTO obtenProductoPadre(int presentacionId, DBSessionTO session){
        // A parent id of 0 means the given id is not a presentation, and null is returned.
        // Otherwise the parent comes back with its presentations (taxes and prices only), but
        // without its other related sets.
        int padreId = productoDAO.getProductoPadre(presentacionId,session);

        if(padreId == 0)
            return null;

        ProductoTO to = productoDAO.getProductoById(padreId, session);
        to.setPresentaciones(getPresentaciones(to, session));

        return to;
    }

    public boolean tienePresentaciones(int productoId, DBSessionTO session){
        // True when at least one product has this id as its parent. A null or empty result gives
        // false.
        ProductoTO filtro = new ProductoTO();
        filtro.setIdProductoPadre(productoId);

        List<ProductoTO> presentaciones;
        presentaciones = productoDAO.getProductosById(filtro, session);

        if(presentaciones == null || presentaciones.size() <= 0)
            return false;

        return true;
    }

    public HashMap<Integer, RelProductoPoliticaProveedorTO> getProductoProveedoresConPoliticas(int productoId, DBSessionTO session){
        return productoDAO.getProductoProveedoresConPoliticas(productoId,session);
    }

    public ResultadoWS updateCostoBase(int idProducto, BigDecimal costoNuevo, DBSessionTO session){
        // Delegates directly to the DAO. Unlike actualizarPrecios, it writes no HistoricoPrecio
        // and opens no transaction.
        return productoDAO.updateCosto(idProducto,costoNuevo,session);
    }

    public String getImagenById(int idProducto, DBSessionTO session){
        return productoDAO.getImagenById(idProducto, session);
    }

    public Map<Integer, String> getImagenesTodosActivos(DBSessionTO session){
        // Returns the DAO's map of image strings for active products, keyed by product id.
        return productoDAO.getImagenesTodosActivos(session);
    }
}
