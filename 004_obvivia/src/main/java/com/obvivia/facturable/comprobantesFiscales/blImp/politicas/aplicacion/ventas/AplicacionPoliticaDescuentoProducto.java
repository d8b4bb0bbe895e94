/*
 * Turns a policy into a gift line whose quantity depends on how far the trigger measure exceeds
 * the disparador. Unlike the other sales policies it requires the cantidad or monto to be strictly
 * greater than the threshold. getValorDescuentoProducto builds a REGALO_PRODUCTO line, attaches it
 * to the result and, when valor2 names a product that getterProductoRegalo can find, prices the
 * gift line from that product. The discount is that product's price times the number of promotions
 * times valor.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.ventas;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaDetalleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoVenta;
import com.obvivia.facturable.empresa.to.PoliticaTO;

import java.math.BigDecimal;
import java.util.function.Function;

public class AplicacionPoliticaDescuentoProducto implements IAplicacionPoliticaDescuento {

    private final PoliticaTO politica;
     private final Function<Integer, ProductoVentaVO> getterProductoRegalo;

    public AplicacionPoliticaDescuentoProducto(PoliticaTO politica, Function<Integer, ProductoVentaVO> getterProductoRegalo) {
        this.politica = politica;
        this.getterProductoRegalo = getterProductoRegalo;
    }

    @Override
    public DescuentoPoliticaVO calcularDescuentoPolitica(IVPartida<?> totales) {

        DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();

        if (politica.getTipoDisparador() == TipoDisparadorPolitica.CANTIDAD) {
            // With disparador 3, a cantidad of exactly 3 gives no gift because the test is > 0.
            if (totales.getCantidad().compareTo(politica.getDisparador()) > 0) {
                resultado = getValorDescuentoProducto(totales.getCantidad(), politica.getDisparador(), politica.getValor(), totales.getCantidad(), politica.getValor2());
            }
        } else if (politica.getTipoDisparador() == TipoDisparadorPolitica.MONTO) {
            if (totales.getMonto().compareTo(politica.getDisparador()) > 0) {
                // Under MONTO the monto is passed as the cantidad argument, so the number of
                // promotions is counted from money and not from units.
                resultado = getValorDescuentoProducto(totales.getMonto(), politica.getDisparador(), politica.getValor(), totales.getCantidad(), politica.getValor2());
            }
        }
        return resultado;
    }

    private DescuentoPoliticaVO getValorDescuentoProducto(BigDecimal cantidad, BigDecimal disparador, BigDecimal valor, BigDecimal cantidadTotal, int idProductoRegalo) {

        DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();
        // Each promotion takes disparador + 1 units, and the cast truncates the quotient. Example:
        // cantidad 7 with disparador 2 gives 7 / 3 = 2.33, so 2 promotions.
        int numPromociones = (int) (cantidad.doubleValue() / (disparador.doubleValue() + 1));

        // The gift line starts with zero price and zero discount, and those values remain if no
        // gift product is resolved.
        VentaPartidaVO productoRegalo = new VentaPartidaVO();
        productoRegalo.setCantidad(new BigDecimal(numPromociones));
        productoRegalo.setDescuentoPolitica(BigDecimal.ZERO);
        productoRegalo.setPrecio(BigDecimal.ZERO);
        productoRegalo.setTipoVenta(TipoVenta.REGALO_PRODUCTO);

        // The gift line is added before the product lookup, so it is attached even when valor2 is
        // not positive or the product is missing.
        resultado.getProductosRegalo().add(new DescuentoPoliticaDetalleVO(cantidadTotal, productoRegalo));

        // A valor2 of zero or less leaves the gift line without a product id and the discount
        // unset.
        if (idProductoRegalo > 0) {
            productoRegalo.setProductoId(idProductoRegalo);

            ProductoVentaVO producto = getterProductoRegalo.apply(idProductoRegalo);

            if (producto != null) {
                // Example: product price 50, 2 promotions and valor 1 give a discount of 50 * (2 *
                // 1) = 100.
                resultado.setDescuento(producto.getPrecio().multiply((new BigDecimal(numPromociones)).multiply(valor)));
                // The gift line's descuentoPolitica is set equal to its unit price.
                productoRegalo.setDescuentoPolitica(producto.getPrecio());
                productoRegalo.setPrecio(producto.getPrecio());
                productoRegalo.setProducto(producto);
            }
        }

        return resultado;
    }
}
