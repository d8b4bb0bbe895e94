/*
 * Models a cash box with a branch id, a name, a running saldo, its SucursalTO and a list of
 * MovimientoCaja. The saldo changes in two ways: setSaldo replaces it directly, while addEfectivo
 * and subtractEfectivo build a new BigDecimal from the current value.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import com.obvivia.facturable.empresa.to.SucursalTO;

import java.math.BigDecimal;
import java.util.List;

public class Caja {
    private int id;
    private int sucursalId;
    private String nombre;
    /**
     * Starting at ZERO lets addEfectivo and subtractEfectivo run on a new Caja without a prior
     * setSaldo.
     */
    private BigDecimal saldo = BigDecimal.ZERO;

    private SucursalTO sucursal;

    /**
     * Null until setMovmientos is called.
     */
    private List<MovimientoCaja> movmientos;

    public Caja() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSucursalId() {
        return sucursalId;
    }

    public void setSucursalId(int sucursalId) {
        this.sucursalId = sucursalId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public SucursalTO getSucursal() {
        return sucursal;
    }

    public void setSucursal(SucursalTO sucursal) {
        this.sucursal = sucursal;
    }

    public List<MovimientoCaja> getMovmientos() {
        return movmientos;
    }

    public void setMovmientos(List<MovimientoCaja> movmientos) {
        this.movmientos = movmientos;
    }

    @Override
    public String toString() {
        return "Caja{" +
                "id=" + id +
                ", sucursalId=" + sucursalId +
                ", nombre='" + nombre + '\'' +
                ", saldo=" + saldo +
                ", sucursal=" + sucursal +
                ", movmientos=" + movmientos +
                '}';
    }

    /**
     * With a saldo of 100 and efectivo of 25.50, the saldo becomes 125.50.
     */
    public void addEfectivo(BigDecimal efectivo) {
        saldo = saldo.add(efectivo) ;

    }

    /**
     * No lower bound is kept, so a saldo of 10 minus 15 becomes -5.
     */
    public void subtractEfectivo(BigDecimal efectivo) {
        saldo = saldo.subtract(efectivo) ;
    }
}
