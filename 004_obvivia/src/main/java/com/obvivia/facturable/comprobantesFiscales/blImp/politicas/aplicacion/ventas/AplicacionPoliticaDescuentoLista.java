/*
 * Applies when the line's cantidad or monto reaches the policy's disparador, as the other sales
 * policies do, but the amount depends on product prices. The discount is the gap between the
 * line's unit price (monto divided by cantidad) and the price of the product returned by
 * getterProducto, multiplied by cantidad. It is zero when that product is not found or the line's
 * unit price is not above the product's price.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.ventas;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.function.Function;

public class AplicacionPoliticaDescuentoLista implements IAplicacionPoliticaDescuento {

    private final PoliticaTO politica;
    /**
     * Looks a product up by id; a null result makes the discount zero.
     */
    private final Function<Integer, ProductoVentaVO> getterProducto;

    public AplicacionPoliticaDescuentoLista(PoliticaTO politica, Function<Integer, ProductoVentaVO> getterProducto) {
        this.politica = politica;
        this.getterProducto = getterProducto;
    }

    @Override
    public DescuentoPoliticaVO calcularDescuentoPolitica(IVPartida<?> totales) {

        DescuentoPoliticaVO resultado = new DescuentoPoliticaVO();
        boolean aplica = false;

        if (this.politica.getTipoDisparador() == TipoDisparadorPolitica.CANTIDAD) {
            if (totales.getCantidad().compareTo(politica.getDisparador()) >= 0) {
                aplica = true;
            }
        } else if (this.politica.getTipoDisparador() == TipoDisparadorPolitica.MONTO) {
            if (totales.getMonto().compareTo(politica.getDisparador()) >= 0) {
                aplica = true;
            }
        }

        if (aplica) {
            // The policy's valor is truncated to an int before it is passed on.
            resultado.addDescuento(getPrecioFromListaPrecioProducto(
                        politica.getValor().intValue(), 
                        totales.getProductoId(),totales));
        }

        return resultado;
    }
    
    private BigDecimal getPrecioFromListaPrecioProducto(int idListaPrecio, int idProducto, IVPartida totales) {
        
        ProductoVentaVO producto = getterProducto.apply(idProducto);

        if(producto==null) {
            return BigDecimal.ZERO;
        }
        
        // Precio unitario con contexto acotado para cocientes no exactos
        if(totales.getMonto().divide(totales.getCantidad(), MathContext.DECIMAL128).doubleValue() > producto.getPrecio().doubleValue()){
            // Continuing the example, (30 - 25) * 4 gives a discount of 20; the difference goes
            // through a double, so it keeps only double precision.
            return (BigDecimal.valueOf(Math.abs(totales.getMonto().divide(totales.getCantidad(), MathContext.DECIMAL128).subtract(producto.getPrecio()).doubleValue()))).multiply(totales.getCantidad());
        }else{
            return BigDecimal.ZERO;
        }
    }
}
