/*
 * Supplies the table layouts, text-match predicates and binding setup for lookup controls used
 * across the application's dialogs. Each build*Columns method returns a new array of TableColumn
 * objects with fixed headers and pixel widths. Each comparator returns a BiFunction that reports
 * whether a row contains the typed text, ignoring case. Each configure* method hands a control its
 * data (a list, or a function from query text to a list), the model property it writes, a
 * StringConverter, a filter and a column array. The configure methods reuse the builders and
 * comparators, and product and category data comes from the shared CacheProductos instance.
 */
package com.obvivia.facturable.local.ui.dialogs;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.caching.Models;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controls.EasyMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete2;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledLazyAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.LazyAutoCompleteSelector;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Action;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.local.domain.ventas.ClienteBaseMO;
import com.obvivia.facturable.local.domain.ventas.ProductoBaseMO;
import com.obvivia.facturable.local.ui.converters.CuentaContableCbxConverter;
import com.obvivia.facturable.local.ui.converters.IProductoCbxConverter;
import com.obvivia.facturable.local.ui.converters.ProductoBaseCbxConverter;
import com.obvivia.facturable.local.ui.converters.ProductoInventarioVOCbxConverter;
import com.obvivia.facturable.local.ui.helpers.ImagenHelper;
import com.obvivia.facturable.local.ui.helpers.LazyLoaders;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.toolkit.to.Foliado;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.campo.Flete;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.servicio.taller.vos.VehiculoClienteVO;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * No field is declared, so every call builds new columns and lambdas; state shared between
 * controls lives only in CacheProductos, SessionHelper and the lists callers pass in.
 */
public class CommonSelectors {

    /**
     * Client grid for billing lookups, four columns adding up to 660 px; the first three are built
     * from a property name, the Bloqueado column from a getter.
     */
    public static TableColumn<ClienteBase, ?>[] buildClienteFacturaColumns() {
        TableColumn cColumn = new ColumnBuilder("Código", "codigo").width(100d).build();
        TableColumn rfColumn = new ColumnBuilder("RFC", "rfc").width(140d).build();
        TableColumn rsColumn = new ColumnBuilder("Razón Social", "razonSocial").width(340d).build();
        // name() gives the enum constant's name, so getBloqueado() must not be null for any row
        // shown.
        TableColumn bColumn = new ColumnBuilder<ClienteBase, String>("Bloqueado").getter(z -> z.getBloqueado().name()).width(80d).build();
        return new TableColumn[]{cColumn, rfColumn, rsColumn, bColumn};
    }

    /**
     * Same four headers and widths as buildClienteFacturaColumns, but each getter first unwraps
     * getClienteBase(), since the row is the wrapper rather than ClienteBase itself.
     */
    public static TableColumn<ClienteBaseMO, ?>[] buildClienteMOColumns() {
        TableColumn cColumn = new ColumnBuilder<ClienteBaseMO, String>("Código").getter(z -> z.getClienteBase().getCodigo()).width(100d).build();
        TableColumn rfColumn = new ColumnBuilder<ClienteBaseMO, String>("RFC").getter(z -> z.getClienteBase().getRfc()).width(140d).build();
        TableColumn rsColumn = new ColumnBuilder<ClienteBaseMO, String>("Razón Social").getter(z -> z.getClienteBase().getRazonSocial()).width(340d).build();
        TableColumn bColumn = new ColumnBuilder<ClienteBaseMO, String>("Bloqueado").getter(z -> z.getClienteBase().getBloqueado().name()).width(80d).build();
        return new TableColumn[]{cColumn, rfColumn, rsColumn, bColumn};
    }

    /**
     * Three-column variant for ClienteEdicionVO rows with no Bloqueado column; the widths total
     * 580 px.
     */
    public static TableColumn<ClienteEdicionVO, ?>[] buildClienteColumns() {
        TableColumn cColumn = new ColumnBuilder("Código", "codigo").width(100d).build();
        TableColumn rfColumn = new ColumnBuilder("RFC", "rfc").width(140d).build();
        TableColumn rsColumn = new ColumnBuilder("Razón Social", "razonSocial").width(340d).build();
        return new TableColumn[]{cColumn, rfColumn, rsColumn};
    }

    /**
     * True when the query appears, ignoring case, in the code, razón social or RFC.
     * Objects.toString turns a null field into "", so a null never throws; an empty query matches
     * every row, since any string contains "". Example: query "abc" matches RFC "ABC010203XYZ"
     * because both sides are lowercased.
     */
    public static BiFunction<ClienteEdicionVO, String, Boolean> clienteEdicionComparator() {
        return (vo, str) -> Objects.toString(vo.getCodigo(), "").toLowerCase().contains(str.toLowerCase())
                || Objects.toString(vo.getRazonSocial(), "").toLowerCase().contains(str.toLowerCase())
                || Objects.toString(vo.getRfc(), "").toLowerCase().contains(str.toLowerCase());

    }

    /**
     * Same code, razón social and RFC test as clienteEdicionComparator, applied to ClienteBase
     * rows; || stops at the first field that matches.
     */
    public static BiFunction<ClienteBase, String, Boolean> clienteBaseComparator() {
        return (vo, str) -> {
            return Objects.toString(vo.getCodigo(), "").toLowerCase().contains(str.toLowerCase())
                    || Objects.toString(vo.getRazonSocial(), "").toLowerCase().contains(str.toLowerCase())
                    || Objects.toString(vo.getRfc(), "").toLowerCase().contains(str.toLowerCase());
        };
    }

    /**
     * Supplier version of the same three-field, null-tolerant test.
     */
    public static BiFunction<ProveedorVO, String, Boolean> proveedorVOComparator() {
        return (vo, str) -> {
            return Objects.toString(vo.getCodigo(), "").toLowerCase().contains(str.toLowerCase())
                    || Objects.toString(vo.getRazonSocial(), "").toLowerCase().contains(str.toLowerCase())
                    || Objects.toString(vo.getRfc(), "").toLowerCase().contains(str.toLowerCase());
        };
    }

    /**
     * Prospect grid: code, name, email and mobile, 690 px in all; the typed ColumnBuilder on
     * Celular is still built from the property name, like the other three.
     */
    public static TableColumn<ProspectoTO, ?>[] buildProspectoColumns() {
        TableColumn cColumn = new ColumnBuilder("Código", "codigo").width(100d).build();
        TableColumn rsColumn = new ColumnBuilder("Nombre", "nombre").width(350d).build();
        TableColumn eColumn = new ColumnBuilder("Email", "email").width(140d).build();
        TableColumn celColumn = new ColumnBuilder<ProspectoTO, String>("Celular", "celular").width(100d).build();
        return new TableColumn[]{cColumn, rsColumn, eColumn, celColumn};
    }

    /**
     * Sale-product grid of six columns. Price and stock are shown as text through
     * Formatter.MONEY_FORMAT and DECIMAL_FORMAT; Categoría calls getTipoProducto() without a
     * check, so every row needs a category.
     */
    public static TableColumn<ProductoVentaVO, ?>[] buildProductoColumns() {
        TableColumn coColumn = new ColumnBuilder<ProductoVentaVO, String>("Código").getter(ProductoVentaVO::getCodigo).width(150d).build();
        TableColumn prColumn = new ColumnBuilder<ProductoVentaVO, String>("Producto").getter(ProductoVentaVO::getProducto).width(300d).build();
        TableColumn caColumn = new ColumnBuilder<ProductoVentaVO, String>("Categoría").getter(x -> x.getTipoProducto().gettipoProducto()).width(200d).build();
        TableColumn preColumn = new ColumnBuilder<ProductoVentaVO, String>("Precio").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecio())).width(150d).build();
        // A missing currency shows an empty cell instead of throwing.
        TableColumn monColumn = new ColumnBuilder<ProductoVentaVO, String>("Moneda").getter(x -> x.getMoneda() != null ? x.getMoneda().getmoneda() : "").width(100d).build();
        TableColumn exColumn = new ColumnBuilder<ProductoVentaVO, String>("Existencia").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getExistencia())).width(150d).build();
        return new TableColumn[]{coColumn, prColumn, caColumn, preColumn, monColumn, exColumn};
    }

    /**
     * Catalog grid of five columns, 1000 px wide in all.
     */
    public static TableColumn<ProductoCatalogoVO, ?>[] buildProductoCatColumns() {
        TableColumn coColumn = new ColumnBuilder<ProductoCatalogoVO, String>("Código").getter(ProductoCatalogoVO::getCodigo).width(150d).build();
        TableColumn prColumn = new ColumnBuilder<ProductoCatalogoVO, String>("Producto").getter(ProductoCatalogoVO::getProducto).width(350d).build();
        TableColumn caColumn = new ColumnBuilder<ProductoCatalogoVO, String>("Categoria").getter(x -> x.getTipoProducto().gettipoProducto()).width(200d).build();
        TableColumn cbColumn = new ColumnBuilder<ProductoCatalogoVO, String>("Código Barras").getter(ProductoCatalogoVO::getCodigoBarras).width(150d).build();
        // The boolean is shown as "Si" or "No" rather than true or false.
        TableColumn actColumn = new ColumnBuilder<ProductoCatalogoVO, String>("Activo").getter(x -> x.isActivo() ? "Si" : "No").width(150d).build();
        return new TableColumn[]{coColumn, prColumn, caColumn, cbColumn, actColumn};
    }

    /**
     * Base-product grid. Categoría reads getTipoProducto() directly as a String here, unlike the
     * catalog and sale grids, which take gettipoProducto() from a category object.
     */
    public static TableColumn<ProductoBase, ?>[] buildProductoBaseColumns() {
        TableColumn coColumn = new ColumnBuilder<ProductoBase, String>("Código").getter(ProductoBase::getCodigo).width(150d).build();
        TableColumn prColumn = new ColumnBuilder<ProductoBase, String>("Producto").getter(ProductoBase::getProducto).width(330d).build();
        TableColumn caColumn = new ColumnBuilder<ProductoBase, String>("Categoria").getter(ProductoBase::getTipoProducto).width(200d).build();
        TableColumn cbColumn = new ColumnBuilder<ProductoBase, String>("Código Barras").getter(ProductoBase::getCodigoBarras).width(150d).build();
        return new TableColumn[]{coColumn, prColumn, caColumn, cbColumn};
    }

    /**
     * Same columns and widths as buildProductoBaseColumns, each getter going through
     * getProductoBase() on the wrapper row.
     */
    public static TableColumn<ProductoBaseMO, ?>[] buildProductoBaseMOColumns() {
        TableColumn coColumn = new ColumnBuilder<ProductoBaseMO, String>("Código").getter(x -> x.getProductoBase().getCodigo()).width(150d).build();
        TableColumn prColumn = new ColumnBuilder<ProductoBaseMO, String>("Producto").getter(x -> x.getProductoBase().getProducto()).width(330d).build();
        TableColumn caColumn = new ColumnBuilder<ProductoBaseMO, String>("Categoria").getter(x -> x.getProductoBase().getTipoProducto()).width(200d).build();
        TableColumn cbColumn = new ColumnBuilder<ProductoBaseMO, String>("Código Barras").getter(x -> x.getProductoBase().getCodigoBarras()).width(150d).build();
        return new TableColumn[]{coColumn, prColumn, caColumn, cbColumn};
    }

    /**
     * Matches the query against code, product name and barcode, ignoring case. Code and name are
     * used without a null check, so rows must carry both; a null barcode only skips that test.
     * Example: query "750" matches barcode "7501234" even when neither code nor name contains it.
     */
    public static BiFunction<ProductoBase, String, Boolean> productoBaseComparator() {
        return (ProductoBase vo, String str) -> {
            return vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                    || vo.getProducto().toLowerCase().contains(str.toLowerCase())
                    || (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase()));
        };
    }

    /**
     * Same test for ProductoBasePE rows; configureProductosBasePE uses it both for the main
     * control and for the substitutes selector.
     */
    public static BiFunction<ProductoBasePE, String, Boolean> productoBasePEComparator() {
        return (ProductoBasePE vo, String str) -> {
            return vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                    || vo.getProducto().toLowerCase().contains(str.toLowerCase())
                    || (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase()));
        };
    }

    /**
     * Same test for purchase products, used by configureProductosCompra.
     */
    public static BiFunction<ProductoCompra, String, Boolean> productoCompraComparator() {
        return (ProductoCompra vo, String str) -> {
            return vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                    || vo.getProducto().toLowerCase().contains(str.toLowerCase())
                    || (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase()));
        };
    }

    /**
     * Same test for inventory products, used by configureProductosInventario; getProdInvComparator
     * further down is the form with code and name only.
     */
    public static BiFunction<ProductoInventarioVO, String, Boolean> productoInventarioComparator() {
        return (ProductoInventarioVO vo, String str) -> {
            return vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                    || vo.getProducto().toLowerCase().contains(str.toLowerCase())
                    || (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase()));
        };
    }

    /**
     * Seven columns: the four base-product columns, then location, price and stock. The first four
     * are declared with ProductoBase getters, so ProductoBasePE rows must work with those getters.
     * configureProductosBasePE copies this array and appends three button columns.
     */
    public static TableColumn<ProductoBasePE, ?>[] buildProductoBasePEColumns() {
        TableColumn coColumn = new ColumnBuilder<ProductoBase, String>("Código").getter(ProductoBase::getCodigo).width(150d).build();
        TableColumn prColumn = new ColumnBuilder<ProductoBase, String>("Producto").getter(ProductoBase::getProducto).width(330d).build();
        TableColumn caColumn = new ColumnBuilder<ProductoBase, String>("Categoria").getter(ProductoBase::getTipoProducto).width(200d).build();
        TableColumn cbColumn = new ColumnBuilder<ProductoBase, String>("Código Barras").getter(ProductoBase::getCodigoBarras).width(150d).build();
        TableColumn ubColumn = new ColumnBuilder<ProductoBasePE, String>("Ubicación").getter(ProductoBasePE::getUbicacion).width(100d).build();
        TableColumn preColumn = new ColumnBuilder<ProductoBasePE, String>("Precio").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecio())).width(90d).build();
        TableColumn exColumn = new ColumnBuilder<ProductoBasePE, String>("Existencia").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getExistencia())).width(90d).build();

        return new TableColumn[]{coColumn, prColumn, caColumn, cbColumn, ubColumn, preColumn, exColumn};
    }

    /**
     * Purchase-product grid in the order code, barcode, name, category, cost, unit, stock; cost
     * comes from getCostoBase() formatted as money.
     */
    public static TableColumn<ProductoCompra, ?>[] buildProductoCompraColumns() {
        TableColumn coColumn = new ColumnBuilder<ProductoCompra, String>("Código").getter(ProductoCompra::getCodigo).width(100d).build();
        TableColumn codBColumn = new ColumnBuilder<ProductoCompra, String>("Código Barras").getter(ProductoCompra::getCodigoBarras).width(250d).build();
        TableColumn prColumn = new ColumnBuilder<ProductoCompra, String>("Producto").getter(ProductoCompra::getProducto).width(250d).build();
        TableColumn catColumn = new ColumnBuilder<ProductoCompra, String>("Categoría").getter(x -> x.getTipoProducto().gettipoProducto()).width(200d).build();

        TableColumn cosColumn = new ColumnBuilder<ProductoCompra, String>("Costo").getter(x -> Formatter.MONEY_FORMAT.format(x.getCostoBase())).width(200d).build();
        // A null sale unit yields an empty Unidad cell instead of an exception.
        TableColumn umColumn = new ColumnBuilder<ProductoCompra, String>("Unidad").getter(x -> {
            if (x.getUnidadVenta() != null) {
                return x.getUnidadVenta().getunidad();
            }
            return "";
        }).width(100d).build();
        TableColumn exColumn = new ColumnBuilder<ProductoCompra, String>("Existencia").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getExistencia())).width(120d).build();
        return new TableColumn[]{coColumn, codBColumn, prColumn, catColumn, cosColumn, umColumn, exColumn};
    }

    /**
     * Inventory grid. Unlike the purchase grid, Costo uses getCosto() and Existencia uses
     * getCantidad(), and the unit comes from getUnidad() with the same empty-string fallback.
     */
    public static TableColumn<ProductoInventarioVO, ?>[] buildProductoInventarioColumns() {
        TableColumn coColumn = new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(ProductoInventarioVO::getCodigo).width(150d).build();
        TableColumn prdColumn = new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(400d).build();
        TableColumn catColumn = new ColumnBuilder<ProductoInventarioVO, String>("Categoría").getter(x -> x.getTipoProducto().gettipoProducto()).width(200d).build();
        TableColumn pColumn = new ColumnBuilder<ProductoInventarioVO, String>("Costo").getter(x -> Formatter.MONEY_FORMAT.format(x.getCosto())).width(200d).build();
        TableColumn exColumn = new ColumnBuilder<ProductoInventarioVO, String>("Existencia").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getCantidad())).width(200d).build();
        TableColumn umColumn = new ColumnBuilder<ProductoInventarioVO, String>("Unidad").getter(x -> x.getUnidad() != null ? x.getUnidad().getunidad() : "").width(100d).build();

        return new TableColumn[]{coColumn, prdColumn, catColumn, pColumn, exColumn, umColumn};
    }

    /**
     * Minimal inventory grid with code and name only, 550 px wide.
     */
    public static TableColumn<ProductoInventarioVO, ?>[] buildProductoInvColumns() {
        TableColumn coColumn = new ColumnBuilder<ProductoInventarioVO, String>("Código").getter(ProductoInventarioVO::getCodigo).width(150d).build();
        TableColumn prColumn = new ColumnBuilder<ProductoInventarioVO, String>("Producto").getter(ProductoInventarioVO::getProducto).width(400d).build();
        return new TableColumn[]{coColumn, prColumn};
    }

    /**
     * Category grid: code at 100 px and category name at 300 px.
     */
    public static TableColumn<TipoProductoTO, ?>[] buildCategoriaColumns() {
        TableColumn coColumn = new ColumnBuilder<TipoProductoTO, String>("Código").getter(TipoProductoTO::getCodigo).width(100d).build();
        TableColumn caColumn = new ColumnBuilder<TipoProductoTO, String>("Categoría").getter(TipoProductoTO::gettipoProducto).width(300d).build();
        return new TableColumn[]{coColumn, caColumn};
    }

    /**
     * Case-insensitive match on category code or name, with a null field treated as empty text.
     */
    public static BiFunction<TipoProductoTO, String, Boolean> categoriaComparator() {
        return (vo, str) -> {
            return Objects.toString(vo.getCodigo(), "").toLowerCase().contains(str.toLowerCase())
                    || Objects.toString(vo.gettipoProducto(), "").toLowerCase().contains(str.toLowerCase());
        };
    }

    /**
     * Returned as a raw array. The code column reads TipoClienteTO::getClave while the Tipo column
     * reads Catalogo::getNombre, so each row must work with both getters.
     */
    public static TableColumn[] buildTipoClienteColumns() {
        TableColumn cColumn = new ColumnBuilder<TipoClienteTO, String>("Código").getter(TipoClienteTO::getClave).width(100d).build();
        TableColumn rsColumn = new ColumnBuilder<Catalogo, String>("Tipo").getter(Catalogo::getNombre).width(250d).build();
        return new TableColumn[]{cColumn, rsColumn};
    }

    /**
     * Warehouse grid built from the codigo and nombre property names; configureAlmacenAutocomplete
     * filters on those same two fields.
     */
    public static TableColumn[] buildAlmacenColumns() {
        TableColumn cColumn = new ColumnBuilder("Código", "codigo").width(150d).build();
        TableColumn rsColumn = new ColumnBuilder("Nombre", "nombre").width(250d).build();
        return new TableColumn[]{cColumn, rsColumn};
    }

    /**
     * Single 250 px name column for countries, read through getpais.
     */
    public static TableColumn[] buildPaisColumns() {
        TableColumn rsColumn = new ColumnBuilder<PaisTO, String>("Nombre").getter(PaisTO::getpais).width(250d).build();
        return new TableColumn[]{rsColumn};
    }

    /**
     * Single 250 px name column for states, read through getestado.
     */
    public static TableColumn[] buildEstadoColumns() {
        TableColumn rsColumn = new ColumnBuilder<EstadoTO, String>("Nombre").getter(EstadoTO::getestado).width(250d).build();
        return new TableColumn[]{rsColumn};
    }

    /**
     * Single name column for municipalities, wider at 300 px.
     */
    public static TableColumn[] buildMunicipioColumns() {
        TableColumn rsColumn = new ColumnBuilder<MunicipioTO, String>("Nombre").getter(MunicipioTO::getmunicipio).width(300d).build();
        return new TableColumn[]{rsColumn};
    }

    /**
     * Account-number and name columns, 600 px in all; configureCuentasContableAutocomplete passes
     * this array to its control.
     */
    public static TableColumn<CuentaContableTO, ?>[] buildCuentasCColumns() {
        TableColumn rfcColumn = new ColumnBuilder("No. Cuenta", "noCuenta").width(150d).build();
        TableColumn rsColumn = new ColumnBuilder("Nombre", "nombre").width(450d).build();
        return new TableColumn[]{rfcColumn, rsColumn};
    }

    /**
     * Payment-account grid. The account number and description come from property names; a null
     * currency leaves the Moneda cell empty, otherwise it shows the currency's getDescripcion().
     */
    public static TableColumn<CuentaPagoTO, ?>[] buildCuentasPagoColumns() {
        TableColumn rfcColumn = new ColumnBuilder("No. Cuenta", "cuentaPago").width(150d).build();
        TableColumn rsColumn = new ColumnBuilder<CuentaPagoTO, String>("Nombre", "descripcion").width(250d).build();
        TableColumn moColumn = new ColumnBuilder<CuentaPagoTO, String>("Moneda").getter(x -> {
            if (x.getMoneda() != null) {
                return x.getMoneda().getDescripcion();
            }
            return "";
        }).width(150d).build();
        return new TableColumn[]{rfcColumn, rsColumn, moColumn};
    }

    /**
     * Supplier grid: code, RFC and razón social under the header Nombre, 650 px in all.
     */
    public static TableColumn<ProveedorVO, ?>[] buildProveedorColumns() {
        TableColumn coColumn = new ColumnBuilder<ProveedorVO, String>("Código").getter(ProveedorVO::getCodigo).width(100d).build();
        TableColumn prColumn = new ColumnBuilder<ProveedorVO, String>("RFC").getter(ProveedorVO::getRfc).width(150d).build();
        TableColumn rsColumn = new ColumnBuilder<ProveedorVO, String>("Nombre").getter(ProveedorVO::getRazonSocial).width(400d).build();
        return new TableColumn[]{coColumn, prColumn, rsColumn};
    }

    /**
     * Cash-register grid with a narrow 50 px id column and the name.
     */
    public static TableColumn<Caja, ?>[] buildCajaColumns() {
        TableColumn coColumn = new ColumnBuilder("Id", "id").width(50d).build();
        TableColumn prColumn = new ColumnBuilder("Nombre", "nombre").width(250d).build();
        return new TableColumn[]{coColumn, prColumn};
    }

    /**
     * Folio, date and total for point-of-sale lists. Fecha is built from the property name, so it
     * shows that property as it comes, whereas buildFoliosTotalizadoColumns formats the date with
     * DATE_FORMAT.
     */
    public static TableColumn[] buildFoliosPosColumns() {
        TableColumn fColumn = new ColumnBuilder("Folio", "folio").width(150d).build();
        TableColumn rsColumn = new ColumnBuilder("Fecha", "fecha").width(250d).build();
        // The total is shown as formatted money text, and the column is given ColumnBuilder's
        // currecyComparator for sorting.
        TableColumn tColumn = new ColumnBuilder<Totalizado, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(250d).build();
        return new TableColumn[]{fColumn, rsColumn, tColumn};
    }

    /**
     * Same three headers as buildFoliosPosColumns, but all read through getters: the folio from
     * Foliado, the date and total from Totalizado, so rows must work with both types.
     */
    public static TableColumn[] buildFoliosTotalizadoColumns() {
        TableColumn fColumn = new ColumnBuilder<Foliado, String>("Folio").getter(Foliado::getFolio).width(150d).build();
        TableColumn rsColumn = new ColumnBuilder<Totalizado, String>("Fecha").getter(x -> Formatter.DATE_FORMAT.format(x.getFecha())).width(250d).build();
        TableColumn tColumn = new ColumnBuilder<Totalizado, String>("Total").getter(x -> Formatter.MONEY_FORMAT.format(x.getTotal())).currecyComparator().width(250d).build();
        return new TableColumn[]{fColumn, rsColumn, tColumn};
    }

    /**
     * Payroll perception grid. The version column maps 1 to "v1.1" and every other value to
     * "v1.2": version 2 shows v1.2, and so would 0. String.format("%s", …) returns the chosen text
     * unchanged.
     */
    public static TableColumn<TipoPercepcionTO, ?>[] buildPercepcionesColumns() {
        TableColumn rfcColumn = new ColumnBuilder<TipoPercepcionTO, String>("version").getter(x -> String.format("%s", x.getVersion() == 1 ? "v1.1" : "v1.2")).width(80d).build();
        TableColumn rsColumn = new ColumnBuilder("Código", "clave").width(80d).build();
        TableColumn rseColumn = new ColumnBuilder("Descripción", "descripcion").width(500d).build();
        return new TableColumn[]{rfcColumn, rsColumn, rseColumn};
    }

    /**
     * Same layout for deductions, with the same rule of 1 to v1.1 and any other value to v1.2.
     */
    public static TableColumn<TipoDeduccionTO, ?>[] buildDeduccionesColumns() {
        TableColumn rfcColumn = new ColumnBuilder<TipoDeduccionTO, String>("version").getter(x -> String.format("%s", x.getVersion() == 1 ? "v1.1" : "v1.2")).width(80d).build();
        TableColumn rsColumn = new ColumnBuilder("Código", "clave").width(80d).build();
        TableColumn rseColumn = new ColumnBuilder("Descripción", "descripcion").width(500d).build();
        return new TableColumn[]{rfcColumn, rsColumn, rseColumn};
    }

    /**
     * One 200 px column for the report month, read from the mes property.
     */
    public static TableColumn<MesReporte, ?>[] buildReporteMesColumns() {
        TableColumn rfcColumn = new ColumnBuilder("Mes", "mes").width(200d).build();
        return new TableColumn[]{rfcColumn};
    }

    /**
     * Seller grid of key, first name and paternal surname only; the filter in
     * configureVendedorAutocomplete works on key and full name.
     */
    public static TableColumn<VendedorTO, ?>[] buildVendedorColumns() {
        TableColumn rfcColumn = new ColumnBuilder("Clave", "clave").width(70d).build();
        TableColumn rsColumn = new ColumnBuilder("Nombre", "nombre").width(150d).build();
        TableColumn rseColumn = new ColumnBuilder("Apellido", "apellidoPaterno").width(150d).build();
        return new TableColumn[]{rfcColumn, rsColumn, rseColumn};
    }

    /**
     * Collaborator grid of first name and both surnames, 150 px each.
     */
    public static TableColumn<Colaborador, ?>[] buildColaboradorColumns() {
        TableColumn rsColumn = new ColumnBuilder("Nombre", "nombre").width(150d).build();
        TableColumn rseColumn = new ColumnBuilder("Apellido P", "apellidoPaterno").width(150d).build();
        TableColumn rsegColumn = new ColumnBuilder("Apellido M", "apellidoMaterno").width(150d).build();
        return new TableColumn[]{rsColumn, rseColumn, rsegColumn};
    }

    /**
     * Contact grid of names, landline and mobile: five columns of 150 px.
     */
    public static TableColumn<ContactoTO, ?>[] buildContactoColumns() {
        TableColumn rsColumn = new ColumnBuilder("Nombre", "nombre").width(150d).build();
        TableColumn rseColumn = new ColumnBuilder("Apellido P.", "apellidoPaterno").width(150d).build();
        TableColumn rsegColumn = new ColumnBuilder("Apellido M.", "apellidoMaterno").width(150d).build();
        TableColumn rstColumn = new ColumnBuilder("Teléfono", "telefono").width(150d).build();
        TableColumn reColumn = new ColumnBuilder("Celular", "celular").width(150d).build();
        return new TableColumn[]{rsColumn, rseColumn, rsegColumn, rstColumn, reColumn};
    }

    /**
     * Purchase-order grid of folio and reference, the same two fields the purchase-order
     * autocomplete filter searches.
     */
    public static TableColumn<OrdenCompraTO, ?>[] buildOCColumns() {
        TableColumn rfcColumn = new ColumnBuilder("Folio", "folio").width(70d).build();
        TableColumn rsColumn = new ColumnBuilder("Referencia", "referencia").width(150d).build();
        return new TableColumn[]{rfcColumn, rsColumn};
    }

    /**
     * The Zona cell scans the supplied list for the row's zone id each time the value is computed;
     * with no match it shows the name of a newly constructed ZonaTO. The lambda keeps a reference
     * to the list, so later changes to it appear when cells are recomputed.
     */
    public static TableColumn<Flete, ?>[] buildFleteColumns(List<ZonaTO> zonas) {
        TableColumn zColumn = new ColumnBuilder<Flete, String>("Zona").getter(x -> zonas.stream().filter(y -> x.getZonaId() == y.getIdZona()).findFirst().orElse(new ZonaTO()).getNombre()).width(100d).build();
        TableColumn zdColumn = new ColumnBuilder("Descripción", "descripcion").width(300d).build();
        TableColumn pColumn = new ColumnBuilder<Flete, String>("Precio").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecio())).width(100d).build();
        return new TableColumn[]{zColumn, zdColumn, pColumn};
    }

    /**
     * Freight grid without zones, with only description and price, for callers that have no zone
     * list.
     */
    public static TableColumn<Flete, ?>[] buildFleteColumns() {
        TableColumn zdColumn = new ColumnBuilder("Descripción", "descripcion").width(300d).build();
        TableColumn pColumn = new ColumnBuilder<Flete, String>("Precio").getter(x -> Formatter.MONEY_FORMAT.format(x.getPrecio())).width(100d).build();
        return new TableColumn[]{zdColumn, pColumn};
    }

    /**
     * The Clave column reads Colaborador::getCodigo on OperadorTO rows, so operators must work
     * with that getter; the name comes from getNombreCompleto().
     */
    public static TableColumn<OperadorTO, ?>[] buildOperadorColumns() {
        TableColumn zColumn = new ColumnBuilder<Colaborador, String>("Clave").getter(Colaborador::getCodigo).width(200d).build();
        TableColumn zdColumn = new ColumnBuilder<OperadorTO, String>("Operador").getter(OperadorTO::getNombreCompleto).width(300d).build();
        return new TableColumn[]{zColumn, zdColumn};
    }

    /**
     * One description column read through Catalogo::getNombre.
     */
    public static TableColumn<Trasporte, ?>[] buildTrasporteColumns() {
        TableColumn zdColumn = new ColumnBuilder<Catalogo, String>("Descripción").getter(Catalogo::getNombre).width(250d).build();
        return new TableColumn[]{zdColumn};
    }

    /**
     * Property grid: the description under the header Nombre at 600 px and the predial number at
     * 300 px.
     */
    public static TableColumn<PredioTO, ?>[] buildPredioColumns() {
        TableColumn zdColumn = new ColumnBuilder("Nombre", "descripcion").width(600d).build();
        TableColumn zColumn = new ColumnBuilder("Número", "numeroPredial").width(300d).build();

        return new TableColumn[]{zdColumn, zColumn};
    }

    /**
     * User grid; the Email header shows getUsuario().
     */
    public static TableColumn<UsuarioAdminTO, ?>[] buildUsuarioColumns() {
        TableColumn zdColumn = new ColumnBuilder<UsuarioAdminTO, String>("Nombre").getter(UsuarioAdminTO::getNombre).width(300d).build();
        TableColumn zColumn = new ColumnBuilder<UsuarioAdminTO, String>("Email").getter(UsuarioAdminTO::getUsuario).width(300d).build();

        return new TableColumn[]{zdColumn, zColumn};
    }

    /**
     * Tax grid. Tipo Impuesto and Impuesto dereference getTipoImpuesto() and getImpuesto() without
     * checks, and the rate is formatted with DECIMAL_FORMAT.
     */
    public static TableColumn<ProductoImpuestoTO, ?>[] buildProductoImpuestoColumns() {
        TableColumn tcColumn = new ColumnBuilder<ProductoImpuestoTO, String>("Tipo Impuesto").getter(x -> x.getTipoImpuesto().getString()).width(150d).build();
        TableColumn impColumn = new ColumnBuilder<ProductoImpuestoTO, String>("Impuesto").getter(x -> x.getImpuesto().getImpuesto()).width(300d).build();
        TableColumn tasaColumn = new ColumnBuilder<ProductoImpuestoTO, String>("Tasa").getter(x -> Formatter.DECIMAL_FORMAT.format(x.getImpuesto().getTasa())).width(150d).build();
        return new TableColumn[]{tcColumn, impColumn, tasaColumn};
    }

    /**
     * The lambda renders an account as "[number] name"; for example, number 1101 with name Caja
     * gives "[1101] Caja". The converter is built over the same datasource list the control is
     * bound to.
     */
    public static void configureCuentasContableAutocomplete(final LabeledAutoComplete<CuentaContableTO> control, ObservableList<CuentaContableTO> datasource, ObjectProperty<CuentaContableTO> model) {
        control.bind(datasource, model, new CuentaContableCbxConverter(datasource), x -> {
            return String.format("[%s] %s", x.getNoCuenta(), x.getNombre());
        }, buildCuentasCColumns());
    }

    /**
     * Client lookup for LabeledAutoComplete. The converter shows "(code)[RFC] razón social", and
     * fromString returns the first client whose RFC contains the text, or null. The filter checks
     * code, RFC and razón social, ignoring case.
     */
    public static void configureClientesFacturacionAutocomplete(final LabeledAutoComplete<ClienteBase> control, ObservableList<ClienteBase> datasource, ObjectProperty<ClienteBase> model) {
        control.bind(datasource, model, new StringConverter<ClienteBase>() {
            @Override
            public String toString(ClienteBase object) {
                if (object != null) {
                    // Only the RFC is guarded here; for example, code C01, a null RFC and name
                    // Acme give "(C01)[] Acme".
                    return String.format("(%s)[%s] %s", object.getCodigo(), (object.getRfc() != null ? object.getRfc() : ""), object.getRazonSocial());
                }
                return "";
            }

            @Override
            public ClienteBase fromString(String string) {
                // Uses contains, not equals, and is case-sensitive: typing "ABC" returns the first
                // client in list order whose RFC includes it.
                return datasource.stream().filter(c -> c.getRfc().contains(string)).findFirst().orElse(null);
            }
        }, (c, n) -> {
            // Each field is null-checked before lowercasing, so a client missing any of the three
            // can still match on the others.
            return (c.getCodigo() != null && c.getCodigo().toLowerCase().contains(n.toLowerCase()))
                    || (c.getRfc() != null && c.getRfc().toLowerCase().contains(n.toLowerCase()))
                    || (c.getRazonSocial() != null && c.getRazonSocial().toLowerCase().contains(n.toLowerCase()));
        }, buildClienteFacturaColumns());
    }

    /**
     * Overload for LabeledAutoComplete2 with the same filter and columns. Here both code and RFC
     * go through Objects.toString, so either may be null in the display text.
     */
    public static void configureClientesFacturacionAutocomplete(final LabeledAutoComplete2<ClienteBase> control, ObservableList<ClienteBase> datasource, ObjectProperty<ClienteBase> model) {
        control.bind(datasource, model, new StringConverter<ClienteBase>() {
            @Override
            public String toString(ClienteBase object) {
                if (object != null) {
                    return String.format("(%s)[%s] %s", Objects.toString(object.getCodigo(), ""), Objects.toString(object.getRfc(), ""), object.getRazonSocial());
                }
                return "";
            }

            @Override
            public ClienteBase fromString(String string) {
                // Same contains lookup on the RFC as the other overload, first hit in list order
                // or null.
                return datasource.stream().filter(c -> c.getRfc().contains(string)).findFirst().orElse(null);
            }
        }, (c, n) -> {
            return (c.getCodigo() != null && c.getCodigo().toLowerCase().contains(n.toLowerCase()))
                    || (c.getRfc() != null && c.getRfc().toLowerCase().contains(n.toLowerCase()))
                    || (c.getRazonSocial() != null && c.getRazonSocial().toLowerCase().contains(n.toLowerCase()));
        }, buildClienteFacturaColumns());
    }

    /**
     * Prospect lookup. The display text is "(code)[email][mobile] name", with a null code, email
     * or mobile written as empty.
     */
    public static void configureProspectosAutocomplete(final LabeledAutoComplete<ProspectoTO> control, ObservableList<ProspectoTO> datasource, ObjectProperty<ProspectoTO> model) {
        control.bind(datasource, model, new StringConverter<ProspectoTO>() {
            @Override
            public String toString(ProspectoTO object) {
                if (object != null) {
                    // Example: code P7, no email, mobile 555 and name Norte give "(P7)[][555]
                    // Norte".
                    return String.format("(%s)[%s][%s] %s", (object.getCodigo() != null ? object.getCodigo() : ""), (object.getEmail() != null ? object.getEmail() : ""), (object.getCelular() != null ? object.getCelular() : ""), object.getNombre());
                }
                return "";
            }

            @Override
            public ProspectoTO fromString(String string) {
                // Prospects are looked up by the same text that toString displays for them.
                return datasource.stream().filter(c -> toString(c).equals(string)).findFirst().orElse(null);
            }
        }, (c, n) -> {
            // Any of code, name, email or mobile containing the lowercased query selects the row;
            // null fields are skipped.
            return (c.getCodigo() != null && c.getCodigo().toLowerCase().contains(n.toLowerCase()))
                    || (c.getNombre() != null && c.getNombre().toLowerCase().contains(n.toLowerCase()))
                    || (c.getEmail() != null && c.getEmail().toLowerCase().contains(n.toLowerCase()))
                    || (c.getCelular() != null && c.getCelular().toLowerCase().contains(n.toLowerCase()));
        }, buildProspectoColumns());
    }

    /**
     * Supplier lookup shown as "[RFC] razón social"; fromString returns the first supplier whose
     * RFC contains the text, case-sensitive, or null.
     */
    public static void configureProveedoresAutocomplete(final LabeledAutoComplete<ProveedorVO> control, ObservableList<ProveedorVO> datasource, ObjectProperty<ProveedorVO> model) {
        control.bind(datasource, model, new StringConverter<ProveedorVO>() {
            @Override
            public String toString(ProveedorVO object) {
                if (object != null) {
                    return String.format("[%s] %s", object.getRfc(), object.getRazonSocial());
                }
                return "";
            }

            @Override
            public ProveedorVO fromString(String string) {
                return datasource.stream().filter(c -> c.getRfc().contains(string)).findFirst().orElse(null);
            }
        }, (c, n) -> {
            // RFC is tested first, then code and razón social, each after a null check and with
            // both sides lowercased.
            return (c.getRfc() != null && c.getRfc().toLowerCase().contains(n.toLowerCase()))
                    || (c.getCodigo() != null && c.getCodigo().toLowerCase().contains(n.toLowerCase()))
                    || (c.getRazonSocial() != null && c.getRazonSocial().toLowerCase().contains(n.toLowerCase()));
        }, buildProveedorColumns());
    }

    /**
     * Sale-product lookup over an in-memory list. fromString always returns null, so text is never
     * converted back into a product.
     */
    public static void configureProductosVenta(final LabeledAutoComplete<ProductoVentaVO> control, ObservableList<ProductoVentaVO> datasource, ObjectProperty<ProductoVentaVO> model) {
        control.bind(datasource, model, new StringConverter<ProductoVentaVO>() {
            @Override
            public String toString(ProductoVentaVO object) {
                if (object != null) {
                    // A null code is written as empty, e.g. "[] Tornillo".
                    return String.format("[%s] %s", ((object.getCodigo() != null) ? object.getCodigo() : ""), object.getProducto());
                }
                return "";
            }

            @Override
            public ProductoVentaVO fromString(String s) {
                return null;
            }
        }, (ProductoVentaVO vo, String str) -> {
            // As in productoBaseComparator, the barcode is null-checked here, so a product
            // without a barcode simply does not match on it.
            return vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                    || vo.getProducto().toLowerCase().contains(str.toLowerCase())
                    || (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase()));
        }, buildProductoColumns());
    }

    /**
     * Uses the product list cached for sales, with no callback.
     */
    public static void configureProductosBase(final LabeledAutoComplete<ProductoBase> control, ObjectProperty<ProductoBase> model) {
        configureProductosBase(control, CacheProductos.INSTANCE.getProductosBaseParaVenta(), model, null);
    }

    /**
     * Uses the same cached list, with a callback.
     */
    public static void configureProductosBase(final LabeledAutoComplete<ProductoBase> control, ObjectProperty<ProductoBase> model, Action callback) {
        configureProductosBase(control, CacheProductos.INSTANCE.getProductosBaseParaVenta(), model, callback);
    }

    /**
     * Uses the list the caller passes in, with no callback.
     */
    public static void configureProductosBase(final LabeledAutoComplete<ProductoBase> control, List<ProductoBase> datasource, ObjectProperty<ProductoBase> model) {
        configureProductosBase(control, datasource, model, null);
    }

    /**
     * Every overload ends here. The list is bound with ProductoBaseCbxConverter,
     * productoBaseComparator and the four base columns, and a Refrescar context item rebuilds the
     * data.
     */
    public static void configureProductosBase(final LabeledAutoComplete<ProductoBase> control, List<ProductoBase> datasource, ObjectProperty<ProductoBase> model, Action callback) {

        control.bind(datasource, model, new ProductoBaseCbxConverter(), productoBaseComparator(), buildProductoBaseColumns());
        // Refrescar reloads the PRODUCTOS_VENTA model in the cache first, so the refill reads
        // fresh data, then empties the bound list and refills it; the list passed in must
        // therefore accept clear and addAll.
        control.setContextOptions(new MenuItem[]{new EasyMenuItem("Refrescar", e -> {
            CacheProductos.INSTANCE.reload(Models.PRODUCTOS_VENTA);
            datasource.clear();
            datasource.addAll(CacheProductos.INSTANCE.getProductosBaseParaVenta());
        })});
        // With a null callback the control's callback is left as it was; otherwise it is set with
        // the flag true.
        if (callback != null) {
            control.setCallback(callback, true);
        }
    }

    /**
     * Lazy product lookup for LabeledAutoComplete2: dsGenerator returns rows for the typed text,
     * and each grid row gets three action buttons. listaPrecioId is used only when loading
     * substitute products.
     */
    public static void configureProductosBasePE(final LabeledAutoComplete2<ProductoBasePE> control, String autoCompleteConfiguration, Function<String, List<ProductoBasePE>> dsGenerator, ObjectProperty<ProductoBasePE> model, Action callback, Function<ProductoBasePE, String> descriptionGetter, int listaPrecioId) {
        // The trigger mode is read as an integer from the session configuration entry named by
        // autoCompleteConfiguration, mapped through TriggerMode.fromValue and set before binding.
        control.setTriggerMode(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.fromValue(SessionHelper.getConfiguracionAsInt(autoCompleteConfiguration)));

        // Base columns plus three button columns: other stock, substitutes and image
        TableColumn<ProductoBasePE, ?>[] cols = buildProductoBasePEColumns();
        // Arrays.copyOf keeps the seven data columns and adds three null slots at indices 7, 8 and
        // 9, filled below. cols itself stays without buttons, so the substitutes selector reuses
        // it.
        TableColumn<ProductoBasePE, ?>[] colss = Arrays.copyOf(cols, cols.length + 3);

        // Opens ExistenciasDialog for the row's product id and blocks until it closes; the row is
        // returned unchanged.
        colss[colss.length - 3] = TableViewHelper.generateButtonColumn("Otras Existencias", FontAwesome.Glyph.BOOK, (o, integer) -> {
            ExistenciasDialog dialog = new ExistenciasDialog(o.getIdProducto());
            dialog.showAndWait();
            return o;
        });
        // Fetches the cached substitutes for this product and shows them in a modal
        // LazyAutoCompleteSelector with the PE predicate and the plain columns, loaded through
        // LazyLoaders with the price list id. Prefix " ", minimum length 0 and the A_DEMANDA mode
        // are fixed here. The last argument is true for rows without substitutes.
        colss[colss.length - 2] = TableViewHelper.generateButtonColumn("Sustitutos", FontAwesome.Glyph.ARROWS_H, (o, integer) -> {

            List<ProductoBase> sustitutos = CacheProductos.INSTANCE.getSustitutos(o.getIdProducto());

            LazyAutoCompleteSelector.AutoCompleteSelectorBuilder<ProductoBasePE> abuilder = new LazyAutoCompleteSelector.AutoCompleteSelectorBuilder()
                    .setGenerator(LazyLoaders.productoPELoaderWithBases(sustitutos, listaPrecioId))
                    .setPrefix(" ")
                    .setPredicate(productoBasePEComparator())
                    .setCols(cols)
                    .setMinLength(0)
                    .setTriggerMode(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.A_DEMANDA)
                    .setDescriptionGetter(descriptionGetter);
            
            LazyAutoCompleteSelector<ProductoBasePE> selector = abuilder.build();
            Optional<ProductoBasePE> sel = selector.showAndWait();
            // A chosen substitute is written to the model and returned in place of the row; on
            // cancel the original row comes back.
            if(sel.isPresent()){
                model.set(sel.get());
                return sel.get();
            }

            return o;
        }, x -> !x.isTieneSustitutos());
        // Shows the product's image through ImagenHelper and returns the row; the last argument is
        // true for rows whose product has no image.
        colss[colss.length - 1] = TableViewHelper.generateButtonColumn("Imagen", FontAwesome.Glyph.FILE_PHOTO_ALT, (o, integer) -> {
            ImagenHelper.showImage(o.getIdProducto());
            return o;
        }, x -> !x.isTieneImagen());

        // Bound only after all ten columns are in place, with ProductoBaseCbxConverter on PE rows
        // and the PE comparator.
        control.bind(dsGenerator, model, new ProductoBaseCbxConverter(), productoBasePEComparator(), colss);

        if (callback != null) {
            control.setCallback(callback, true);
        }
        // The substitutes selector receives descriptionGetter even when it is null; only the main
        // control skips it in that case.
        if (descriptionGetter != null) {
            control.setDescriptionGetter(descriptionGetter);
        }
    }

    /**
     * Purchase-product variant of the same pattern: trigger mode from the session, then binding
     * with IProductoCbxConverter, productoCompraComparator and the purchase grid.
     */
    public static void configureProductosCompra(final LabeledAutoComplete2<ProductoCompra> control, String autoCompleteConfiguration, Function<String, List<ProductoCompra>> dsGenerator, ObjectProperty<ProductoCompra> model, Action callback, Function<ProductoCompra, String> descriptionGetter) {
        control.setTriggerMode(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.fromValue(SessionHelper.getConfiguracionAsInt(autoCompleteConfiguration)));

        control.bind(dsGenerator, model, new IProductoCbxConverter(), productoCompraComparator(), buildProductoCompraColumns());

        if (callback != null) {
            control.setCallback(callback, true);
        }
    }

    /**
     * Inventory variant of the same pattern, with ProductoInventarioVOCbxConverter,
     * productoInventarioComparator and the inventory grid.
     */
    public static void configureProductosInventario(final LabeledAutoComplete2<ProductoInventarioVO> control, String autoCompleteConfiguration, Function<String, List<ProductoInventarioVO>> dsGenerator, ObjectProperty<ProductoInventarioVO> model, Action callback, Function<ProductoInventarioVO, String> descriptionGetter) {
        control.setTriggerMode(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.fromValue(SessionHelper.getConfiguracionAsInt(autoCompleteConfiguration)));

        control.bind(dsGenerator, model, new ProductoInventarioVOCbxConverter(), productoInventarioComparator(), buildProductoInventarioColumns());

        if (callback != null) {
            control.setCallback(callback, true);
        }
    }

    /**
     * Category lookup with no callback.
     */
    public static void configureCategorias(final LabeledAutoComplete<TipoProductoTO> control, ObjectProperty<TipoProductoTO> model) {
        configureCategorias(control, model, null);
    }

    /**
     * Binds the cached category list, converting by gettipoProducto. Refrescar reloads CATEGORIAS
     * and then gives the control the list read after the reload, instead of editing the old list.
     */
    public static void configureCategorias(final LabeledAutoComplete<TipoProductoTO> control, ObjectProperty<TipoProductoTO> model, Action callback) {
        control.bind(CacheProductos.INSTANCE.getCategorias(), model, StringConverterUtil.createConverter(TipoProductoTO::gettipoProducto, CacheProductos.INSTANCE.getCategorias()), TipoProductoTO::gettipoProducto, buildCategoriaColumns());
        control.setContextOptions(new MenuItem[]{new EasyMenuItem("Refrescar", e -> {
            CacheProductos.INSTANCE.reload(Models.CATEGORIAS);
            control.setDataSource(CacheProductos.INSTANCE.getCategorias());
        })});
        if (callback != null) {
            control.setCallback(callback, true);
        }
    }

    /**
     * Seller lookup shown by full name. The filter matches key or full name, with null read as
     * empty and case ignored; for example, query "ven" matches key "VEN02".
     */
    public static void configureVendedorAutocomplete(final LabeledAutoComplete<VendedorTO> control, ObservableList<VendedorTO> datasource, ObjectProperty<VendedorTO> model) {
        control.bind(datasource, model, StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, datasource), (vo, str) -> {
            String clave = (vo.getClave() != null) ? vo.getClave() : "";
            String nombre = (vo.getNombreCompleto() != null) ? vo.getNombreCompleto() : "";
            return clave.toLowerCase().contains(str.toLowerCase())
                    || nombre.toLowerCase().contains(str.toLowerCase());
        }, buildVendedorColumns());
    }

    /**
     * Display and match text are both "nombre apellidoPaterno apellidoMaterno" from String.format,
     * which writes any null part as "null". Matching runs on the joined string, so a query that
     * spans two parts, such as "ana lo", can hit.
     */
    public static void configureColaboradorAutocomplete(final LabeledAutoComplete<Colaborador> control, ObservableList<Colaborador> datasource, ObjectProperty<Colaborador> model) {
        control.bind(datasource, model, StringConverterUtil.createConverter(colaborador -> colaborador != null ? String.format("%s %s %s", colaborador.getNombre(), colaborador.getApellidoPaterno(), colaborador.getApellidoMaterno()) : "", datasource), (vo, str) -> {

            String nombre = (String.format("%s %s %s", vo.getNombre(), vo.getApellidoPaterno(), vo.getApellidoMaterno()) != null) ? String.format("%s %s %s", vo.getNombre(), vo.getApellidoPaterno(), vo.getApellidoMaterno()) : "";
            return nombre.toLowerCase().contains(str.toLowerCase());
        }, buildColaboradorColumns());
    }

    /**
     * Purchase-order lookup displayed by folio through IVenta::getFolio, so OrdenCompraTO rows are
     * used as IVenta. The filter matches folio or reference, with null read as empty.
     */
    public static void configureOCAutocomplete(final LabeledAutoComplete<OrdenCompraTO> control, ObservableList<OrdenCompraTO> datasource, ObjectProperty<OrdenCompraTO> model) {
        control.bind(datasource, model, StringConverterUtil.createConverter(IVenta::getFolio, datasource), (vo, str) -> {
            String folio = (vo.getFolio() != null) ? vo.getFolio() : "";
            String referencia = (vo.getReferencia() != null) ? vo.getReferencia() : "";
            return folio.toLowerCase().contains(str.toLowerCase())
                    || referencia.toLowerCase().contains(str.toLowerCase());
        }, buildOCColumns());
    }

    /**
     * Warehouse lookup shown by name; the filter reads code and name without null checks, so both
     * must be set.
     */
    public static void configureAlmacenAutocomplete(final LabeledAutoComplete<AlmacenTO> control, ObservableList<AlmacenTO> datasource, ObjectProperty<AlmacenTO> model) {
        control.bind(datasource, model, StringConverterUtil.createConverter(AlmacenTO::getNombre, datasource), (AlmacenTO vo, String str) -> {
            return vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                    || vo.getNombre().toLowerCase().contains(str.toLowerCase());
        }, buildAlmacenColumns());
    }

    /**
     * Catalog-product match on code and name only, ignoring case; neither field is null-checked.
     */
    public static BiFunction<ProductoCatalogoVO, String, Boolean> getProdCatComparator() {
        return (vo, str) -> {
            return vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                    || vo.getProducto().toLowerCase().contains(str.toLowerCase());
        };
    }

    /**
     * Inventory match on code and name, without the barcode test of productoInventarioComparator.
     */
    public static BiFunction<ProductoInventarioVO, String, Boolean> getProdInvComparator() {
        return (vo, str) -> {
            return vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                    || vo.getProducto().toLowerCase().contains(str.toLowerCase());
        };
    }

    /**
     * Matches the key or description of a CSClaveProdServVO, ignoring case; both must be non-null.
     */
    public static BiFunction<CSClaveProdServVO, String, Boolean> claveMaterialPeligrosoComparator() {
        return (vo, str) -> vo.getClave().toLowerCase().contains(str.toLowerCase())
                || vo.getDescripcion().toLowerCase().contains(str.toLowerCase());
    }

    /**
     * Contact match: the first name must be non-null, and a null surname is skipped.
     */
    public static BiFunction<ContactoTO, String, Boolean> getContactoComparator() {
        return (vo, str) -> vo.getNombre().toLowerCase().contains(str.toLowerCase())
                || (vo.getApellidoPaterno() != null && vo.getApellidoPaterno().toLowerCase().contains(str.toLowerCase()))
                || (vo.getApellidoMaterno() != null && vo.getApellidoMaterno().toLowerCase().contains(str.toLowerCase()));
    }

    /**
     * Vehicle match on plates, which must be set, or on engine number, where null is read as
     * empty.
     */
    public static BiFunction<VehiculoClienteVO, String, Boolean> getVehiculoComparator() {
        return (vo, str) -> vo.getPlacas().toLowerCase().contains(str.toLowerCase())
                || Objects.toString(vo.getNoMotor(), "").toLowerCase().contains(str.toLowerCase());
    }

    /**
     * Lazy sale-product lookup backed by the product service rather than a list. The service bean
     * is fetched once at setup; each query builds a new filter from the typed text and the
     * category selected at that moment.
     */
    public static void configureLazyProductosVenta(final LabeledLazyAutoComplete<ProductoVentaVO> producto, ObjectProperty<ProductoVentaVO> productoProperty, ObjectProperty<TipoProductoTO> categoria) {

        IProductoService productoService = BeanUtil.getBean(IProductoService.class);
        producto.bind(pre -> {
            FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
            // categoria.get() is read inside the generator, so a category picked after setup still
            // narrows the next search; with none selected, no category filter is set.
            if (categoria.get() != null) {
                search.setIdTipoProducto(categoria.get().getidTipoProducto());
            }
            search.setBusquedaCompuesta(pre);
            // The warehouse id comes from the session's branch at query time, and the call's last
            // argument is fixed at 0.
            return productoService.getVentaProductos(search, SessionHelper.getSucursal().getIdAlmacen(), 0);
        }, productoProperty, new StringConverter<ProductoVentaVO>() {
            @Override
            public String toString(ProductoVentaVO object) {
                if (object != null) {
                    return String.format("[%s] %s", ((object.getCodigo() != null) ? object.getCodigo() : ""), object.getProducto());
                }
                return "";
            }

            // As in configureProductosVenta, text is never converted back into a product.
            @Override
            public ProductoVentaVO fromString(String s) {
                return null;
            }
        }, (ProductoVentaVO vo, String str) -> {
            // The barcode is null-checked here, the same as in configureProductosVenta.
            return vo.getCodigo().toLowerCase().contains(str.toLowerCase())
                    || vo.getProducto().toLowerCase().contains(str.toLowerCase())
                    || (vo.getCodigoBarras() != null && vo.getCodigoBarras().toLowerCase().contains(str.toLowerCase()));
        }, buildProductoColumns());

    }

    /**
     * Month lookup whose display text is getMes(); this bind overload takes no filter predicate.
     */
    public static void configureReportesMesAutocomplete(final LabeledAutoComplete<MesReporte> control, ObservableList<MesReporte> datasource, ObjectProperty<MesReporte> model) {
        control.bind(datasource, model, MesReporte::getMes, buildReporteMesColumns());
    }

    /**
     * Multi-select month lookup that writes into an ObservableList model. toString shows getMes();
     * fromString returns the first entry whose getValue() equals the text, or null.
     */
    public static void configureReportesMesAutocompleteMultiple(final LabeledAutoCompleteMultiple<MesReporte> control, ObservableList<MesReporte> datasource, ObservableList<MesReporte> model) {
        control.bind(datasource, model, new StringConverter<MesReporte>() {
            @Override
            public String toString(MesReporte object) {
                return object.getMes();
            }

            @Override
            public MesReporte fromString(String string) {

                return datasource.stream().filter(x -> x.getValue().equals(string)).findFirst().orElse(null);

            }

        }, buildReporteMesColumns());
    }

    /**
     * Tax-regime lookup displayed as "[nombre] descripcion"; fromString needs the bare nombre with
     * an exact, case-sensitive match, not the displayed text.
     */
    public static void configureRegimenAutocomplete(final LabeledAutoComplete<RegimenFiscalTO> control, ObservableList<RegimenFiscalTO> datasource, ObjectProperty<RegimenFiscalTO> model) {
        control.bind(datasource, model, new StringConverter<RegimenFiscalTO>() {
            @Override
            public String toString(RegimenFiscalTO object) {
                if (object != null) {
                    return String.format("[%s] %s", object.getNombre(), object.getDescripcion());
                }
                return "";
            }

            @Override
            public RegimenFiscalTO fromString(String string) {
                return datasource.stream().filter(c -> c.getNombre().equals(string)).findFirst().orElse(null);
            }
        }, (c, n) -> {
            // Both fields are lowercased without null checks, so every regime must have a name and
            // a description.
            return (c.getDescripcion().toLowerCase().contains(n.toLowerCase()))
                    || (c.getNombre().toLowerCase().contains(n.toLowerCase()));
        }, new TableColumn[]{new ColumnBuilder("Nombre", "nombre").width(100d).build(), new ColumnBuilder("Descripción", "descripcion").width(200d).build()});
    }

    /**
     * Price-list lookup shown as "[id] name". The id is matched as decimal text: for id 12, the
     * queries "1", "2" and "12" all match, and lowercasing the query does not change digits.
     */
    public static void configureListasPrecioAutoComplete(final LabeledAutoComplete<ListaPrecioTO> control, ObservableList<ListaPrecioTO> datasource, ObjectProperty<ListaPrecioTO> model) {
        control.bind(datasource, model, StringConverterUtil.createConverter(x -> String.format("[%s] %s", x.getIdListaPrecio(), x.getNombre()), datasource), (c, n) -> {
            return (c.getNombre().toLowerCase().contains(n.toLowerCase()))
                    || (String.valueOf(c.getIdListaPrecio()).contains(n.toLowerCase()));
        }, new TableColumn[]{new ColumnBuilder("Id", "idListaPrecio").width(100d).build(), new ColumnBuilder("Nombre", "nombre").width(200d).build()});
    }

    /**
     * Multi-select status filter shown by getNombre() with a single Nombre column; no filter
     * predicate is passed.
     */
    public static void configureEstatusFiltroAutoCompleteMultiple(final LabeledAutoCompleteMultiple<EstatusDocumentoAdmin> control, ObservableList<EstatusDocumentoAdmin> datasource, ObservableList<EstatusDocumentoAdmin> model) {
        control.bind(datasource, model, StringConverterUtil.createConverter(x -> String.format("%s", x.getNombre()), datasource), new TableColumn[]{new ColumnBuilder("Nombre", "nombre").width(200d).build()});
    }

    /**
     * Employee lookup displayed as the three name parts joined by spaces. fromString matches the
     * first name alone, exactly, and returns the first hit or null.
     */
    public static void configureEmpleadoAutocomplete(final LabeledAutoComplete<ResultadoBusquedaEmpleadoVO> control, ObservableList<ResultadoBusquedaEmpleadoVO> datasource, ObjectProperty<ResultadoBusquedaEmpleadoVO> model) {
        control.bind(datasource, model, new StringConverter<ResultadoBusquedaEmpleadoVO>() {
            @Override
            public String toString(ResultadoBusquedaEmpleadoVO object) {
                if (object != null) {
                    return String.format("%s %s %s", object.getNombre(), object.getApellidoPaterno(), object.getApellidoMaterno());
                }
                return "";
            }

            @Override
            public ResultadoBusquedaEmpleadoVO fromString(String string) {
                return datasource.stream().filter(c -> c.getNombre().equals(string)).findFirst().orElse(null);
            }
        }, (c, n) -> {
            // The name and paternal surname must not be null. A missing maternal surname is skipped.
            return (c.getNombre().toLowerCase().contains(n.toLowerCase()))
                    || (c.getApellidoPaterno().toLowerCase().contains(n.toLowerCase())
                    || (c.getApellidoMaterno() != null && c.getApellidoMaterno().toLowerCase().contains(n.toLowerCase())));
        }, new TableColumn[]{new ColumnBuilder("Nombre", "nombre").width(150d).build(),
                new ColumnBuilder("A.Paterno", "apellidoPaterno").width(150d).build(),
            new ColumnBuilder("A.Materno", "apellidoMaterno").width(150d).build()});

    }

}
