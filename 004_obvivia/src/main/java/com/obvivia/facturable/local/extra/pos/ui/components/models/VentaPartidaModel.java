package com.obvivia.facturable.local.extra.pos.ui.components.models;

import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utilis.Formatter;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * One sale row: the sale line it shows and the texts its labels bind to (quantity, unit price and
 * amount in the money format, description), written the same way VentaPartida writes them.
 */
public class VentaPartidaModel implements BaseModel {

    private VentaPartidaVO ventaProducto;

    private final StringProperty cantidad = new SimpleStringProperty();
    private final StringProperty precio = new SimpleStringProperty();
    private final StringProperty descripcion = new SimpleStringProperty();
    private final StringProperty monto = new SimpleStringProperty();

    /**
     * Nothing to prepare here: the texts are filled only by setVentaProducto.
     */
    @Override
    public void initialize() {

    }

    public VentaPartidaVO getVentaProducto() {
        return ventaProducto;
    }

    /**
     * Copies every label text from the line at this moment; later changes to the same VO don't
     * show until this runs again. A null line throws NullPointerException.
     */
    public void setVentaProducto(VentaPartidaVO ventaProducto) {
        this.ventaProducto = ventaProducto;
        cantidad.set(String.valueOf(ventaProducto.getCantidad()));
        // Price and amount use the shared money format, while quantity uses plain String.valueOf.
        precio.set(Formatter.MONEY_FORMAT.format(ventaProducto.getPrecio()));
        descripcion.set(ventaProducto.getDescripcion());
        monto.set(Formatter.MONEY_FORMAT.format(ventaProducto.getMonto()));
    }

    public StringProperty cantidadProperty() {
        return cantidad;
    }

    public StringProperty precioProperty() {
        return precio;
    }

    public StringProperty descripcionProperty() {
        return descripcion;
    }

    public StringProperty montoProperty() {
        return monto;
    }
}
