/*
 * A serializable transfer object for one seller: an id, a key, a name split into given name and
 * two surnames, an active flag, and integer ids for the seller it reports to and for scheme, type,
 * zone, user, group, transports and branch. getNombreCompleto joins the three name parts into one
 * string, and deduceNombre goes the other way, splitting a full name on spaces into those fields.
 * The int ids default to 0 until their setters are called.
 */
package com.obvivia.facturable.empresa.to;

import java.io.Serializable;
import java.util.Objects;

public class VendedorTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int idVendedor;
    private String clave;
    private String nombre;
    private String apellidoPaterno;
    private String apellidoMaterno;
    private boolean activo;
    private int reportaIdVendedor;
    private int esquemaId;
    private int tipoId;
    private int zonaId;
    private int usuarioId;
    private int grupoId;
    private int trasporteId;
    private int trasporteEntregaId;
    private int sucursalId;

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellidoPaterno() {
        return apellidoPaterno;
    }

    public void setApellidoPaterno(String apellidoPaterno) {
        this.apellidoPaterno = apellidoPaterno;
    }

    public String getApellidoMaterno() {
        return apellidoMaterno;
    }

    public void setApellidoMaterno(String apellidoMaterno) {
        this.apellidoMaterno = apellidoMaterno;
    }

    /**
     * Null parts become empty strings, but the two separating spaces are always kept, so missing
     * surnames leave trailing spaces: nombre "Ana" with both surnames null gives "Ana" followed by
     * two spaces.
     */
    public String getNombreCompleto() {
        return String.format("%s %s %s", Objects.toString(nombre, ""),
                Objects.toString(apellidoPaterno, ""), Objects.toString(apellidoMaterno, "")
        );
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public int getReportaIdVendedor() {
        return reportaIdVendedor;
    }

    public void setReportaIdVendedor(int reportaIdVendedor) {
        this.reportaIdVendedor = reportaIdVendedor;
    }

    public int getEsquemaId() {
        return esquemaId;
    }

    public void setEsquemaId(int esquemaId) {
        this.esquemaId = esquemaId;
    }

    public int getTipoId() {
        return tipoId;
    }

    public void setTipoId(int tipoId) {
        this.tipoId = tipoId;
    }

    public int getZonaId() {
        return zonaId;
    }

    public void setZonaId(int zonaId) {
        this.zonaId = zonaId;
    }

    public int getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(int usuarioId) {
        this.usuarioId = usuarioId;
    }

    public int getGrupoId() {
        return grupoId;
    }

    public void setGrupoId(int grupoId) {
        this.grupoId = grupoId;
    }

    public int getTrasporteId() {
        return trasporteId;
    }

    public void setTrasporteId(int trasporteId) {
        this.trasporteId = trasporteId;
    }

    public int getTrasporteEntregaId() {
        return trasporteEntregaId;
    }

    public void setTrasporteEntregaId(int trasporteEntregaId) {
        this.trasporteEntregaId = trasporteEntregaId;
    }

    public int getSucursalId() {
        return sucursalId;
    }

    public void setSucursalId(int sucursalId) {
        this.sucursalId = sucursalId;
    }

    /**
     * String.split drops trailing empty strings but keeps leading and inner ones, so a double
     * space or a leading space counts as an extra part. Only the fields for the matched case are
     * set, and the other name fields keep their earlier values. A null argument throws
     * NullPointerException, and five or more parts change nothing.
     */
    public void deduceNombre(String nombreCompleto) {
        // dividir en hasta 4 partes y asignarlas a nombre y apellidos
        String[] n = nombreCompleto.split(" ");
        // An empty string also lands here, because "".split(" ") yields one empty element, so
        // nombre becomes "".
        if (n.length == 1) {
            setNombre(n[0]);
        } else if (n.length == 2) {
            setNombre(n[0]);
            setApellidoPaterno(n[1]);
        } else if (n.length == 3) {
            // Three parts map one to one, e.g. "Ana Ruiz Soto" gives nombre "Ana", apellidoPaterno
            // "Ruiz", apellidoMaterno "Soto".
            setNombre(n[0]);
            setApellidoPaterno(n[1]);
            setApellidoMaterno(n[2]);
        } else if (n.length == 4) {
            // With four parts the first two form a compound given name, e.g. "Ana Maria Ruiz Soto"
            // gives nombre "Ana Maria", apellidoPaterno "Ruiz", apellidoMaterno "Soto".
            setNombre(n[0] + " " + n[1]);
            setApellidoPaterno(n[2]);
            setApellidoMaterno(n[3]);
        }

    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as 'null'.
        return "VendedorTO{" +
                "idVendedor=" + idVendedor +
                ", clave='" + clave + '\'' +
                ", nombre='" + nombre + '\'' +
                ", apellidoPaterno='" + apellidoPaterno + '\'' +
                ", apellidoMaterno='" + apellidoMaterno + '\'' +
                ", activo=" + activo +
                ", reportaIdVendedor=" + reportaIdVendedor +
                ", esquemaId=" + esquemaId +
                ", tipoId=" + tipoId +
                ", zonaId=" + zonaId +
                ", usuarioId=" + usuarioId +
                ", grupoId=" + grupoId +
                ", trasporteId=" + trasporteId +
                ", sucursalId=" + sucursalId +
                '}';
    }
}
