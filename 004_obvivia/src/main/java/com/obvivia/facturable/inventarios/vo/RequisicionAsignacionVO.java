package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.inventarios.to.RequisicionAsignacionTO;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RequisicionAsignacionVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * asignaciones is typed as ArrayList, not List, so setAsignaciones accepts only an ArrayList
     * or a subclass. A list from List.of or Arrays.asList must be copied into an ArrayList first.
     */
    private ArrayList<RequisicionAsignacionTO> asignaciones;
    private BigDecimal cantidad;
    /**
     * cantidad and cantidadAsignada are set independently. Nothing here keeps cantidadAsignada in
     * step with asignaciones.
     */
    private BigDecimal cantidadAsignada;
    private String codigo;
    private int idProducto;
    private List<RequisicionPartidaTO> partidas;
    private String producto;

    public ArrayList<RequisicionAsignacionTO> getAsignaciones() {
        return asignaciones;
    }

    public void setAsignaciones(ArrayList<RequisicionAsignacionTO> asignaciones) {
        this.asignaciones = asignaciones;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public BigDecimal getCantidadAsignada() {
        return cantidadAsignada;
    }

    public void setCantidadAsignada(BigDecimal cantidadAsignada) {
        this.cantidadAsignada = cantidadAsignada;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public List<RequisicionPartidaTO> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<RequisicionPartidaTO> partidas) {
        this.partidas = partidas;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }
}
