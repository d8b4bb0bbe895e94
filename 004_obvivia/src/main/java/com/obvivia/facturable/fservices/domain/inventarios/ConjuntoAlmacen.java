package com.obvivia.facturable.fservices.domain.inventarios;

import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.inventarios.to.AlmacenTO;

import java.util.List;

/**
 * Groups the main warehouse with its auxiliary warehouses and the accounting accounts linked to
 * cost centres, and any of them can be null.
 */
public class ConjuntoAlmacen {
    private AlmacenTO almacen;
    private AlmacenTO almacenTraspaso;
    private AlmacenTO almacenTaller;
    private AlmacenTO almacenProduccion;
    private List<CuentaContableRelacionTO> cuentasCC;

    /**
     * @param almacen           Objeto almacen
     * @param almacenTraspaso   Objeto almacen auxiliar para realizar solicitudes o traspasos.
     * @param almacenTaller     Objeto almacen auxiliar para realizar cargas o salidas de tipo taller.
     * @param almacenProduccion Objeto almacen auxiliar para realizar entradas o salidas de tipo taller.
     * @param cuentasCC         Lista de cuentas contables relacionadas a centros de costos.
     */
    public ConjuntoAlmacen(AlmacenTO almacen,
                           AlmacenTO almacenTraspaso,
                           AlmacenTO almacenTaller,
                           AlmacenTO almacenProduccion,
                           List<CuentaContableRelacionTO> cuentasCC) {
        this.almacen = almacen;
        this.almacenTraspaso = almacenTraspaso;
        this.almacenTaller = almacenTaller;
        this.almacenProduccion = almacenProduccion;
        // The list is stored by reference, so later changes the caller makes to it are visible
        // here.
        this.cuentasCC = cuentasCC;
    }

    /**
     * The empty constructor leaves every field null.
     */
    public ConjuntoAlmacen() {
    }

    public AlmacenTO getAlmacen() {
        return almacen;
    }

    public void setAlmacen(AlmacenTO almacen) {
        this.almacen = almacen;
    }

    public AlmacenTO getAlmacenTraspaso() {
        return almacenTraspaso;
    }

    public void setAlmacenTraspaso(AlmacenTO almacenTraspaso) {
        this.almacenTraspaso = almacenTraspaso;
    }

    public AlmacenTO getAlmacenTaller() {
        return almacenTaller;
    }

    public void setAlmacenTaller(AlmacenTO almacenTaller) {
        this.almacenTaller = almacenTaller;
    }

    public AlmacenTO getAlmacenProduccion() {
        return almacenProduccion;
    }

    public void setAlmacenProduccion(AlmacenTO almacenProduccion) {
        this.almacenProduccion = almacenProduccion;
    }

    public List<CuentaContableRelacionTO> getCuentasCC() {
        return cuentasCC;
    }

    public void setCuentasCC(List<CuentaContableRelacionTO> cuentasCC) {
        this.cuentasCC = cuentasCC;
    }
}
