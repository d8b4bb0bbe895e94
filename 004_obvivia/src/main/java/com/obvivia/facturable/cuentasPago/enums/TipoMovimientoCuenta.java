/*
 * Lists account movement types, each with a numeric code and a display name, grouped by code
 * range: 100s for collections, 200s for payments, 300s for transfers and 400s for cancellations.
 * The ingreso, egreso and traslado methods classify purely by that range, and getEnum resolves a
 * stored code back to its constant.
 */
package com.obvivia.facturable.cuentasPago.enums;

import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum TipoMovimientoCuenta {

    // cobros

    COBRANZA_CLIENTES(100, "Cobranza a clientes"),
    ANTICIPO_CLIENTES(101, "Anticipo de clientes"),

    PRESTAMOS_BANCARIOS(102, "Préstamos bancarios"),
    APORTACIONES_ACCIONISTAS(103, "Aportaciones de accionistas"),

    REGALIAS(104, "Regalías"),

    COBRO_POR_CUENTA_TERCEROS(105, "Cobro por cuenta de terceros"),

    OTRO_INGRESO(106, "Otro ingreso"),

    COBRO_INTERES_BANCARIO(107, "Cobro de rendimientos"),

    // pagos

    PAGO_PROVEEDORES(200, "Pago a proveedores"),
    ANTICIPO_PROVEEDORES(201, "Anticipo a proveedores"),
    ANTICIPO_GASTOS(202, "Anticipo de gastos"),
    GASTOS_POR_COMPROBAR(203, "Gastos por comprobar"),
    PAGO_PRESTAMO_CUENTA_CORRIENTE(204, "Pago de préstamo de cuenta corriente"),

    PAGO_POR_CUENTA_TERCEROS(205, "Pago por cuenta de terceros"),

    PAGO_INTERESES_POR_PRESTAMO_CUENTA_CORRIENTE(206, "Pago de intereses por préstamo de cuenta corriente"),

    PAGO_DIVIDENDOS(207, "Pago de dividendos"),

    PAGO_REGALIAS(208, "Pago de regalías"),

    OTRO_EGRESO(209, "Otro egreso"),

    PAGO_COMISION_BANCARIA(210, "Pago de comisiones"),

    // traslados
    ENTRE_CUENTAS_PROPIAS(300, "Movimiento entre cuentas propias"),

    // cancelación
    CANCELACION_COBRO(400, "Cancelación de cobro"),
    CANCELACION_PAGO(401, "Cancelación de pago");

    /**
     * The hundreds digit decides the group, so a new constant must take a code in the right range.
     * For example, a code of 211 would be picked up by getEgresos and isEgreso with no other
     * change.
     */
    private final int tipo;
    private final String nombre;

    TipoMovimientoCuenta(int tipo, String nombre) {
        this.tipo = tipo;
        this.nombre = nombre;
    }

    /**
     * Streams all values in declaration order, keeps codes from 100 to 199, and returns a new
     * array on each call.
     */
    public static TipoMovimientoCuenta[] getIngresos() {
        return Arrays.stream(TipoMovimientoCuenta.values()).filter(x -> x.tipo >= 100 && x.tipo < 200).toArray(TipoMovimientoCuenta[]::new);
    }

    /**
     * A null argument throws NullPointerException. The cancellation types (400, 401) give false
     * here, in isEgreso and in isTraslado.
     */
    public static boolean isIngreso(TipoMovimientoCuenta tipo) {
        return tipo.tipo >= 100 && tipo.tipo < 200;
    }

    public static TipoMovimientoCuenta[] getEgresos() {
        return Arrays.stream(TipoMovimientoCuenta.values()).filter(x -> x.tipo >= 200 && x.tipo < 300).toArray(TipoMovimientoCuenta[]::new);
    }

    public static boolean isEgreso(TipoMovimientoCuenta tipo) {
        return tipo.tipo >= 200 && tipo.tipo < 300;
    }

    public static TipoMovimientoCuenta[] getTraslados() {
        return Arrays.stream(TipoMovimientoCuenta.values()).filter(x -> x.tipo >= 300 && x.tipo < 400).toArray(TipoMovimientoCuenta[]::new);
    }

    public static boolean isTraslado(TipoMovimientoCuenta tipo) {
        return tipo.tipo >= 300 && tipo.tipo < 400;
    }

    /**
     * Rebuilds a code-to-constant map on every call and returns null for an unknown code: 300
     * gives ENTRE_CUENTAS_PROPIAS and 150 gives null. Collectors.toMap throws
     * IllegalStateException if two constants share a code.
     */
    public static TipoMovimientoCuenta getEnum(int tipo) {
        return Arrays.stream(values()).collect(Collectors.toMap(o -> o.tipo, Function.identity())).getOrDefault(tipo, null);
    }

    public int getTipo() {
        return this.tipo;
    }

    public String getNombre() {
        return this.nombre;
    }

}
