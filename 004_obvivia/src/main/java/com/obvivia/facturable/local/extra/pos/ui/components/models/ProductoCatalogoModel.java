/*
 * Adapts one ProductoBasePE for a catalogue display by copying its fields into JavaFX properties
 * that views can bind to. Calling setProducto is what fills the model: name, category, price,
 * stock and code are turned into display text, and a 100x100 picture is loaded through Storage.
 * Passing null clears the display properties instead. The model also holds a quantity property
 * that starts at one and goes back to one on every setProducto call.
 */
package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBasePE;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utilis.Formatter;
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

public class ProductoCatalogoModel implements BaseModel {
    private final static Logger logger = LoggerFactory.getLogger( ProductoCatalogoModel.class );

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    private ProductoBasePE producto;

    private final StringProperty nombre = new SimpleStringProperty();
    private final StringProperty categoria = new SimpleStringProperty();
    private final StringProperty precio = new SimpleStringProperty();
    private final StringProperty existencia = new SimpleStringProperty();
    private final StringProperty codigo = new SimpleStringProperty();
    private final ObjectProperty<Image> foto = new SimpleObjectProperty<>();
    /**
     * Starts at BigDecimal.ONE and has no setter, so views change it only through
     * cantidadProperty; setProducto puts it back to one for each new product.
     */
    private final ObjectProperty<BigDecimal> cantidad = new SimpleObjectProperty<>(BigDecimal.ONE);

    @Override
    public void initialize() {

    }

    public ProductoBasePE getProducto() {
        return producto;
    }

    /**
     * Resets the quantity first, so even a null product leaves cantidad at one; the other
     * properties are then filled from the product or cleared.
     */
    public void setProducto(ProductoBasePE producto) {
        cantidad.set(BigDecimal.ONE);
        this.producto = producto;
        if ( producto != null ) {
            // Prefixes the code in brackets: code "A01" with name "Cafe" shows as "[A01] Cafe".
            nombre.set( String.format("[%s] %s",producto.getCodigo(),producto.getProducto() ));
            categoria.set(producto.getTipoProducto());
            // A missing price gives a null text, not a formatted zero.
            if ( producto.getPrecio() != null) {
                precio.set(Formatter.MONEY_FORMAT.format( producto.getPrecio()));
            } else {
                precio.set(null);
            }
            // Stock follows the same rule as price, using the plain decimal format instead of the
            // money format.
            if ( producto.getExistencia() != null ) {
                existencia.set( Formatter.DECIMAL_FORMAT.format( producto.getExistencia() ) );
            } else {
                existencia.set(null);
            }
            codigo.set( producto.getCodigo() );


            // The picture name comes from the product cache by product id, not from the product
            // object itself.
            String iurl = CacheProductos.INSTANCE.getImagen( producto.getIdProducto() );

            try {
                // With no cached name, a fixed placeholder picture is read from the REPORTS
                // repository using a request built from an empty string.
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
                    // Product pictures live in the ASSETS repository of the current database
                    // session; both branches scale the picture to 100x100 without keeping the
                    // aspect ratio and without smoothing.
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
                // On a storage failure foto keeps whatever picture it held before, while the text
                // properties already show the new product.
                logger.error("No se pudo cargar la imagen del producto", ex );
            }
        } else {
            clear();
        }
    }

    /**
     * Only the name, category, price, code and picture are nulled here; existencia and cantidad
     * are not touched.
     */
    public void clear() {
        nombre.set(null);
        categoria.set(null);
        precio.set(null);
        codigo.set(null);
        foto.set(null);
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

    public String getPrecio() {
        return precio.get();
    }

    public StringProperty precioProperty() {
        return precio;
    }

    public void setPrecio(String precio) {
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

    public String getExistencia() {
        return existencia.get();
    }

    public StringProperty existenciaProperty() {
        return existencia;
    }

    public BigDecimal getCantidad() {
        return cantidad.get();
    }

    public ObjectProperty<BigDecimal> cantidadProperty() {
        return cantidad;
    }
}
