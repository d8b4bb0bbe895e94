/*
 * Associates a tag string with a function that computes a text value from a CfdTO. fromString
 * finds the constant for a tag so that its binding can be applied to a document.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.function.Function;

public enum PropiedadBindings {

    /**
     * Computes the transferred tax total minus the withheld tax total, treating either null as
     * zero. For example, 16.00 transferred and 4.00 withheld yield "12.00".
     */
    IMPUESTOS("impuestos", cfdTO -> {
        BigDecimal totalImpTraslados = cfdTO.gettotalImpuestosTrasladados();
        if (totalImpTraslados == null) {
            totalImpTraslados = BigDecimal.ZERO;
        }
        BigDecimal totalImpRetenidos = cfdTO.gettotalImpuestosRetenidos();
        if (totalImpRetenidos == null) {
            totalImpRetenidos = BigDecimal.ZERO;
        }
        return totalImpTraslados.subtract(totalImpRetenidos).toString();
    }),
    MONEDA_DESCRIPCION("monedaDescripcion", cfdTO -> {
        return cfdTO.getMoneda().getmoneda();
    }),
    /**
     * Computes the subtotal minus the total discount, treating nulls as zero. For example, 100.00
     * minus 10 gives "90.00", because the result takes the larger scale of the two operands.
     */
    SUBTOTAL_MENOS_DESCUENTO("subtotal-descuento", cfdTO -> {
        BigDecimal subtotal = cfdTO.getSubtotal();
        if (subtotal == null) {
            subtotal = BigDecimal.ZERO;
        }
        BigDecimal descuento = cfdTO.getDescuentoTotal();
        if (descuento == null) {
            descuento = BigDecimal.ZERO;
        }
        return subtotal.subtract(descuento).toString();
    });

    private String bindingTag;

    private Function<CfdTO, String> binding;

    PropiedadBindings(String bindingTag, Function<CfdTO, String> binding){
        this.bindingTag = bindingTag;
        this.binding = binding;
    }

    public String getBindingTag(){
        return this.bindingTag;
    }

    public Function<CfdTO, String> getBinding(){
        return this.binding;
    }

    /**
     * Linear search by exact, case-sensitive tag match. Returns null for an unknown tag or a null
     * argument.
     */
    public static PropiedadBindings fromString(String bindingTag) {
        return Arrays.stream(PropiedadBindings.values())
                .filter(x -> x.getBindingTag().equals(bindingTag))
                .findFirst()
                .orElse(null);
    }

}
