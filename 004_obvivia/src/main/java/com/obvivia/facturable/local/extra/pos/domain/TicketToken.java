/*
 * Defines the placeholders a ticket template can contain. getTag writes each one as <KEYWORD>, and
 * evaluate resolves it against a VendedorVenta by running the token's converter. Most values come
 * from the sale's PosVentaVO and are formatted with the shared Formatter. Tokens built with the
 * three-argument constructor get a condition that is true for every sale. The others test that
 * their amount is positive or that the tax map exists.
 */
package com.obvivia.facturable.local.extra.pos.domain;

import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;

import java.math.BigDecimal;
import java.util.function.Function;
import java.util.function.Predicate;

public enum TicketToken {
	
	FECHA("FECHA", false, venta-> Formatter.FULL_DATE_FORMAT.format(venta.getVenta().getFecha())),
    HORA("HORA", false, venta-> Formatter.TIME_FORMAT.format(venta.getVenta().getFecha())),
    FOLIO("FOLIO", false, venta-> String.valueOf(venta.getVenta().getFolio())),
    VENDEDOR("VENDEDOR", false, venta-> venta.getVendedor().getNombreCompleto()),
    /**
     * Unlike the other tokens, the cashier comes from the session, not from the sale passed in.
     */
    CAJERO("CAJERO", false, venta-> SessionHelper.getUsuario()),
    CLIENTE("CLIENTE", false, venta-> venta.getCliente() != null ? venta.getCliente().getRazonSocial() : "Público en general"),
    /**
     * The condition holds only when the total discount is above zero. REDONDEO, TRASLADOS and
     * RETENCIONES follow the same pattern for their own amounts.
     */
    DESCUENTO("DESCUENTO", false, venta -> Formatter.MONEY_FORMAT.format(venta.getVenta().getDescuentoTotal()),
            venta->venta.getVenta().getDescuentoTotal().compareTo(BigDecimal.ZERO) > 0),    
    SUBTOTAL("SUBTOTAL", false, venta-> Formatter.MONEY_FORMAT.format(venta.getVenta().getSubTotal())),
    TOTAL("TOTAL", false, venta-> Formatter.MONEY_FORMAT.format(venta.getVenta().getTotal())),
    REDONDEO("REDONDEO", false, venta-> Formatter.MONEY_FORMAT.format(venta.getVenta().getRedondeo()),
            venta->venta.getVenta().getRedondeo().compareTo(BigDecimal.ZERO) > 0),
    /**
     * Prints withheld plus transferred tax, e.g. 0.00 + 16.00 = 16.00. Its condition checks only
     * that the tax map is non-null, not that the sum is positive.
     */
    IMPUESTOS("IMPUESTOS", false, venta-> Formatter.MONEY_FORMAT.format(venta.getVenta().getImpuestosRetenidos()
            .add(venta.getVenta().getImpuestosTrasladados())), venta-> venta.getVenta().getMapImpuestos() != null),
    TRASLADOS("TRASLADOS", false, venta-> Formatter.MONEY_FORMAT.format(venta.getVenta().getImpuestosTrasladados()),
            venta-> venta.getVenta().getImpuestosTrasladados().compareTo(BigDecimal.ZERO) > 0),
    RETENCIONES("RETENCIONES", false, venta-> Formatter.MONEY_FORMAT.format(venta.getVenta().getImpuestosRetenidos()),
            venta-> venta.getVenta().getImpuestosRetenidos().compareTo(BigDecimal.ZERO) > 0),
    /**
     * Each map entry becomes one "description:<tab>amount" line ending in a newline, joined in the
     * map's iteration order. An empty map yields an empty string.
     */
    IMPUESTOS_DESGLOSE("IMPUESTOS_DESGLOSE", false, venta-> {
        // resolve taxes and return key:value formated string for each entry
        return venta.getVenta().getMapImpuestos().values().stream().map(i -> String.format("%s:\t%s\n", i.getDescripcion(), Formatter.MONEY_FORMAT.format(i.getImporte())))
                .reduce("", String::concat);
    });

    private final String keyword;
    /**
     * Every constant passes false.
     */
    private final boolean block;
    private final Function<VendedorVenta, String> converter;
    private final Predicate<VendedorVenta> condition;

    TicketToken(String keyword, boolean block, Function<VendedorVenta, String>converter) {
        this.keyword = keyword;
        this.block = block;
        this.converter = converter;
        this.condition = (v)->true;
    }

    TicketToken(String keyword, boolean block, Function<VendedorVenta, String>converter, Predicate<VendedorVenta>condition) {
        this.keyword = keyword;
        this.block = block;
        this.converter = converter;
        this.condition = condition;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * For example, FOLIO yields "<FOLIO>".
     */
    public String getTag() {
        return String.format("<%s>", keyword);
    }

    public String evaluate(VendedorVenta venta) {
        return converter.apply(venta);
    }


}
