/*
 * Lists currencies, each with a numeric id, three-letter code, description, suffix, symbol,
 * decimal places and a variation value, and converts them to and from MonedaTO transfer objects.
 * Lookups go by id through fromInt, or by code through fromCodigo and fromTO, and both return null
 * when nothing matches. aplicables gives a fixed subset of three currencies.
 */
package com.obvivia.facturable.cuentasPago.enums;

import com.obvivia.facturable.empresa.to.MonedaTO;

import java.math.BigDecimal;

public enum Moneda {
    PESO_MEXICANO(
            1,
            "MXN",
            "PESOS",
            "M.N.",
            "$",
            2,
            new BigDecimal("0.3527")),
    DOLAR_ESTADOUNIDENSE(
            2,
            "USD",
            "DÓLARES",
            "USCY",
            "USD",
            2,
            new BigDecimal("0.3527")),
    XXX(
            3,
            "XXX",
            "XXX",
            "XXX",
            "XXX",
            0,
            new BigDecimal("0.3527")),
    EURO(
            4,
            "EUR",
            "EURO",
            "EUR",
            "EUR",
            2,
            new BigDecimal("0.3527")),
    /**
     * Shares the code XXX with the XXX constant but has id 0, so neither lookup method returns it.
     */
    NINGUNA_MONEDA(
            0,
            "XXX",
            "XXX",
            "XXX",
            "XXX",
            0,
            new BigDecimal("0.3527"));

    private final int id;
    private final String codigo;
    private final String descripcion;
    private final String sufijo;
    private final String simbolo;
    private final int decimales;
    /**
     * Every constant is built with the same variation value.
     */
    private final BigDecimal variacion;

    Moneda(int id, String codigo, String descripcion, String sufijo, String simbolo, int decimales, BigDecimal variacion) {
        this.id = id;
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.sufijo = sufijo;
        this.simbolo = simbolo;
        this.decimales = decimales;
        this.variacion = variacion;
    }

    public int getId() {
        return id;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getSufijo() {
        return sufijo;
    }

    public String getSimbolo() {
        return simbolo;
    }

    public int getDecimales() {
        return decimales;
    }

    public BigDecimal getVariacion() {
        return variacion;
    }

    /**
     * Builds a new MonedaTO on each call and copies every field one to one. The enum's codigo goes
     * into the transfer object's moneda property.
     */
    public MonedaTO toMonedaTO() {
        MonedaTO monedaTO = new MonedaTO();
        monedaTO.setidMoneda(this.id);
        monedaTO.setdescripcion(this.descripcion);
        monedaTO.setmoneda(this.codigo);
        monedaTO.setSufijo(this.sufijo);
        monedaTO.setsimbolo(this.simbolo);
        monedaTO.setDecimales(this.decimales);
        monedaTO.setVariacion(this.variacion);
        return monedaTO;
    }

    /**
     * Ids 1 to 4 map to their constants. Any other id, including the 0 of NINGUNA_MONEDA, returns
     * null, so callers must check the result.
     */
    public static Moneda fromInt(int idMoneda) {
        switch (idMoneda) {
            case 1:
                return PESO_MEXICANO;
            case 2:
                return DOLAR_ESTADOUNIDENSE;
            case 3:
                return XXX;
            case 4:
                return EURO;
            default:
                return null;
        }
    }

    /**
     * Compares against the codes of only PESO_MEXICANO, DOLAR_ESTADOUNIDENSE and EURO, so XXX
     * returns null just like an unknown code. A null clave throws NullPointerException because
     * equals is called on it.
     */
    public static Moneda fromCodigo(String clave) {
        if(clave.equals(PESO_MEXICANO.codigo))
        {
            return PESO_MEXICANO;
        }
        if(clave.equals(DOLAR_ESTADOUNIDENSE.codigo))
        {
            return DOLAR_ESTADOUNIDENSE;
        }
        if(clave.equals(EURO.codigo))
        {
            return EURO;
        }
        return null;
    }

    /**
     * Resolves by the transfer object's moneda code only and ignores its id. A null moneda, or a
     * null code inside it, throws NullPointerException.
     */
    public static Moneda fromTO(MonedaTO moneda)
    {
        return fromCodigo(moneda.getmoneda());
    }

    /**
     * Returns a fresh array on each call, so a caller can change it without affecting other
     * callers. XXX and NINGUNA_MONEDA are left out.
     */
    public static Moneda[] aplicables() {
        return new Moneda[]{
                PESO_MEXICANO,
                DOLAR_ESTADOUNIDENSE,
                EURO
        };
    }
}
