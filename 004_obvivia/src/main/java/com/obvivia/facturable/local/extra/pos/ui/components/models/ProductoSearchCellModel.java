/*
 * Holds one ProductoBasePE for a search result cell and exposes its fields as JavaFX properties
 * for binding. Unlike the catalogue model, price and stock stay as raw BigDecimal values and the
 * name is shown without the code, so any formatting is left to whatever binds to them. setProducto
 * fills every property and loads a 100x100 picture from Storage; a null product clears them all,
 * stock included. A cell reused for another product simply gets setProducto called again.
 */
package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.image.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductoSearchCellModel implements BaseModel {
    private final static Logger logger = LoggerFactory.getLogger( ProductoSearchCellModel.class );

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    private ProductoBasePE producto;

    private final StringProperty nombre = new SimpleStringProperty();
    private final StringProperty categoria = new SimpleStringProperty();
    private final ObjectProperty<BigDecimal> precio = new SimpleObjectProperty<>();
    private final ObjectProperty<BigDecimal> existencia = new SimpleObjectProperty<>();
    private final StringProperty codigo = new SimpleStringProperty();
    private final ObjectProperty<Image> foto = new SimpleObjectProperty<>();

    @Override
    public void initialize() {

    }

    public ProductoBasePE getProducto() {
        return producto;
    }

    /**
     * Stores the product and copies its fields; passing null goes through clear instead.
     */
    public void setProducto(ProductoBasePE producto) {
        this.producto = producto;
        if ( producto != null ) {
            nombre.set( producto.getProducto() );
            // Category is only written when the product has one, so a reused cell keeps the
            // previous product's category when the new one has none.
            if ( producto.getTipoProducto() != null) {
                categoria.set(producto.getTipoProducto());
            }
            // Price and stock are copied as they are, so a null price or stock on the product
            // becomes a null property value.
            precio.set(producto.getPrecio());
            existencia.set(producto.getExistencia());
            codigo.set( producto.getCodigo() );

            // The picture name is looked up in the product cache by product id.
            String iurl = CacheProductos.INSTANCE.getImagen(producto.getIdProducto());

            try {
                // A null or empty cached name falls back to the placeholder picture in the REPORTS
                // repository; otherwise the named file is read from the session's ASSETS
                // repository, scaled to 100x100 without ratio or smoothing.
                if ( iurl == null || iurl.isEmpty() ) {
                    foto.set(new Image(
                                Storage.getInstance()
                                    .getFile(
                                            new StorageRequest("")
                                                    .setRepository(Repository.REPORTS)
                                                    .setFileName("logoblank.png")

                                    )
                            , 100, 100, false, false)
                    );
                } else {
                    foto.set( new Image( 
                            Storage.getInstance()
                                    .getFile(  new StorageRequest(
                                            SessionHelper.getDbSession(),
                                            Repository.ASSETS
                                        )
                                        .setFileName(iurl )
                                    )
                            ,100,100, false,false) );
                }
            } catch ( StorageException ex ) {
                // The failure is only logged; foto keeps its earlier picture while the other
                // properties already show the new product.
                logger.error( "No se pudo cargar la imagen del producto", ex );
            }
        } else {
            clear();
        }
    }

    /**
     * Nulls all six display properties, existencia included.
     */
    public void clear() {
        nombre.set(null);
        categoria.set(null);
        precio.set(null);
        codigo.set(null);
        foto.set(null);
        existencia.set(null);
    }

    public String getNombre() {
        return nombre.get();
    }

    public StringProperty nombreProperty() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre.set(nombre);
    }

    public String getCategoria() {
        return categoria.get();
    }

    public StringProperty categoriaProperty() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria.set(categoria);
    }

    public BigDecimal getPrecio() {
        return precio.get();
    }

    public ObjectProperty<BigDecimal> precioProperty() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio.set(precio);
    }

    public String getCodigo() {
        return codigo.get();
    }

    public StringProperty codigoProperty() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo.set(codigo);
    }

    public Image getFoto() {
        return foto.get();
    }

    public ObjectProperty<Image> fotoProperty() {
        return foto;
    }

    public void setFoto(Image foto) {
        this.foto.set(foto);
    }

    public BigDecimal getExistencia() {
        return existencia.get();
    }

    public ObjectProperty<BigDecimal> existenciaProperty() {
        return existencia;
    }
}
