/*
 * Presents one ProductoVentaVO, a product line of a sale, as JavaFX text properties and a picture
 * for a detail view. setProducto formats price and amount to pay with the money format and copies
 * name, category, code and description. The picture is read only from the product's own image
 * name, with no placeholder. A null product clears every property to empty text. Before any
 * product is set, the text properties hold runs of spaces.
 */
package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.image.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VentaProductoDetalleModel implements BaseModel {
    private final static Logger logger = LoggerFactory.getLogger( VentaProductoDetalleModel.class );

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    private ProductoVentaVO producto;

    /**
     * The initial value is a run of spaces rather than empty text, unlike what clear later sets.
     */
    private final StringProperty nombre = new SimpleStringProperty("              ");
    private final StringProperty categoria = new SimpleStringProperty("              ");
    private final StringProperty precio = new SimpleStringProperty("              ");
    private final StringProperty total = new SimpleStringProperty("              ");
    private final StringProperty codigo = new SimpleStringProperty("              ");
    private final StringProperty descripcion = new SimpleStringProperty("              ");
    private final ObjectProperty<Image> foto = new SimpleObjectProperty<>();

    @Override
    public void initialize() {

    }

    public ProductoVentaVO getProducto() {
        return producto;
    }

    /**
     * Stores the line and copies its fields; passing null goes through clear.
     */
    public void setProducto(ProductoVentaVO producto) {
        this.producto = producto;
        if ( producto != null ) {
            nombre.set( producto.getProducto() );
            if ( producto.getTipoProducto() != null) {
                // The category text comes from the product type object, and is only written when
                // that object exists, so the previous category remains otherwise.
                categoria.set(producto.getTipoProducto().gettipoProducto());
            }
            // Shows the unit price and the amount to pay, both in the money format.
            precio.set(Formatter.MONEY_FORMAT.format(producto.getPrecio()));
            total.set(Formatter.MONEY_FORMAT.format(producto.getAPagar() ));
            codigo.set( producto.getCodigo() );
            descripcion.set(producto.getDescripcion());
            // A null or empty image name sets the picture to null; otherwise the file is read from
            // the session's ASSETS repository and scaled to 100x100 without ratio or smoothing.
            if ( producto.getImagen() != null && !producto.getImagen().isEmpty() ) {
                try {
                    foto.set(new Image(Storage.getInstance()
                            .getFile(
                                    new StorageRequest(
                                            SessionHelper.getDbSession(),
                                            Repository.ASSETS
                                    )
                                            .setFileName(producto.getImagen())
                            )
                            , 100, 100, false, false));
                } catch (StorageException ioe) {
                    // Only logged; the picture keeps its previous value.
                    logger.error("No se pudo cargar la imagen del producto", ioe);
                }
            } else {
                foto.set(null);
            }
        } else {
            clear();
        }
    }

    /**
     * Sets every text property to empty text instead of null and drops the picture.
     */
    public void clear() {
        nombre.set("");
        categoria.set("");
        precio.set("");
        total.set("");
        codigo.set("");
        descripcion.set("");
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

    public String getDescripcion() {
        return descripcion.get();
    }

    public StringProperty descripcionProperty() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion.set(descripcion);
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

    public String getTotal() {
        return total.get();
    }

    public StringProperty totalProperty() {
        return total;
    }

    public void setTotal(String total) {
        this.total.set(total);
    }
}
