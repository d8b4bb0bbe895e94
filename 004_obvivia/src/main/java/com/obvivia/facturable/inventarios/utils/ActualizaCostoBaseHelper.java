/*
 * Works out a receipt line's new base cost as entry price plus expenses minus discount. When the
 * order currency differs from the product's purchase currency, the sum is multiplied by today's
 * exchange rate for the order currency.
 */
package com.obvivia.facturable.inventarios.utils;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ActualizaCostoBaseHelper {
    public BigDecimal calcularCostoBaseNuevo(ProductoTO producto, ReciboMercanciasPartidaTO partida, MonedaTO monedaOrden) {
        // Example: price 100, expenses 10 and discount 5 give 105. A null in any of the three
        // throws NullPointerException.
        BigDecimal costoBase = partida.getPrecioEntrada().add(partida.getGastos()).subtract(partida.getDescuento());

        if (Moneda.fromInt(monedaOrden.getidMoneda()).getId() != producto.getMonedaCompra().getId()) {
            // Lines in the same currency skip this step and keep the raw sum.
            costoBase = costoBase.multiply(TipoCambioUtil.calculaTipoCambio(LocalDate.now(), monedaOrden));
        }

        return costoBase;
    }
}
