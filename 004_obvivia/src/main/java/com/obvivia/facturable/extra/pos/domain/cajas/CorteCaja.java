/*
 * Builds and holds a cash cut for one caja: a CorteDetalle entry per payment form, sales grouped
 * by payment method, the movements included, four running totals and a ticket count. A new cut is
 * filled live through addMovimientoCaja, setContado and setRetiro, which create detail entries on
 * demand. A stored cut is rebuilt through the four load methods. addMovimientoCaja updates both
 * the totals and the detail map, but each load method touches only its own part. isCuadradoRT
 * derives balance from the detail entries, while the cuadrado field only holds what setCuadrado
 * stores.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CorteCaja {
    private int id;
    private int cajaId;
    private LocalDateTime fecha;

    private int operadorId;
    private int aprobadorId;

    /**
     * A cut starts as a draft, and only setBorrador changes this.
     */
    private boolean borrador = true;

    /**
     * Keyed by payment form id, and the entries created here use their key as their formaPagoId.
     */
    private Map<Integer, CorteDetalle> detalle;
    /**
     * Keyed by payment method id, so a sale paid with two methods sits in both lists.
     */
    private Map<Integer, List<PosVentaEncabezadoConPagoVO>> ventas;

    private List<CorteMovimiento> movimientosCorte = new ArrayList<>();
    private List<MovimientoCaja> movimientosCaja = new ArrayList<>();

    private BigDecimal venta;
    private BigDecimal devolucion;
    private BigDecimal entradas;
    private BigDecimal salidas;

    private int tickets;

    /**
     * A stored flag, not a computed one, so it can differ from isCuadradoRT until a caller sets
     * it.
     */
    private boolean cuadrado;

    /**
     * The totals start at ZERO so the add calls in addMovimientoCaja never meet null, and fecha is
     * set to the moment of construction.
     */
    public CorteCaja() {
        detalle = new HashMap<>();
        ventas = new HashMap<>();
        fecha = LocalDateTime.now();

        venta = BigDecimal.ZERO;
        devolucion = BigDecimal.ZERO;
        salidas = BigDecimal.ZERO;
        entradas = BigDecimal.ZERO;
        tickets = 0;
    }

    @JsonIgnore
    public void setRetiro(BigDecimal monto, int formaPagoId) {
        if (!detalle.containsKey(formaPagoId)) {
            detalle.put(formaPagoId, new CorteDetalle(formaPagoId));
        }
        detalle.get(formaPagoId).setRetiro(monto);
    }

    @JsonIgnore
    public void setContado(BigDecimal monto, int formaPagoId) {
        if (!detalle.containsKey(formaPagoId)) {
            detalle.put(formaPagoId, new CorteDetalle(formaPagoId));
        }
        detalle.get(formaPagoId).setContado(monto);

    }

    /**
     * A payment form with no entry reports ZERO rather than failing, and getTeorico and getRetiro
     * do the same.
     */
    @JsonIgnore
    public BigDecimal getFaltante(int formaPagoId) {
        if (detalle.containsKey(formaPagoId)) {
            return detalle.get(formaPagoId).getFaltante();
        }
        return BigDecimal.ZERO;

    }
    /**
     * The theoretical amount is the entry's calculado value, which addMovimientoCaja builds up
     * from movements.
     */
    @JsonIgnore
    public BigDecimal getTeorico(int formaPagoId) {
        if (detalle.containsKey(formaPagoId)) {
            return detalle.get(formaPagoId).getCalculado();
        }
        return BigDecimal.ZERO;

    }

    @JsonIgnore
    public BigDecimal getRetiro(int formaPagoId) {
        if (detalle.containsKey(formaPagoId)) {
            return detalle.get(formaPagoId).getRetiro();
        }
        return BigDecimal.ZERO;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCajaId() {
        return cajaId;
    }

    public void setCajaId(int cajaId) {
        this.cajaId = cajaId;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public int getOperadorId() {
        return operadorId;
    }

    public void setOperadorId(int operadorId) {
        this.operadorId = operadorId;
    }

    public int getAprobadorId() {
        return aprobadorId;
    }

    public void setAprobadorId(int aprobadorId) {
        this.aprobadorId = aprobadorId;
    }

    public boolean isBorrador() {
        return borrador;
    }

    public List<CorteMovimiento> getMovimientosCorte() {
        return movimientosCorte;
    }

    public List<MovimientoCaja> getMovimientosCaja() {
        return movimientosCaja;
    }

    public Map<Integer, CorteDetalle> getDetalle() {
        return detalle;
    }

    public BigDecimal getVenta() {
        return venta;
    }

    public BigDecimal getDevolucion() {
        return devolucion;
    }

    public BigDecimal getSalidas() {
        return salidas;
    }

    public BigDecimal getEntradas() {
        return entradas;
    }

    public void setBorrador(boolean borrador) {
        this.borrador = borrador;
    }

    public void setDetalle(Map<Integer, CorteDetalle> detalle) {
        this.detalle = detalle;
    }

    public void setVentas(Map<Integer, List<PosVentaEncabezadoConPagoVO>> ventas) {
        this.ventas = ventas;
    }

    public void setMovimientosCorte(List<CorteMovimiento> movimientosCorte) {
        this.movimientosCorte = movimientosCorte;
    }

    public void setMovimientosCaja(List<MovimientoCaja> movimientosCaja) {
        this.movimientosCaja = movimientosCaja;
    }

    public void setVenta(BigDecimal venta) {
        this.venta = venta;
    }

    public void setDevolucion(BigDecimal devolucion) {
        this.devolucion = devolucion;
    }

    public void setEntradas(BigDecimal entradas) {
        this.entradas = entradas;
    }

    public void setSalidas(BigDecimal salidas) {
        this.salidas = salidas;
    }

    @JsonIgnore
    public boolean isCuadradoRT() {
        for (CorteDetalle det : detalle.values()) {
            if (det.getFaltante().compareTo(BigDecimal.ZERO) != 0) {
                return false;
            }
        }
        return true;
    }

    public int getTickets() {
        return tickets;
    }

    public void setTickets(int tickets) {
        this.tickets = tickets;
    }

    @Override
    public String toString() {
        return "CorteCaja{" +
                "id=" + id +
                ", cajaId=" + cajaId +
                ", fecha=" + fecha +
                ", operadorId=" + operadorId +
                ", aprobadorId=" + aprobadorId +
                ", borrador=" + borrador +
                ", detalle=" + detalle +
                ", ventas=" + ventas +
                ", movimientosCorte=" + movimientosCorte +
                ", movimientosCaja=" + movimientosCaja +
                ", venta=" + venta +
                ", devolucion=" + devolucion +
                ", entradas=" + entradas +
                ", salidas=" + salidas +
                ", tickets=" + tickets +
                '}';
    }

    public Map<Integer, List<PosVentaEncabezadoConPagoVO>> getVentas() {
        return ventas;
    }

    /**
     * Records each movement twice, keeping the raw MovimientoCaja and a CorteMovimiento copy of
     * its id, type, amount and comment. It then adds the amount to the total that matches its type
     * and, except for SALIDA_CORTE, to the detail entry for formaPagoId. For example, on a new cut
     * a VENTA of 150 under form 1 makes venta 150 and passes 150 to addCalculado on entry 1. A
     * later SALIDA_CORTE of 50 under form 1 makes salidas 50 and leaves entry 1 untouched.
     */
    public void addMovimientoCaja(MovimientoCaja movimiento, int formaPagoId) {
        movimientosCaja.add(movimiento);
        CorteMovimiento mov = new CorteMovimiento();
        mov.setOperacionId(movimiento.getId());
        mov.setTipo(movimiento.getRazon().getTipoMovimiento());
        mov.setMonto(movimiento.getMovimiento());
        mov.setComentario(movimiento.getComentario());
        movimientosCorte.add(mov);
        // A type not named in any case changes none of the four totals.
        switch (mov.getTipo()) {
            case DEVOLUCION -> {
                devolucion = devolucion.add(mov.getMonto());
            }
            case ENTRADA_CORTE, ENTRADA_EFECTIVO -> {
                entradas = entradas.add(mov.getMonto());
            }
            case VENTA -> {
                venta = venta.add(mov.getMonto());
            }
            case SALIDA_CORTE, SALIDA_EFECTIVO -> {
                salidas = salidas.add(mov.getMonto());
            }
        }
        // SALIDA_CORTE counts in salidas but never in a form's calculado amount, while every other
        // type, including SALIDA_EFECTIVO, reaches the detail entry.
        if (!mov.getTipo().equals(TipoMovimientoCaja.SALIDA_CORTE)) {
            if (detalle.containsKey(formaPagoId)) {
                detalle.get(formaPagoId).addCalculado(mov.getMonto());
            } else {
                CorteDetalle det = new CorteDetalle(formaPagoId);
                det.addCalculado(mov.getMonto());
                detalle.put(formaPagoId, det);
            }
        }

    }

    /**
     * Rebuilds the totals from movements that were already stored. As in addMovimientoCaja,
     * SALIDA_CORTE counts toward salidas here, so both paths give the same salidas for the same
     * movements.
     */
    public void loadMovimientosCorte(List<CorteMovimiento> corteMovimientosByCorte) {
        // Replaces the list and restarts the four totals from ZERO, so repeated loads do not
        // double count. detalle, movimientosCaja and tickets stay as they were.
        movimientosCorte = corteMovimientosByCorte;
        this.venta = BigDecimal.ZERO;
        this.devolucion = BigDecimal.ZERO;
        this.salidas = BigDecimal.ZERO;
        this.entradas = BigDecimal.ZERO;
        for (CorteMovimiento mov : movimientosCorte) {
            switch (mov.getTipo()) {
                case DEVOLUCION -> {
                    devolucion = devolucion.add(mov.getMonto());
                }
                case ENTRADA_CORTE, ENTRADA_EFECTIVO -> {
                    entradas = entradas.add(mov.getMonto());
                }
                case VENTA -> {
                    venta = venta.add(mov.getMonto());
                }

                case SALIDA_CORTE, SALIDA_EFECTIVO -> {
                    salidas = salidas.add(mov.getMonto());
                }
            }
        }
    }

    /**
     * Replaces the map wholesale, and Collectors.toMap throws IllegalStateException if two entries
     * share a formaPagoId.
     */
    public void loadDetalle(List<CorteDetalle> corteDetalleByCorte) {
        this.detalle = corteDetalleByCorte.stream()
                .collect(Collectors.toMap(CorteDetalle::getFormaPagoId, Function.identity()));
    }

    /**
     * Rebuilds the grouping from scratch. A sale paid with methods 1 and 3 lands in the lists for
     * keys 1 and 3, and a sale that lists method 1 twice appears twice in list 1.
     */
    public void loadVentas(List<PosVentaEncabezadoConPagoVO> vtas) {
        ventas = new HashMap<>();

        for (PosVentaEncabezadoConPagoVO v : vtas) {
            for (PosVentaFormaPagoVO p : v.getFormasPago()) {
                if (!ventas.containsKey(p.getFormaPago().getIdMetodoDePago())) {
                    ventas.put(p.getFormaPago().getIdMetodoDePago(), new ArrayList<>());
                }
                ventas.get(p.getFormaPago().getIdMetodoDePago()).add(v);
            }
        }
    }

    /**
     * Only swaps the list; unlike addMovimientoCaja, it neither creates CorteMovimiento entries
     * nor changes the totals or detalle.
     */
    public void loadMovimientosCaja(List<MovimientoCaja> movs) {
        movimientosCaja = movs;
    }

    public boolean isCuadrado() {
        return cuadrado;
    }

    /**
     * Returns this so the flag can be set inside a call chain.
     */
    public CorteCaja setCuadrado(boolean cuadrado) {
        this.cuadrado = cuadrado;
        return this;
    }
}
