/*
 * Serializable bean for a unit with a name, codigo, alternate code, label, type and activo flag.
 * Its identity is codigo alone: equals and hashCode read only that field. So two units with
 * different ids or names but the same codigo are equal, and a HashSet keeps just one of them.
 * Fields a constructor does not set keep 0, false or null.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.util.Objects;

public class UnidadTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private int idUnidad;
    private String unidad;
    private String codigo;
    private Integer tipo;
    private boolean activo;
    private String label;
    private String codigoAlterno;

    /**
     * Leaves idUnidad at 0, activo false and every other field null.
     */
    public UnidadTO(){}

    public UnidadTO(String unidad, String codigo){
        this.unidad = unidad;
        this.codigo = codigo;
    }

    public UnidadTO(int idUnidad, String unidad, String codigo){
        this.idUnidad = idUnidad;
        this.unidad = unidad;
        this.codigo = codigo;
    }

    /**
     * Sets only unidad and activo, so codigo stays null. Until codigo is set, every unit built
     * this way equals every other one.
     */
    public UnidadTO(String unidad, boolean activo) {
        setunidad(unidad);
        setactivo(activo);
    }

    public int getidUnidad() {
        return idUnidad;
    }
    public void setidUnidad(int idUnidad) {
        this.idUnidad = idUnidad;
    }
    public String getunidad() {
        return unidad;
    }
    public void setunidad(String unidad) {
        this.unidad = unidad;
    }
    public boolean getactivo() {
        return activo;
    }
    public void setactivo(boolean activo) {
        this.activo = activo;
    }

    public String getCodigo() {
        return codigo;
    }
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Integer getTipo() {
        return tipo;
    }
    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public String getCodigoAlterno() {
        return codigoAlterno;
    }

    public void setCodigoAlterno(String codigoAlterno) {
        this.codigoAlterno = codigoAlterno;
    }

    /**
     * codigoAlterno is not included in this text.
     */
    @Override
    public String toString() {
        return "UnidadTO [idUnidad=" + idUnidad + ", unidad=" + unidad + ", codigo=" + codigo + ", tipo=" + tipo + ", activo=" + activo + ", label=" + label + "]";
    }

    // Two units are equal when they share the same code
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        UnidadTO unidadTO = (UnidadTO) o;
        // Two units whose codigo is null are equal, because Objects.equals treats two nulls as
        // equal.
        return Objects.equals(codigo, unidadTO.codigo);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only codigo, and a null codigo hashes to 0. Changing codigo
        // while the unit is in a hash set or used as a map key makes later lookups miss it.
        return Objects.hashCode(codigo);
    }
}
