package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user of the administration database (tblUsuario); version 1 marks users of the current system.
 */
public class UsuarioAdminTO implements Serializable {

    private Integer idUsuario;
    private Integer idTipoUsuario;
    private String nombre;
    private String usuario;
    private String password;
    private boolean resetPassword;
    private boolean activo;
    private Integer idPadre;
    /**
     * tipoPadre is a primitive int that reads 0 when unset, while idPadre is a nullable Integer.
     */
    private int tipoPadre;
    private String clave;
    /**
     * Defaults to 1, so a new instance counts as a current-system user unless it is set otherwise.
     */
    private int version = 1;
    /**
     * Starts as an empty list, so getModulos returns non-null unless setModulos(null) is called.
     * The list is shared with callers, not copied.
     */
    private List<Integer> modulos = new ArrayList<>();

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Integer getIdTipoUsuario() {
        return idTipoUsuario;
    }

    /**
     * Returns this for chaining, unlike the other setters. Bean tools that look only for void
     * setters may not treat this as a property writer.
     */
    public UsuarioAdminTO setIdTipoUsuario(Integer idTipoUsuario) {
        this.idTipoUsuario = idTipoUsuario;
        return this;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isResetPassword() {
        return resetPassword;
    }

    public void setResetPassword(boolean resetPassword) {
        this.resetPassword = resetPassword;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public Integer getIdPadre() {
        return idPadre;
    }

    public void setIdPadre(Integer idPadre) {
        this.idPadre = idPadre;
    }

    public int getTipoPadre() {
        return tipoPadre;
    }

    public void setTipoPadre(int tipoPadre) {
        this.tipoPadre = tipoPadre;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<Integer> getModulos() {
        return modulos;
    }

    public void setModulos(List<Integer> modulos) {
        this.modulos = modulos;
    }
}
