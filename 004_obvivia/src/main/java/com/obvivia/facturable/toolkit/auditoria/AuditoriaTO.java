package com.obvivia.facturable.toolkit.auditoria;

import java.time.LocalDateTime;

/**
 * An audit record: who did which action on which entity, and when.
 */
public class AuditoriaTO {

    /**
     * Every field is boxed, so any of them may be null until set.
     */
    private Integer id;
    private Integer idUsuario;
    private Integer idModulo;
    private Integer idSubmodulo;
    /**
     * The action is kept as a numeric code.
     */
    private Integer accion;
    /**
     * Local date and time with no zone or offset.
     */
    private LocalDateTime fecha;
    /**
     * Together with entidad, identifies the record the action touched.
     */
    private Integer llave;
    private String entidad;
    private Integer idEmpresa;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Integer getIdModulo() {
        return idModulo;
    }

    public void setIdModulo(Integer idModulo) {
        this.idModulo = idModulo;
    }

    public Integer getIdSubmodulo() {
        return idSubmodulo;
    }

    public void setIdSubmodulo(Integer idSubmodulo) {
        this.idSubmodulo = idSubmodulo;
    }

    public Integer getAccion() {
        return accion;
    }

    public void setAccion(Integer accion) {
        this.accion = accion;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public Integer getLlave() {
        return llave;
    }

    public void setLlave(Integer llave) {
        this.llave = llave;
    }

    public String getEntidad() {
        return entidad;
    }

    public void setEntidad(String entidad) {
        this.entidad = entidad;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }
}
