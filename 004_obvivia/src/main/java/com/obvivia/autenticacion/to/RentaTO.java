package com.obvivia.autenticacion.to;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A rental of a module (tblRenta): who rents it, until when, and the expiry notices sent.
 */
public class RentaTO implements Serializable {

    private Integer id;
    private Integer idModulo;
    /**
     * The same code that VencimientosDaoImp matches against tblrenta.tipo through
     * TipoEntidad.getTipo().
     */
    private int tipo;
    /**
     * VencimientosDaoImp takes the latest of these per module as its validity.
     */
    private LocalDateTime fechaFinal;
    private int idTipoUnidadProducto;
    private LocalDateTime ultimoLogin;
    private boolean vencida;
    /**
     * The three notice flags are primitives, so a new object counts every notice as not sent.
     */
    private boolean aviso1;
    private boolean aviso2;
    private boolean aviso3;
    private String descripcion;
    private String razonSocial;
    private String emailEmpresa;
    private String emailDistribuidor;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdModulo() {
        return idModulo;
    }

    public void setIdModulo(Integer idModulo) {
        this.idModulo = idModulo;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public LocalDateTime getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(LocalDateTime fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public int getIdTipoUnidadProducto() {
        return idTipoUnidadProducto;
    }

    public void setIdTipoUnidadProducto(int idTipoUnidadProducto) {
        this.idTipoUnidadProducto = idTipoUnidadProducto;
    }

    public LocalDateTime getUltimoLogin() {
        return ultimoLogin;
    }

    public void setUltimoLogin(LocalDateTime ultimoLogin) {
        this.ultimoLogin = ultimoLogin;
    }

    public boolean isVencida() {
        return vencida;
    }

    public void setVencida(boolean vencida) {
        this.vencida = vencida;
    }

    public boolean isAviso1() {
        return aviso1;
    }

    public void setAviso1(boolean aviso1) {
        this.aviso1 = aviso1;
    }

    public boolean isAviso2() {
        return aviso2;
    }

    public void setAviso2(boolean aviso2) {
        this.aviso2 = aviso2;
    }

    public boolean isAviso3() {
        return aviso3;
    }

    public void setAviso3(boolean aviso3) {
        this.aviso3 = aviso3;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getEmailEmpresa() {
        return emailEmpresa;
    }

    public void setEmailEmpresa(String emailEmpresa) {
        this.emailEmpresa = emailEmpresa;
    }

    public String getEmailDistribuidor() {
        return emailDistribuidor;
    }

    public void setEmailDistribuidor(String emailDistribuidor) {
        this.emailDistribuidor = emailDistribuidor;
    }
}
