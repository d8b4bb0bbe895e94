/*
 * Static factories that build ready-made TableColumn arrays for the POS selection tables: clients,
 * products, catalog entries, categories, warehouses, registers, sale folios and comandas. Each
 * column comes from ColumnBuilder with a header and a width. It is either tied to a named field or
 * given a getter lambda that computes the cell text, often through Formatter for money, decimals
 * or date-time. Callers add the returned array to a table's columns, and array order becomes
 * column order, as ProductoBaseSelector does.
 */
package com.obvivia.facturable.local.extra.pos.ui.helpers;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.extra.pos.domain.Comanda;

import javafx.scene.control.TableColumn;

public class CommonSelectors {

    /**
     * Two columns, for the rfc and razonSocial fields, 150 and 250 px wide. The raw types leave
     * the row type to the caller.
     */
    public static TableColumn[] buildClienteColumns() {
        TableColumn rfcColumn = new ColumnBuilder("RFC", "rfc")
                .width(150.0)
                .build();
        TableColumn rsColumn = new ColumnBuilder("Razon Social", "razonSocial")
                .width(250.0)
                .build();
        return new TableColumn[]{rfcColumn, rsColumn};
    }

    /**
     * Five columns, 880 px wide in total (150+330+200+100+100). Price and stock are rendered as
     * formatted text.
     */
    public static TableColumn[] buildProductoColumns() {
        TableColumn<ProductoVentaVO, String> coColumn = new ColumnBuilder<ProductoVentaVO, String>("Codigo")
                .getter((x) -> {
                    return x.getCodigo();
                })
                .width(150.0)
                .build();
        TableColumn<ProductoVentaVO, String> prColumn = new ColumnBuilder<ProductoVentaVO, String>("Producto")
                .getter((x) -> {
                    return x.getProducto();
                })
                .width(330.0)
                .build();
        TableColumn<ProductoVentaVO, String> caColumn = new ColumnBuilder<ProductoVentaVO, String>("Categoría")
                .getter((x) -> {
                    // The category name is read through the object that getTipoProducto returns.
                    return x.getTipoProducto().gettipoProducto();
                })
                .width(200.0)
                .build();
        TableColumn<ProductoVentaVO, String> preColumn = new ColumnBuilder<ProductoVentaVO, String>("Precio")
                .getter((x) -> {
                    // Price is formatted with Formatter.MONEY_FORMAT, so the cell value is a
                    // String, not a number.
                    return Formatter.MONEY_FORMAT.format(x.getPrecio());
                })
                .width(100.0)
                .build();
        TableColumn<ProductoVentaVO, String> exColumn = new ColumnBuilder<ProductoVentaVO, String>("Existencia")
                .getter((x) -> {
                    return Formatter.DECIMAL_FORMAT.format(x.getExistencia());
                })
                .width(100.0)
                .build();
        return new TableColumn[]{coColumn, prColumn, caColumn, preColumn, exColumn};
    }

    /**
     * Same layout as buildProductoColumns but typed for ProductoBasePE. The ProductoBase method
     * references compile because ProductoBasePE is a ProductoBase.
     */
    public static TableColumn<ProductoBasePE, ?>[] buildProductoBaseColumns() {
        TableColumn<ProductoBasePE, String> coColumn = new ColumnBuilder<ProductoBasePE, String>("Código")
                .getter(ProductoBase::getCodigo)
                .width(150.0)
                .build();
        TableColumn<ProductoBasePE, String> prColumn = new ColumnBuilder<ProductoBasePE, String>("Producto")
                .getter(ProductoBase::getProducto)
                .width(330.0)
                .build();
        // Here getTipoProducto already yields the category text, unlike in the product sale rows.
        TableColumn<ProductoBasePE, String> caColumn = new ColumnBuilder<ProductoBasePE, String>("Categoria")
                .getter(ProductoBase::getTipoProducto)
                .width(200.0)
                .build();
        TableColumn<ProductoBasePE, String> preColumn = new ColumnBuilder<ProductoBasePE, String>("Precio")
                .getter((x) -> {
                    return Formatter.MONEY_FORMAT.format(x.getPrecio());
                })
                .width(100.0)
                .build();
        TableColumn<ProductoBasePE, String> exColumn = new ColumnBuilder<ProductoBasePE, String>("Existencia")
                .getter((x) -> {
                    return Formatter.DECIMAL_FORMAT.format(x.getExistencia());
                })
                .width(100.0)
                .build();
        // The array is created from the raw TableColumn type because Java cannot directly create
        // arrays of a parameterized type.
        return new TableColumn[]{coColumn, prColumn, caColumn, preColumn, exColumn};
    }

    /**
     * Narrower two-column layout for catalog entries: code at 100 px and product at 200 px.
     */
    public static TableColumn[] buildProductoCatColumns() {
        TableColumn<ProductoCatalogoVO, String> coColumn = new ColumnBuilder<ProductoCatalogoVO, String>("Codigo")
                .getter((x) -> {
                    return x.getCodigo();
                })
                .width(100.0)
                .build();
        TableColumn<ProductoCatalogoVO, String> prColumn = new ColumnBuilder<ProductoCatalogoVO, String>("Producto")
                .getter((x) -> {
                    return x.getProducto();
                })
                .width(200.0)
                .build();
        return new TableColumn[]{coColumn, prColumn};
    }

    /**
     * A single category column showing gettipoProducto.
     */
    public static TableColumn[] buildCategoriaColumns() {
        TableColumn<TipoProductoTO, String> prColumn = new ColumnBuilder<TipoProductoTO, String>("Categoria")
                .getter((x)->{
                    return x.gettipoProducto();
                })
                .width(200.0)
                .build();
        return new TableColumn[]{prColumn};
    }
    
    /**
     * Warehouse columns tied to the idAlmacen and nombre fields.
     */
    public static TableColumn[] buildAlmacenColumns() {
        TableColumn rfcColumn = new ColumnBuilder("Id", "idAlmacen")
                .width(150.0)
                .build();
        TableColumn rsColumn = new ColumnBuilder("Nombre", "nombre")
                .width(250.0)
                .build();
        return new TableColumn[]{rfcColumn, rsColumn};
    }

    /**
     * Register columns: a 50 px id and a 200 px name.
     */
    public static TableColumn[] buildCajaColumns() {
        return new TableColumn[]{
            new ColumnBuilder("Id", "id").width(50.0).build(),
            new ColumnBuilder("Nombre", "nombre").width(200.0).build()
        };
    }   
    
    /**
     * Folio and fecha come straight from fields, and the total is formatted as money through a
     * getter.
     */
    public static TableColumn[] buildFoliosPosColumns() {
        return new TableColumn[] {
            new ColumnBuilder<PosVentaVO, String>("Folio", "folio").width(150.0).build(),
            new ColumnBuilder<PosVentaVO, String>("Fecha", "fecha").width(250.0).build(),
            new ColumnBuilder<PosVentaVO, String>("Total").getter((x)->{return Formatter.MONEY_FORMAT.format(x.getTotal());}).width(250.0).build()
        };
    }

    /**
     * Same three columns as buildFoliosPosColumns, used for sale header rows.
     */
    public static TableColumn[] buildFoliosPosEncabezadosColumns() {
        return new TableColumn[] {
            new ColumnBuilder<PosVentaEncabezadoVO, String>("Folio", "folio").width(150.0).build(),
            new ColumnBuilder<PosVentaEncabezadoVO, String>("Fecha", "fecha").width(250.0).build(),
            new ColumnBuilder<PosVentaEncabezadoVO, String>("Total").getter((x)->{return Formatter.MONEY_FORMAT.format(x.getTotal());}).width(250.0).build()
        };
    }
    
    /**
     * Every value is read through getVenta(), so each Comanda row needs its sale set. The date is
     * formatted with DATETIME_FORMAT.
     */
    public static TableColumn[] buildComandasColumns() {
        return new TableColumn[] {
            new ColumnBuilder<Comanda, String>("Folio")
                    .getter((x)->{return x.getVenta().getFolio();})
                    .width(150.0)
                    .build(),
            new ColumnBuilder<Comanda, String>("Fecha")
                    .getter((x)->{return Formatter.DATETIME_FORMAT.format(x.getVenta().getFecha());})
                    .width(250.0)
                    .build(),
            new ColumnBuilder<Comanda, String>("Total")
                    .getter((x)->{return Formatter.MONEY_FORMAT.format(x.getVenta().getTotal());})
                    .width(250.0)
                    .build()
        };
    }
    
    /**
     * Same rfc and razonSocial columns and widths as buildClienteColumns.
     */
    public static TableColumn[] buildClienteBaseColumns() {
        TableColumn rfcColumn = new ColumnBuilder("RFC", "rfc")
                .width(150.0)
                .build();
        TableColumn rsColumn = new ColumnBuilder("Razon Social", "razonSocial")
                .width(250.0)
                .build();
        return new TableColumn[]{rfcColumn, rsColumn};
    }
}
