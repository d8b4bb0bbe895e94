/*
 * Thin service layer over the product catalogue. It covers taxes, price lists, units of measure,
 * categories, product keys, products with their related records, brands, minimum and maximum
 * stock, price changes, substitutes, images and spreadsheet exports. Most public methods create a
 * fresh business-logic or DAO object and pass the caller's DBSessionTO straight through, so the
 * session is the only thing shared between calls. The richest path is saveProducto: it inserts or
 * updates the product itself, then uses the product id to hand each non-null related collection to
 * a private save helper in a fixed order. A few lookups add their own logic, such as creating a
 * missing unit or category on demand, or rescaling a tax rate before the search.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.blImp.UnidadSatBLImp;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.bl.UnidadBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoSustitucionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UbicacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UbicacionProductoBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.catsat.CSClaveProdServBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProductoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.MarcaComercialDaoImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.sellado.GeneraExcel;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MarcaComercial;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoSustitucionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CostoPrecioExistencia;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaCPE;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCambioPrecio;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.ListaPrecioProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoExportacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoValidaExistenciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.contabilidad.blImp.ProductoUnidadNegocioBLImp;
import com.obvivia.facturable.contabilidad.to.ProductoUnidadNegocioTO;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.fservices.domain.compras.ProductoEquivalencia;
import com.obvivia.facturable.fservices.domain.compras.ProveedorProducto;
import com.obvivia.facturable.fservices.domain.productos.ProductoEdicion;
import com.obvivia.facturable.fservices.domain.productos.ProductoSimplePrecioDefault;
import com.obvivia.facturable.inventarios.blimp.AlmacenBLImp;
import com.obvivia.facturable.inventarios.blimp.EquivalenciasCodigoBLImp;
import com.obvivia.facturable.inventarios.blimp.ProductoAduanaBLImp;
import com.obvivia.facturable.inventarios.blimp.ProductoAlmacenBLImp;
import com.obvivia.facturable.inventarios.blimp.ReordenBLImp;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.to.ProductoAduanaTO;
import com.obvivia.facturable.inventarios.to.ProductoAlmacenTO;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.bls.HistoricoPrecioBlImp;
import com.obvivia.facturable.ventas.vo.FiltroHistoricoPrecioVO;
import com.obvivia.facturable.ventas.vo.HistoricoPrecioVO;
import com.obvivia.facturable.ventas.vo.ProductoAlmacen;
import com.obvivia.facturable.ventas.vo.ProductoMargen;
import com.obvivia.facturable.ventas.vo.ProductoPrecio;
import com.obvivia.facturable.ventas.vo.ProductoPrecios;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class has no fields, so instances are interchangeable and hold no state between calls; every
 * dependency is created inside the method that uses it.
 */
public class ProductoService {

    /**
     * Builds a filter with tax type 1 and id 0 and returns whatever getImpuestosByTipo yields for
     * it; getTraslados below is identical except that it uses type 2.
     */
    public List<ImpuestoTO> getRetenciones(DBSessionTO session) {
        ImpuestoBLImp bl = new ImpuestoBLImp();
        ImpuestoTO filtro = new ImpuestoTO();
        filtro.setIdTipoImpuesto(1);
        filtro.setIdImpuesto(0);
        return bl.getImpuestosByTipo(filtro, session);
    }

    /**
     * Same query shape as getRetenciones, with the type set to 2 instead of 1.
     */
    public List<ImpuestoTO> getTraslados(DBSessionTO session) {
        ImpuestoBLImp bl = new ImpuestoBLImp();
        ImpuestoTO filtro = new ImpuestoTO();
        filtro.setIdTipoImpuesto(2);
        filtro.setIdImpuesto(0);
        return bl.getImpuestosByTipo(filtro, session);
    }

    public ImpuestoTO getImpuestoById(int impuestoId, DBSessionTO session) {
        ImpuestoBLImp bl = new ImpuestoBLImp();
        return bl.getById(impuestoId, session);
    }

    public ImpuestoTO getImpuestoByTasa(TipoImpuesto tipoImpuesto, String impuesto, BigDecimal tasa,
                                        DBSessionTO session) {
        ImpuestoBLImp bl = new ImpuestoBLImp();
        // A rate below one is treated as a fraction and converted to a percentage before the
        // lookup; for example 0.16 times 100 gives 16.00, while 16 or exactly 1 is passed
        // unchanged and a null rate is forwarded as null. tipoImpuesto must not be null, because
        // getTipo is called on it.
        if (tasa != null && tasa.compareTo(BigDecimal.ONE) < 0)
            tasa = tasa.multiply(BigDecimal.valueOf(100));
        return bl.getImpuestoUnico(tipoImpuesto.getTipo(), impuesto, tasa, "", session);
    }

    public List<ImpuestoTO> searchImpuestosLocales(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoBLImp bl = new ImpuestoBLImp();
        return bl.getImpuestosLocalesBySearch(impuesto, session);
    }

    public ResultadoWS saveImpuestoLocal(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoBLImp bl = new ImpuestoBLImp();
        // An id greater than zero selects an update; zero or any negative id selects an insert of
        // a new local tax.
        if (impuesto.getIdImpuesto() > 0)
            return bl.updateImpuestoLocal(impuesto, session);
        else
            return bl.insertImpuestoLocal(impuesto, session);
    }

    /**
     * Same id-based routing as saveImpuestoLocal, but through the general insert and update calls
     * rather than the local ones.
     */
    public ResultadoWS saveImpuesto(ImpuestoTO impuesto, DBSessionTO session) {
        ImpuestoBLImp bl = new ImpuestoBLImp();
        if (impuesto.getIdImpuesto() > 0)
            return bl.updateImpuesto(impuesto, session);
        else
            return bl.insertImpuesto(impuesto, session);
    }

    public ResultadoWS deleteImpuestoLocal(int impuestoId, DBSessionTO session) {
        // Only the id is set on the transfer object before it goes to the general deleteImpuesto
        // call; no other field is filled in.
        ImpuestoBLImp bl = new ImpuestoBLImp();
        ImpuestoTO impuesto = new ImpuestoTO();
        impuesto.setIdImpuesto(impuestoId);
        return bl.deleteImpuesto(impuesto, session);
    }

    public List<ListaPrecioTO> getListasPrecio(DBSessionTO session) {
        ListaPrecioBLImp bl = new ListaPrecioBLImp();
        return bl.getListaPrecioActivas(session);
    }

    /**
     * The filter object carries only the margin type, so the search returns lists of that type
     * whatever their other attributes are.
     */
    public List<ListaPrecioTO> getListasPrecio(TipoMargenPrecio tipoMargen, DBSessionTO session) {
        ListaPrecioBLImp bl = new ListaPrecioBLImp();
        ListaPrecioTO to = new ListaPrecioTO();
        to.setTipoMargen(tipoMargen);
        return bl.getListaPrecioBySearch(to, session);
    }

    public ListaPrecioTO getListaPrecioById(int listaId, DBSessionTO session) {
        ListaPrecioBLImp bl = new ListaPrecioBLImp();
        return bl.getListaPrecioById(listaId, session);
    }

    public ResultadoWS saveListaPrecio(ListaPrecioTO lista, DBSessionTO session) {
        ListaPrecioBLImp bl = new ListaPrecioBLImp();
        // An id below one means a new list, and new lists are forced active before insertion;
        // existing lists are updated with whatever active flag the caller sent.
        if (lista.getIdListaPrecio() < 1) {
            lista.setActivo(true);
            return bl.insertListaPrecio(lista, session);
        }
        else
            return bl.updateListaPrecio(lista, session);
    }

    public ResultadoWS deleteListaPrecio(ListaPrecioTO lista, DBSessionTO session) {
        ListaPrecioBLImp bl = new ListaPrecioBLImp();
        return bl.deleteListaPrecio(lista, session);
    }

    /**
     * All three unit queries filter on active units with id 0 and differ only in the tipo value: 1
     * here, 2 in getUnidadesMedidaCE and 3 in getUnidadesMedidaCP.
     */
    public List<UnidadTO> getUnidadesMedida(DBSessionTO session) {
        UnidadBL unidadBL = new UnidadBLImp();
        UnidadTO unidad = new UnidadTO();
        unidad.setidUnidad(0);
        unidad.setactivo(true);
        unidad.setTipo(1);
        return unidadBL.getUnidadesBySearch(unidad, session);
    }

    public List<UnidadTO> getUnidadesMedidaCE(DBSessionTO session) {
        UnidadBL unidadBL = new UnidadBLImp();
        UnidadTO unidad = new UnidadTO();
        unidad.setidUnidad(0);
        unidad.setactivo(true);
        unidad.setTipo(2);
        return unidadBL.getUnidadesBySearch(unidad, session);
    }

    public List<UnidadTO> getUnidadesMedidaCP(DBSessionTO session) {
        UnidadBL unidadBL = new UnidadBLImp();
        UnidadTO unidad = new UnidadTO();
        unidad.setidUnidad(0);
        unidad.setactivo(true);
        unidad.setTipo(3);
        return unidadBL.getUnidadesBySearch(unidad, session);
    }

    public UnidadTO getUnidadMedidaById(int unidadId, DBSessionTO session) {
        UnidadBL unidadBL = new UnidadBLImp();
        return unidadBL.getUnidadById(unidadId, session);
    }

    /**
     * Resolves a unit by its key, falling back to the SAT unit catalogue and copying the unit
     * found there into the local units table. The agregarSiNoExiste argument is not read.
     */
    public UnidadTO getUnidadMedidaByClave(String clave, boolean agregarSiNoExiste,
                                          DBSessionTO session) {
        UnidadBLImp unidadBL = new UnidadBLImp();
        UnidadTO unidad = unidadBL.getByClave(clave, session);
        // A null result or an id of 0 both count as "not registered locally", so an existing unit
        // with id 0 takes the fallback path.
        if (unidad == null || unidad.getidUnidad() == 0) {
            /**
             *  Si la unidad de Medida no esta definida, verificamos en el catalogo SAT
             */
            UnidadSatBLImp uniSatBl = new UnidadSatBLImp();
            // The SAT lookup takes only the key, not the session. A null result here leaves the
            // method returning null.
            UnidadTO unidadSat = uniSatBl.getByClave(clave);
            if(unidadSat != null) {
                /**
                 *  Si es posible definir la unidad de Medida en el catalogo SAT, agregamos la unidad
                 *  a la tabla de UNIDADES.
                 *
                 *  No importa si el proceso agrega la unidad o no, regresamos la unidad encontrada.
                 */
                ResultadoWS rw = unidadBL.insertUnidad(unidadSat, session);;
                // On a successful insert the new local id replaces the unit's id. If the insert
                // fails, the SAT unit is still returned, with whatever id the catalogue lookup
                // gave it.
                if(rw.isSuccess())
                    unidadSat.setidUnidad(rw.getValor());
            }
            // Runs whether or not the SAT lookup found anything, so the method's result is the SAT
            // unit or null once the local lookup has missed.
            unidad = unidadSat;
        }
        return unidad;
    }

    public List<TipoProductoTO> getCategorias(DBSessionTO session) {
        TipoProductoBLImp bl = new TipoProductoBLImp();
        return bl.getTipoProductosCache(session);
    }

    /**
     * Returns the first category whose search matches the name, otherwise inserts a new one. The
     * crearSiNoExiste argument is not read, so creation happens whenever the search finds nothing.
     */
    public TipoProductoTO getCategoriaByNombre(String nombre, boolean crearSiNoExiste,
                                              DBSessionTO session) {
        TipoProductoBLImp bl = new TipoProductoBLImp();
        TipoProductoTO s = new TipoProductoTO();
        s.settipoProducto(nombre);
        List<TipoProductoTO> resultados = bl.getTipoProductosBySearch(s, session);
        // When several categories match, only the first in the order the search returns is used.
        if (resultados != null && !resultados.isEmpty())
            return resultados.get(0);
        else {
            // The object that served as the search filter is the one inserted, and it is returned
            // with the new id on success; only the name has been set on it.
            ResultadoWS rw = bl.insertTipoProducto(s, session);
            if (rw.isSuccess()) {
                s.setidTipoProducto(rw.getValor());
                return s;
            }
        }
        // Reached only when the insert reports failure, so callers must handle a null category.
        return null;
    }

    public ResultadoWS saveCategoria(CategoriaVO categoria, DBSessionTO session) {
        TipoProductoBLImp bl = new TipoProductoBLImp();
        // A null tipoProducto short-circuits to a result whose resultado is 0 and which carries
        // nothing else, without touching the database.
        if (categoria.getTipoProducto() != null) {
            // The category is marked active before both insert and update, so saving here also
            // reactivates a previously inactive category.
            categoria.getTipoProducto().setActivo(true);
            ResultadoWS rw;
            // A null id or any id below 1 is treated as new; for example null, 0 and -3 all
            // insert, while 1 or more updates through updateCategoriaVO.
            if (categoria.getTipoProducto().getidTipoProducto() != null
                    && categoria.getTipoProducto().getidTipoProducto() >= 1)
                rw = bl.updateCategoriaVO(categoria, session);
            else
                rw = bl.insert(categoria, session);
            return rw;
        } else {
            ResultadoWS resultado = new ResultadoWS();
            resultado.setResultado(0);
            return resultado;
        }
    }

    public ResultadoWS deleteCategoria(int id, DBSessionTO session) {
        TipoProductoBLImp bl = new TipoProductoBLImp();
        return bl.deleteTipoProducto(id, session);
    }

    public List<TipoProductoTO> searchCategoria(TipoProductoTO filtro, DBSessionTO session) {
        TipoProductoBLImp bl = new TipoProductoBLImp();
        return bl.getTipoProductosBySearch(filtro, session);
    }

    public List<PoliticaGrupoAsignacionTO> getPoliticasCategoria(Integer idTipoProducto,
                                                                 DBSessionTO session) {
        TipoProductoBLImp bl = new TipoProductoBLImp();
        return bl.getPoliticasTipoProducto(idTipoProducto, session);
    }

    public List<ProductoCatalogoVO> searchCatalogoProductos(FiltroBusquedaProductoVO search,
                                                           DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        return bl.getProductosCatalogoBySearch(search, session);
    }

    public List<ProductoExportacionVO> searchExportacionProductos(FiltroBusquedaProductoVO search,
                                                                  int almacenId, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        return bl.getProductosExportacion(search, almacenId, session);
    }

    public ProductoTO getById(int productoId, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        return bl.getProductoById(productoId, session);
    }

    public ProductoBase getProductoBaseById(int productoId, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        return bl.getProductoBase(productoId, session);
    }

    /**
     * Reuses the general sale search with only the product id set in the filter, then narrows the
     * result to one element.
     */
    public ProductoVentaVO getProductoVentaVOById(int productoId, int almacenId, int listaPrecioId,
                                                  DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        search.setIdProducto(productoId);
        List<ProductoVentaVO> resultado = bl.getProductosVentaBySearch(search, almacenId,
                listaPrecioId, session);
        // A null or empty search result becomes null; when the filter matches more than one row,
        // only the first row is returned.
        if (resultado != null && !resultado.isEmpty())
            return resultado.get(0);
        else
            return null;
    }

    public TipoProductoTO getCategoriaById(int categoriaId, DBSessionTO session) {
        TipoProductoBLImp bl = new TipoProductoBLImp();
        return bl.getTipoProductoById(categoriaId, session);
    }

    public List<ProductoVentaVO> getVentaProductos(FiltroBusquedaProductoVO filtro, int almacenId,
                                                  int listaPrecioId, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        return bl.getProductosVentaBySearch(filtro, almacenId, listaPrecioId, session);
    }

    public List<ProductoVentaVO> getProductosVentaByIds(List<Integer> ids, Integer idAlmacen,
                                                       Integer idListaPrecio, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        return bl.getProductosVentaByIds(ids, idAlmacen, idListaPrecio, session);
    }

    /**
     * Unlike getProductosVentaByIds, this calls the overload with no price-list argument and wraps
     * the single id in a one-element list.
     */
    public ProductoVentaVO getVentaProducto(int idProducto, int almacenId, DBSessionTO session) {
        List<Integer> ids = new ArrayList<>();
        ids.add(idProducto);
        ProductoBLImp bl = new ProductoBLImp();
        List<ProductoVentaVO> resultado = bl.getProductosVentaByIds(ids, almacenId, session);
        // Returns the first element of the result, or null when the lookup returns null or an
        // empty list.
        if (resultado != null && !resultado.isEmpty())
            return resultado.get(0);
        return null;
    }

    /**
     * The four product-key queries differ only in the tipo value placed on the filter: 0 here,
     * then 2, 3 and 4 in the three methods that follow.
     */
    public List<CSClaveProdServTO> getClavesSATCliente(DBSessionTO session) {
        CSClaveProdServBLImp claveProdServBL = new CSClaveProdServBLImp();
        CSClaveProdServTO find = new CSClaveProdServTO();
        find.setTipo(0);
        return claveProdServBL.getByEntity(find, session);
    }

    public List<CSClaveProdServTO> getClavesSATClienteCP(DBSessionTO session) {
        CSClaveProdServBLImp claveProdServBL = new CSClaveProdServBLImp();
        CSClaveProdServTO find = new CSClaveProdServTO();
        find.setTipo(2);
        return claveProdServBL.getByEntity(find, session);
    }

    public List<CSClaveProdServTO> getClavesSATClienteCPMP(DBSessionTO session) {
        CSClaveProdServBLImp claveProdServBL = new CSClaveProdServBLImp();
        CSClaveProdServTO find = new CSClaveProdServTO();
        find.setTipo(3);
        return claveProdServBL.getByEntity(find, session);
    }

    public List<CSClaveProdServTO> getClavesSATClienteCPAMB(DBSessionTO session) {
        CSClaveProdServBLImp claveProdServBL = new CSClaveProdServBLImp();
        CSClaveProdServTO find = new CSClaveProdServTO();
        find.setTipo(4);
        return claveProdServBL.getByEntity(find, session);
    }

    public List<CSClaveProdServVO> getClavesAdmin(CSClaveProdServVO filtro, DBSessionTO session) {
        CSClaveProdServBLImp claveProdServBL = new CSClaveProdServBLImp();
        return claveProdServBL.getClavesAdmin(filtro, session);
    }

    /**
     * Saves a product and its related records. An id below 1 inserts the product, and any other id
     * updates it. Each related collection that is not null is then saved against the product id,
     * in this order: warehouse min/max, extra info, code equivalences, locations, business units,
     * suppliers, substitutes, customs data.
     */
    public ResultadoWS saveProducto(ProductoEdicion productoEdicion, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        // The edit object must carry a non-null product; its id decides between the insert and the
        // update branch.
        if (productoEdicion.getProducto().getidProducto() < 1) {
            ResultadoWS rw = bl.insert(productoEdicion.getProducto(), session);
            // Related records are written only when the insert reports resultado 1. In that case
            // the new product id comes from rw.getValor(), because the incoming product still has
            // an id below 1.
            if (rw.getResultado() == 1) {
                if (productoEdicion.getRelaciones() != null) {
                    // Each helper below receives the new id explicitly; a helper that is skipped
                    // because its collection is null leaves those related records untouched.
                    saveMaxMinAlmancen(rw.getValor(), productoEdicion.getRelaciones(), session);
                }
                if (productoEdicion.getExtras() != null) {
                    saveInfoExtra(rw.getValor(), productoEdicion.getExtras(), session);
                }
                if (productoEdicion.getEquivalencias() != null) {
                    saveEquivalencias(rw.getValor(), productoEdicion.getEquivalencias(), session);
                }
                if (productoEdicion.getUbicaciones() != null) {
                    saveUbicaciones(rw.getValor(), productoEdicion.getUbicaciones(), session);
                }
                if (productoEdicion.getUnidades() != null) {
                    saveUnidadesNegocioProducto(rw.getValor(), productoEdicion.getUnidades(), session);
                }
                if (productoEdicion.getProveedores() != null) {
                    saveProductoProveedores(rw.getValor(), productoEdicion.getProveedores(), session);
                }
                if (productoEdicion.getSustitutos() != null) {
                    saveSustitutosProducto(rw.getValor(), productoEdicion.getSustitutos(), session);
                }
                if (productoEdicion.getInfoAduanas() != null) {
                    saveInfoAduanaProducto(rw.getValor(), productoEdicion.getInfoAduanas(), session);
                }
            }
            return rw;
        } else {
            // On the update path, the related saves below run no matter what the product update
            // returned, and the update's result is what the caller gets back.
            ResultadoWS rw = bl.updateProducto(productoEdicion.getProducto(), session);
            // The existing id from the incoming product is reused for every related save on this
            // path.
            if (productoEdicion.getRelaciones() != null) {
                saveMaxMinAlmancen(productoEdicion.getProducto().getidProducto(),
                        productoEdicion.getRelaciones(), session);
            }
            if (productoEdicion.getExtras() != null) {
                saveInfoExtra(productoEdicion.getProducto().getidProducto(), productoEdicion.getExtras(),
                        session);
            }
            if (productoEdicion.getEquivalencias() != null) {
                saveEquivalencias(productoEdicion.getProducto().getidProducto(),
                        productoEdicion.getEquivalencias(), session);
            }
            if (productoEdicion.getUbicaciones() != null) {
                saveUbicaciones(productoEdicion.getProducto().getidProducto(), productoEdicion.getUbicaciones(),
                        session);
            }
            if (productoEdicion.getUnidades() != null) {
                saveUnidadesNegocioProducto(productoEdicion.getProducto().getidProducto(),
                        productoEdicion.getUnidades(), session);
            }
            if (productoEdicion.getProveedores() != null) {
                saveProductoProveedores(productoEdicion.getProducto().getidProducto(),
                        productoEdicion.getProveedores(), session);
            }
            if (productoEdicion.getSustitutos() != null) {
                saveSustitutosProducto(productoEdicion.getProducto().getidProducto(),
                        productoEdicion.getSustitutos(), session);
            }
            if (productoEdicion.getInfoAduanas() != null) {
                saveInfoAduanaProducto(productoEdicion.getProducto().getidProducto(),
                        productoEdicion.getInfoAduanas(), session);
            }
            return rw;
        }
    }

    /**
     * Saves a product together with a fixed price in the default price list. It fails early with
     * resultado 0 and a message when there is no default list, or when that list's margin type is
     * not FIJO.
     */
    public ResultadoWS saveProductoSimple(ProductoSimplePrecioDefault producto, DBSessionTO session) {
        ListaPrecioBLImp lpbl = new ListaPrecioBLImp();
        ListaPrecioTO lista = lpbl.getListaDefault(session);
        if(lista == null) {
            return new ResultadoWS(0,0,"No hay una lista de precio determinada");
        }
        if(!lista.getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
            return new ResultadoWS(0,0,"No es puede actualizar de esta manera una lista de precio que no sea fijo");
        }
        // The price entry carries the default list, the requested price as the margin, a FIJO
        // margin type and editable set to true; it reaches storage through the product's own price
        // collection.
        ListaPrecioProductoVO pprecio = new ListaPrecioProductoVO();
        pprecio.setLista(lista);
        pprecio.setMargen(producto.getPrecio());
        pprecio.setTipoMargen(TipoMargenPrecio.FIJO);
        pprecio.setEditable(true);
        // The price entry is appended to the caller's product object, creating the collection if
        // it is null. Calling this twice with the same product object therefore adds two entries.
        if(producto.getProducto().getProductoPrecios() == null) {
            producto.getProducto().setProductoPrecios(new ArrayList<>());
        }
        producto.getProducto().getProductoPrecios().add(pprecio);
        ProductoBLImp bl = new ProductoBLImp();
        // As in saveProducto, an id below 1 inserts and any other id updates, and the result of
        // either call is returned directly.
        if (producto.getProducto().getidProducto() < 1) {
            return bl.insert(producto.getProducto(), session);
        }
        else {
            return bl.updateProducto(producto.getProducto(), session);
        }
    }

    /**
     * Copies each warehouse relation into a ProductoAlmacenTO and stores them all in one insertAll
     * call. A null or empty list writes nothing.
     */
    private void saveMaxMinAlmancen(int productoId, List<ProductoAlmacen> relaciones,
                                    DBSessionTO session) {
        if (relaciones != null && !relaciones.isEmpty()) {
            ProductoAlmacenBLImp bl = new ProductoAlmacenBLImp();
            List<ProductoAlmacenTO> almacenes = new ArrayList<>();
            for (ProductoAlmacen pa : relaciones) {
                ProductoAlmacenTO to = new ProductoAlmacenTO();
                to.setIdAlmacen(pa.getAlmacenId());
                // The product id always comes from the argument, not from the relation, so one
                // call can only target a single product.
                to.setIdProducto(productoId);
                to.setMaximo(pa.getMaximo());
                to.setMinimo(pa.getMinimo());
                to.setConsumoPromedio(pa.getConsumoPromedio());
                to.setConsumoMinimo(pa.getConsumoMinimo());
                to.setConsumoMaximo(pa.getConsumoMaximo());
                to.setActivo(pa.isActivo());
                almacenes.add(to);
            }
            bl.insertAll(almacenes, session);
        }
    }

    /**
     * Delegates the whole list, together with the product id, to one insertAll call; a null or
     * empty list is skipped.
     */
    private void saveUnidadesNegocioProducto(int idProducto, List<ProductoUnidadNegocioTO> unidades,
                                                  DBSessionTO session) {
        if(unidades != null && ! unidades.isEmpty()) {
            ProductoUnidadNegocioBLImp bl = new ProductoUnidadNegocioBLImp();
            bl.insertAll(idProducto, unidades, session);
        }
    }

    /**
     * The map is read by the keys "inactivos" and "activos", and the "inactivos" entry must hold a
     * non-null list for the emptiness check to run.
     */
    private void saveSustitutosProducto(int idProducto, HashMap<String, List<Integer>> sustitutos, DBSessionTO session) {
        ProductoSustitucionBLImp bl = new ProductoSustitucionBLImp();
        // If any substitute is listed as inactive, all substitutions of this product are deleted
        // before the active ones are inserted. With an empty inactive list, nothing is deleted
        // first and the active ones are inserted on top of what is stored.
        if(!sustitutos.get("inactivos").isEmpty()) {
            bl.deleteByIdProducto(idProducto, session);
        }
        bl.insertAllProductoSustitucion(sustitutos.get("activos"), idProducto, session);
    }

    /**
     * Customs data is written in one insertAll call keyed by the product id; a null or empty list
     * is skipped.
     */
    private void saveInfoAduanaProducto(int idProducto, List<ProductoAduanaTO> infoAduana, DBSessionTO session) {
        ProductoAduanaBLImp bl = new ProductoAduanaBLImp();
        if(infoAduana != null && !infoAduana.isEmpty()) {
            bl.insertAll(idProducto, infoAduana, session);
        }
    }

    private void saveProductoProveedores(int idProducto, List<ProductoProveedorTO> proveedores, DBSessionTO session) {
        if (proveedores != null && !proveedores.isEmpty()) {
            ProductoProveedorBLImp bl = new ProductoProveedorBLImp();
            // Every supplier row is stamped with the product id before the batch insert, which
            // overwrites any id it already carried.
            proveedores.forEach(x->x.setIdProducto(idProducto));
            bl.insertAll(proveedores, session);
        }
    }

    /**
     * Applies location changes row by row instead of replacing the whole set. All rows are first
     * stamped with the product id.
     */
    private void saveUbicaciones(int idProducto, List<UbicacionProductoTO> ubicaciones,
                                 DBSessionTO session) {
        if (ubicaciones != null && !ubicaciones.isEmpty()) {
            UbicacionProductoBlImp bl = new UbicacionProductoBlImp();
            ubicaciones.forEach(x->x.setIdProducto(idProducto));
            for (UbicacionProductoTO ubi : ubicaciones) {
                // An existing row (id above 0) that is now inactive is deleted by its own id.
                if(ubi.getIdUbicacionProducto() > 0 && !ubi.isActivo()) {
                    bl.deleteByIdUbicacionProducto(ubi.getIdUbicacionProducto(), session);
                } else if(ubi.isActivo() && ubi.getIdUbicacionProducto() == 0) {
                    bl.insertUbicacionProducto(ubi, session);
                }
            }
        }
    }

    public ResultadoWS deleteProducto(int productoId, DBSessionTO session) {
        // Deletion goes through the inventory package's ProductoBLImp, a different class from the
        // one imported and used elsewhere in this service.
        com.obvivia.facturable.inventarios.blimp.ProductoBLImp pbl = new com.obvivia.facturable.inventarios.blimp.ProductoBLImp();
        return pbl.deleteProducto(productoId, session);
    }

    /**
     * Deletes the products one at a time and reports a combined result.
     */
    public ResultadoWS deleteProductos(List<Integer> productosId, DBSessionTO session) {
        // An empty id list returns this initial success result unchanged.
        ResultadoWS resultadoWS = new ResultadoWS(1, 0, "Productos Borrados exitosamente.");
        com.obvivia.facturable.inventarios.blimp.ProductoBLImp pbl = new com.obvivia.facturable.inventarios.blimp.ProductoBLImp();
        for (Integer productoId:productosId) {
            ResultadoWS resultWS = pbl.deleteProducto(productoId, session);
            // Only the first failure is kept; later failures do not replace it. For example, with
            // ids 4, 7 and 9 where 7 and 9 fail, the result is the one returned for 7.
            if (resultadoWS.isSuccess() && !resultWS.isSuccess()) {
                resultadoWS = resultWS;
            }
        }
        // A failure keeps the failed call's other fields but replaces its message with a generic
        // one, so the detail from the individual delete is lost.
        if (!resultadoWS.isSuccess()) {
            resultadoWS.setMensaje("Error al borrar algunos de los productos.");
        }
        return resultadoWS;
    }

    public ResultadoWS reclasificarProducto(int productoId, int nuevoTipoProductoId, DBSessionTO session) {
        // Like deleteProducto, this uses the inventory package's ProductoBLImp rather than the
        // imported one.
        com.obvivia.facturable.inventarios.blimp.ProductoBLImp pbl = new com.obvivia.facturable.inventarios.blimp.ProductoBLImp();
        return pbl.reclasificarProducto(productoId, nuevoTipoProductoId, session);
    }

    public ResultadoWS reactivarProducto(int productoId, DBSessionTO session) {
        ProductoBLImp pbl = new ProductoBLImp();
        // Reactivation goes through the imported ProductoBLImp, unlike delete and reclassify.
        return pbl.activarProductoById(productoId, session);
    }

    public List<ProductoValidaExistenciaVO> validaExistencia(IVenta venta, int almacenId, DBSessionTO session) {
        // The sale's item list must not be null. An empty list returns null rather than an empty
        // result, so callers must check for null.
        if(!venta.getPartidas().isEmpty()) {
            ProductoBLImp bl = new ProductoBLImp();
            return bl.validarExistenciasVenta(venta.getPartidas(), almacenId, session);
        }
        return null;
    }

    public List<ProductoValidaExistenciaVO> validaExistencia(Map<Integer, BigDecimal> productoCantidad, int almacenId, DBSessionTO session) {
        // Same contract as the sale-based overload, taking product id to quantity pairs directly;
        // an empty map returns null.
        if(!productoCantidad.isEmpty()) {
            ProductoBLImp bl = new ProductoBLImp();
            return bl.validarExistenciasVenta(productoCantidad, almacenId, session);
        }
        return null;
    }

    /**
     * Stamps the product id on each extra-info value and inserts all of them in one call. The map
     * keys are not stored by this method, and a null or empty map is skipped.
     */
    private void saveInfoExtra(int productoId, Map<String, InfoExtraProductoTO> extras,
                               DBSessionTO session) {
        if (extras != null && !extras.isEmpty()) {
            InfoExtraProductoBLImp bl = new InfoExtraProductoBLImp();
            List<InfoExtraProductoTO> extrasArray = new ArrayList<>();
            extras.forEach((k, v) -> {
                v.setIdProducto(productoId);
                extrasArray.add(v);
            });
            bl.insertAll(extrasArray, session);
        }
    }

    /**
     * Returns the extra info in the keyed form that saveInfoExtra accepts.
     */
    public Map<String, InfoExtraProductoTO> getExtraProducto(int productoId, DBSessionTO session) {
        InfoExtraProductoBLImp bl = new InfoExtraProductoBLImp();
        return bl.getMapInfoExtraById(productoId, session);
    }

    public List<ProductoAlmacen> getMaxMinAlmacenByProducto(int productoId, DBSessionTO session) {
        ProductoAlmacenBLImp bl = new ProductoAlmacenBLImp();
        return bl.getMaxMinAlmacenByProducto(productoId, session);
    }

    public ResultadoWS recalcularMaxMin(DBSessionTO session) {
        ReordenBLImp bl = new ReordenBLImp();
        // Delegates with the first three arguments fixed at zero; this method passes no narrowing
        // values.
        return bl.recalcularMaximoMinimo(0, 0, 0, session);
    }

    public ResultadoWS recalcularConsumo(int dias, DBSessionTO session) {
        ReordenBLImp bl = new ReordenBLImp();
        // Only the third argument varies, taking the caller's day count, while the first two stay
        // at zero.
        return bl.recalcularIndicadoresConsumo(0, 0, dias, session);
    }

    /**
     * The list must not be null, since there is no guard. An empty list still makes one
     * insertAllProducto call with an empty batch.
     */
    private void saveEquivalencias(int productoId, List<ProductoEquivalencia> equivalencias,
                                   DBSessionTO session) {
        EquivalenciasCodigoBLImp bl = new EquivalenciasCodigoBLImp();
        List<EquivalenciasCodigoTO> tos = new ArrayList<>();
        for (ProductoEquivalencia pa : equivalencias) {
            EquivalenciasCodigoTO to = new EquivalenciasCodigoTO();
            // Each equivalence needs a non-null supplier and unit, because only their ids are
            // copied into the stored row.
            to.setIdProveedor(pa.getProveedor().getIdProveedor());
            to.setIdProducto(productoId);
            to.setCodigoAlterno(pa.getCodigoAlterno());
            to.setPrecio(pa.getPrecio());
            to.setCantidad(pa.getCantidad());
            to.setIdUnidadMedida(pa.getUnidad().getidUnidad());
            tos.add(to);
        }
        // All equivalences for the product go to storage in a single batch call.
        bl.insertAllProducto(tos, session);
    }

    /**
     * Rebuilds equivalences from their stored rows. This is the inverse of saveEquivalencias:
     * supplier and unit ids are turned back into full objects.
     */
    public List<ProductoEquivalencia> getEquivalenciasByProducto(int productoId, DBSessionTO session) {
        EquivalenciasCodigoBLImp bl = new EquivalenciasCodigoBLImp();
        EquivalenciasCodigoTO to = new EquivalenciasCodigoTO();
        to.setIdProducto(productoId);
        List<EquivalenciasCodigoTO> res = bl.getByEntity(to, session);
        ProveedorBLImp provbl = new ProveedorBLImp();
        List<ProductoEquivalencia> response = new ArrayList<>();
        // Each row makes two extra lookups, one for the supplier and one for the unit through
        // getUnidadMedidaById, so the number of calls grows with the number of rows.
        for (EquivalenciasCodigoTO r : res) {
            ProductoEquivalencia pe = new ProductoEquivalencia();
            pe.setProveedor(provbl.getById(r.getIdProveedor(), session));
            pe.setCodigoAlterno(r.getCodigoAlterno());
            pe.setPrecio(r.getPrecio());
            pe.setCantidad(r.getCantidad());
            pe.setUnidad(getUnidadMedidaById(r.getIdUnidadMedida(), session));
            response.add(pe);
        }
        return response;
    }

    /**
     * Same reconstruction as getEquivalenciasByProducto, with the search narrowed by supplier as
     * well as product.
     */
    public List<ProductoEquivalencia> getEquivalenciasByProveedor(int proveedorId, int productoId,
                                                                  DBSessionTO session) {
        EquivalenciasCodigoBLImp bl = new EquivalenciasCodigoBLImp();
        EquivalenciasCodigoTO to = new EquivalenciasCodigoTO();
        to.setIdProveedor(proveedorId);
        to.setIdProducto(productoId);
        List<EquivalenciasCodigoTO> res = bl.getByEntity(to, session);
        ProveedorBLImp provbl = new ProveedorBLImp();
        List<ProductoEquivalencia> response = new ArrayList<>();
        for (EquivalenciasCodigoTO r : res) {
            ProductoEquivalencia pe = new ProductoEquivalencia();
            pe.setProveedor(provbl.getById(r.getIdProveedor(), session));
            pe.setCodigoAlterno(r.getCodigoAlterno());
            pe.setPrecio(r.getPrecio());
            pe.setCantidad(r.getCantidad());
            pe.setUnidad(getUnidadMedidaById(r.getIdUnidadMedida(), session));
            response.add(pe);
        }
        return response;
    }

    /**
     * Lists the product's suppliers and attaches to each one that supplier's equivalences for this
     * product.
     */
    public List<ProveedorProducto> getProveedoresRelacionadosProducto(int productoId, DBSessionTO session) {
        List<ProveedorProducto> resultado = new ArrayList<>();
        ProductoProveedorBLImp bl = new ProductoProveedorBLImp();
        List<ProductoProveedorTO> productos = bl.getByIdProducto(productoId, session);
        for (ProductoProveedorTO producto : productos) {
            ProveedorProducto vo = new ProveedorProducto();
            vo.setTo(producto);
            // Calls getEquivalenciasByProveedor once for each supplier row, each time with the
            // row's supplier id and the same product id.
            vo.setEquivalencias(getEquivalenciasByProveedor(producto.getIdProveedor(), productoId, session));
            resultado.add(vo);
        }
        return resultado;
    }

    public ResultadoWS saveMarcaComercial(MarcaComercial to, DBSessionTO session) {
        MarcaComercialDaoImp dao = new MarcaComercialDaoImp();
        ResultadoWS rw;
        // An id of exactly 0 inserts a new brand; any other value, including a negative one,
        // updates.
        if(to.getId() == 0L) {
            rw = dao.insert(to, session);
        } else {
            rw = dao.update(to, session);
        }
        return rw;
    }

    public List<MarcaComercial> getMarcas(DBSessionTO session) {
        MarcaComercialDaoImp dao = new MarcaComercialDaoImp();
        return dao.getActivos(session);
    }

    /**
     * Obtiene maximos y minimos de los productos
     * @param almacenId
     * @param idTipoProducto
     * @param idProducto
     * @param session
     * @return
     */
    public List<ProductoAlmacen> getProductoMaxMins(int almacenId, int idTipoProducto, int idProducto,
                                                    DBSessionTO session) {
        // Passes the three filter values straight through to the warehouse business logic without
        // checking them.
        ProductoAlmacenBLImp bl = new ProductoAlmacenBLImp();
        return bl.getProducosAlmacenPorAlmacen(almacenId, idTipoProducto, idProducto, session);
    }

    /**
     * Obtiene los precios fijos de los productos
     * @param filtro
     * @param session
     * @return
     */
    public List<ProductoPrecio> getProductosConPrecio(FiltroCambioPrecio filtro, DBSessionTO session) {
        ListaPrecioProductoBLImp bl = new ListaPrecioProductoBLImp();
        // Passes the filter unchanged to the fixed-price query; getProductosConMargen below sends
        // the same filter type to the variable-price query.
        return bl.getPreciosFijos(filtro, session);
    }

    /**
     * Obtiene los precios con margen variable de los prodductos
     * @param filtro
     * @param session
     * @return
     */
    public List<ProductoMargen> getProductosConMargen(FiltroCambioPrecio filtro,
                                                      DBSessionTO session) {
        ListaPrecioProductoBLImp bl = new ListaPrecioProductoBLImp();
        return bl.getPreciosVariables(filtro, session);
    }

    /**
     * Guarda los maximos y minimos de los productos en el almacen
     * @param almacenId
     * @param productos
     * @param session
     * @return
     */
    public ResultadoWS guardarMaximosMinimos(int almacenId, List<ProductoAlmacen> productos,
                                          DBSessionTO session) {
        ProductoAlmacenBLImp bl = new ProductoAlmacenBLImp();
        // The warehouse id and the product list are handed to one call, which returns the combined
        // result.
        return bl.cambiarProductosAlmacen(almacenId, productos, session);
    }
    /**
     * Guarda los precios fijos de los productos
     * @param listaPrecioId
     * @param productos
     * @param session
     * @return
     */
    public ResultadoWS cambiarPreciosFijos(int listaPrecioId, List<ProductoPrecio> productos,
                                           DBSessionTO session) {
        ListaPrecioProductoBLImp bl = new ListaPrecioProductoBLImp();
        // The whole list is sent for one price list in a single call.
        return bl.cambiarPreciosFijos(listaPrecioId, productos, session);
    }

    /**
     * Guarda los margenes variables de los productos.
     * @param listaPrecioId
     * @param productos
     * @param tipoMargen
     * @param session
     * @return
     */
    public ResultadoWS cambiarPreciosVariables(int listaPrecioId, List<ProductoMargen> productos,
                                               TipoMargenPrecio tipoMargen, DBSessionTO session) {
        ListaPrecioProductoBLImp bl = new ListaPrecioProductoBLImp();
        // The margin type is forwarded with the list so that the business logic applies the new
        // values under that type.
        return bl.cambiarPreciosVariables(listaPrecioId, productos, tipoMargen, session);
    }

    public List<HistoricoPrecioVO> getHistoricoPrecio(FiltroHistoricoPrecioVO filtro,
                                                      DBSessionTO session) {
        HistoricoPrecioBlImp bl = new HistoricoPrecioBlImp();
        // A straight pass-through of the filter to the price-history search.
        return bl.searchCambios(filtro, session);
    }

    public List<ProductoUnidadNegocioTO> getUnidadesNegocioProducto(int productoId,
                                                                    DBSessionTO session) {
        ProductoUnidadNegocioBLImp bl = new ProductoUnidadNegocioBLImp();
        return bl.getUnidadesNegocioProducto(productoId, session);
    }

    /**
     * Obtiene la Base de los productos segun los filtros especificados
     * @param filtro
     * @param session
     * @return
     */
    public List<ProductoBase> getProductosBase(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        // A straight pass-through; getProductosBasePE below adds the warehouse and price list to
        // the same kind of filter.
        return bl.getProductosBase(filtro, session);
    }

    /**
     * Obtiene la Base de los productos segun los filtros especificados pero con
     * los datos de precio y existencia.
     * @param filtro
     * @param idAlmacen
     * @param idListaPrecio
     * @param session
     * @return
     */
    public List<ProductoBasePE> getProductosBasePE(FiltroBusquedaProductoVO filtro,
                                                   int idAlmacen, int idListaPrecio,
                                                   DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        return bl.getProductosBaseConPrecioExistencia(filtro, idAlmacen, idListaPrecio, session);
    }

    public List<CostoPrecioExistencia> getProductosCPE(FiltroBusquedaCPE filtro,
                                                       DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        // The filter goes unchanged to getCPEByFiltro.
        return bl.getCPEByFiltro(filtro, session);
    }

    /**
     * Regresa true si el parametro <b>codigo</b> existe en ALGUN producto
     * @param codigo
     * @param session
     * @return
     */
    public boolean existeCodigo(String codigo, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        // Only the code is sent; no product id is passed in, so a lookup for a product's own
        // current code would also count as existing.
        return bl.existe(codigo, session);
    }

    /**
     * Genera el reporte de productos.
     * @param filtro
     * @param session
     * @return
     */
    public ResultadoWS generaExcelProductos(ProductoTO filtro, DBSessionTO session) {
        GeneraExcel generaExcel = new GeneraExcel();
        // Report building is fully delegated to GeneraExcel, and its result is returned as is.
        return generaExcel.generaExcelProducto(filtro, session);
    }

    /**
     * Genera un reporte avanzado de productos.
     * @param filtro
     * @param almacenId
     * @param session
     * @return
     */
    public ResultadoWS getExcelProductosAvanzado(FiltroBusquedaProductoVO filtro, int almacenId, DBSessionTO session) {
        // Builds the advanced product spreadsheet by filling a template with named data sets and
        // writing the result to temporary storage.
        MonedaBL monedaBL = new MonedaBLImp();
        AlmacenBLImp almacenBLImp = new AlmacenBLImp();
        Map<String, Object> params = new HashMap<>();
        // The map keys are the names the template works with. This entry reuses
        // searchExportacionProductos with the same filter and warehouse, and the later entries
        // reuse this service's list, withholding and transfer queries.
        params.put("existencias", searchExportacionProductos(filtro, almacenId, session));
        params.put("monedas", monedaBL.getMonedas(session));
        params.put("listas", getListasPrecio(session));
        params.put("retenciones", getRetenciones(session));
        params.put("traslados", getTraslados(session));
        // An empty AlmacenTO is passed as the filter for the warehouse list.
        params.put("almacenes", almacenBLImp.getAlmacenes(new AlmacenTO(), session));
        params.put("ubicaciones", new UbicacionBLImp().getAllUbicacionesVO(session));
        // The date is formatted as day, abbreviated month name and four-digit year in the JVM's
        // default locale, so the month text depends on that locale.
        params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
        FReporte reporte = new FReporte();
        // The output goes to the temporary repository under the given file-name pattern. The
        // template is read from the templates repository, rooted at the session's local folder.
        reporte.setParams(params)
                .setArchivo(new StorageRequest(session, Repository.TMP).setFileName("productos%d.xls"))
                .setTemplateXls(new StorageRequest(session.getFolderLocal()).setRepository(Repository.TEMPLATES).setFileName("xls/productos_e.xls"));
        ResultadoWS resultado;
        try {
            StorageRequest st = XlsExporter2.export(reporte);
            // On success the file-system path of the written file is returned in the message slot
            // of the result, with resultado 1.
            resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
        } catch (ExportException e) {
            // An export failure is turned into resultado 0 carrying the exception's message, so
            // this method does not throw ExportException.
            resultado = new ResultadoWS(0, 0, e.getMessage());
        }
        return resultado;
    }

    /**
     * Obtiene de todos los productos quienes sustituyen a cada uno de ellos.
     * @param session
     * @return
     */
    public Map<Integer, Set<Integer>> getSustitutos(DBSessionTO session) {
        ProductoSustitucionBLImp bl = new ProductoSustitucionBLImp();
        // The map is keyed by product id, and each value is the set of ids returned for that
        // product by the sustitución business logic.
        return bl.getSustituciones(session);
    }

    /**
     * Obtiene los productos que remplazan al proporcionado por parametro.
     * @param idProducto
     * @param session
     * @return
     */
    public List<ProductoSustitucionTO> getSustitutosByProducto(int idProducto, DBSessionTO session) {
        ProductoSustitucionBLImp bl = new ProductoSustitucionBLImp();
        // Lists the substitution rows stored for a single product id.
        return bl.getByIdProducto(idProducto, session);
    }

    /**
     * Obtiene el reporte de productos y sus precios por cada lista de precio.
     * @param filtro
     * @param session
     * @return
     */
    public List<ProductoPrecios> reporteProductosConPrecios(FiltroBusquedaProductoVO filtro,
                                                            DBSessionTO session) {
        ListaPrecioProductoBLImp bl = new ListaPrecioProductoBLImp();
        // The filter is forwarded unchanged, and the result comes back grouped as ProductoPrecios
        // entries.
        return bl.reporteProductosConPrecios(filtro, session);
    }

    /**
     * Obtiene la imagen del producto.
     * @param idProducto
     * @param session
     * @return La imagen del producto.
     */
    public String getImageByProductoId(int idProducto, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        // Returns the stored image value as a String, exactly as the business logic provides it.
        return bl.getImagenById(idProducto, session);
    }

    /**
     * Obtiene todas las imagenes de productos que estan activos.
     * @param session
     * @return
     */
    public Map<Integer, String> getImagenesTodosActivos(DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        // The map is keyed by product id, and each value is that product's image string.
        return bl.getImagenesTodosActivos(session);
    }

}
