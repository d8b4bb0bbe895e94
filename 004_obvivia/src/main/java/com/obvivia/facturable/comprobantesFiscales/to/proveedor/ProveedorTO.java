/*
 * Mutable holder of twenty-five fields, each exposed through a getter and setter pair, that nests
 * a DireccionDTO and a list of CuentaContableRelacionTO. Construction gives non-null starting
 * values to direccionFiscal, diasCredito, limiteCredito, tasaDescuentoPP and tasaInteres, so a
 * fresh instance can be read without null checks on those. The setters accept null and can undo
 * that. The getters for rfc and codigo turn null into an empty string, but only the rfc one writes
 * that back into the field. Unlike PagoProveedorTO and ProductoProveedorTO, it does not implement
 * Serializable.
 */
package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;

import java.math.BigDecimal;
import java.util.List;

public class ProveedorTO {

    /**
     * Boxed Integer ids start null; only the fields given initializers below or in the constructor
     * begin non-null.
     */
    private Integer idProveedor;
    private Integer idTipoProveedor;
    private Integer idCuentaContable;
    private Integer idCuenta;
    private Integer idCuentaGasto;
    private Integer idCuentaA;
    private Integer idCuentaC;
    private Integer idCuentaAC;
    private Integer idCuentaGC;
    private String razonSocial;
    private String rfc;
    private String codigo;
    /**
     * Starts as a new empty DireccionDTO so getDireccionFiscal returns an object right away;
     * setDireccionFiscal(null) replaces it with null.
     */
    private DireccionDTO direccionFiscal = new DireccionDTO();
    /**
     * diasCredito and limiteCredito start at 0 and BigDecimal.ZERO rather than null; tasaInteres
     * below does the same.
     */
    private Integer diasCredito = 0;
    private BigDecimal limiteCredito = BigDecimal.ZERO;
    /**
     * Has no initializer here; the constructor sets it to BigDecimal.ZERO, so its starting value
     * matches tasaInteres even though it is assigned at a different step.
     */
    private BigDecimal tasaDescuentoPP;
    private BigDecimal tasaInteres = BigDecimal.ZERO;
    private Integer idFormaDePago;
    private Integer tipoProveedor;
    private Integer idEmpresa;
    private boolean activo;
    private String nombreComercial;
    private String directorio;
    /**
     * Unlike the fields around it, this starts null, and the setter stores the caller's list
     * reference itself, so later changes to that list show through the getter.
     */
    private List<CuentaContableRelacionTO> cuentasRelacionadas;
    private Integer idMetodoPago;

    public ProveedorTO() {
        this.tasaDescuentoPP = BigDecimal.ZERO;
    }

    public Integer getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(Integer idProveedor) {
        this.idProveedor = idProveedor;
    }

    public Integer getIdTipoProveedor() {
        return idTipoProveedor;
    }

    public void setIdTipoProveedor(Integer idTipoProveedor) {
        this.idTipoProveedor = idTipoProveedor;
    }

    public Integer getIdCuentaContable() {
        return idCuentaContable;
    }

    public void setIdCuentaContable(Integer idCuentaContable) {
        this.idCuentaContable = idCuentaContable;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    /**
     * Replaces a null rfc with an empty string and keeps it in the field, so after the first call
     * toString prints rfc= instead of rfc=null.
     */
    public String getRfc() {
        if (rfc == null)
            rfc = "";

        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    /**
     * Returns an empty string for a null codigo without storing it, so the field stays null and
     * toString still prints codigo=null.
     */
    public String getCodigo() {
        if (codigo == null)
            return "";

        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public DireccionDTO getDireccionFiscal() {
        return direccionFiscal;
    }

    public void setDireccionFiscal(DireccionDTO direccionFiscal) {
        this.direccionFiscal = direccionFiscal;
    }

    /**
     * Uses the get prefix rather than is, even though the field is a primitive boolean that
     * defaults to false.
     */
    public boolean getActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public Integer getDiasCredito() {
        return diasCredito;
    }

    /**
     * Accepts null, which overwrites the 0 default and makes getDiasCredito return null.
     */
    public void setDiasCredito(Integer diasCredito) {
        this.diasCredito = diasCredito;
    }

    public BigDecimal getLimiteCredito() {
        return limiteCredito;
    }

    public void setLimiteCredito(BigDecimal limiteCredito) {
        this.limiteCredito = limiteCredito;
    }

    public BigDecimal getTasaDescuentoPP() {
        return tasaDescuentoPP;
    }

    public void setTasaDescuentoPP(BigDecimal tasaDescuentoPP) {
        this.tasaDescuentoPP = tasaDescuentoPP;
    }

    public BigDecimal getTasaInteres() {
        return tasaInteres;
    }

    public void setTasaInteres(BigDecimal tasaInteres) {
        this.tasaInteres = tasaInteres;
    }

    public Integer getIdFormaDePago() {
        return idFormaDePago;
    }

    public void setIdFormaDePago(Integer idFormaDePago) {
        this.idFormaDePago = idFormaDePago;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public void setNombreComercial(String nombreComercial) {
        this.nombreComercial = nombreComercial;
    }

    public String getDirectorio() {
        return directorio;
    }

    public void setDirectorio(String directorio) {
        this.directorio = directorio;
    }

    public Integer getIdCuentaGasto() {
        return idCuentaGasto;
    }

    public void setIdCuentaGasto(Integer idCuentaGasto) {
        this.idCuentaGasto = idCuentaGasto;
    }

    public Integer getIdCuenta() {
        return idCuenta;
    }

    public void setIdCuenta(Integer idCuenta) {
        this.idCuenta = idCuenta;
    }

    public Integer getIdCuentaA() {
        return idCuentaA;
    }

    public void setIdCuentaA(Integer idCuentaA) {
        this.idCuentaA = idCuentaA;
    }

    public Integer getTipoProveedor() {
        return tipoProveedor;
    }

    public void setTipoProveedor(Integer tipoProveedor) {
        this.tipoProveedor = tipoProveedor;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public Integer getIdCuentaC() {
        return idCuentaC;
    }

    public void setIdCuentaC(Integer idCuentaC) {
        this.idCuentaC = idCuentaC;
    }

    public Integer getIdCuentaAC() {
        return idCuentaAC;
    }

    public void setIdCuentaAC(Integer idCuentaAC) {
        this.idCuentaAC = idCuentaAC;
    }

    public Integer getIdCuentaGC() {
        return idCuentaGC;
    }

    public void setIdCuentaGC(Integer idCuentaGC) {
        this.idCuentaGC = idCuentaGC;
    }

    public List<CuentaContableRelacionTO> getCuentasRelacionadas() {
        return cuentasRelacionadas;
    }

    public void setCuentasRelacionadas(List<CuentaContableRelacionTO> cuentasRelacionadas) {
        this.cuentasRelacionadas = cuentasRelacionadas;
    }

    public Integer getIdMetodoPago() {
        return idMetodoPago;
    }

    public void setIdMetodoPago(Integer idMetodoPago) {
        this.idMetodoPago = idMetodoPago;
    }

    @Override
    public String toString() {
        // Leaves out idCuentaContable, idEmpresa and cuentasRelacionadas; direccionFiscal is
        // printed through its own toString, and rfc shows the empty string once getRfc has run on
        // a null value.
        return "ProveedorTO [idProveedor=" + idProveedor + ", idTipoProveedor=" + idTipoProveedor + ", idCuenta=" + idCuenta
                + ", idCuentaGasto=" + idCuentaGasto + ", idCuentaA=" + idCuentaA + ", razonSocial=" + razonSocial + ", rfc=" + rfc
                + ", codigo=" + codigo + ", direccionFiscal=" + direccionFiscal + ", diasCredito=" + diasCredito
                + ", limiteCredito=" + limiteCredito + ", tasaDescuentoPP=" + tasaDescuentoPP + ", tasaInteres=" + tasaInteres
                + ", idFormaDePago=" + idFormaDePago + ", tipoProveedor=" + tipoProveedor + ", activo=" + activo + ", nombreComercial="
                + nombreComercial + ", directorio=" + directorio + ", idCUentaC = "+idCuentaC+", idCuentaAC = "+idCuentaAC
                +", idCuentaGC = "+idCuentaGC +", idMetodoPago ="+idMetodoPago+"]";
    }

}
