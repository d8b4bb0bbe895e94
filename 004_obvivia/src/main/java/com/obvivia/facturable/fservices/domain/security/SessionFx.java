/*
 * Mutable session bean with the same kind of empresa, user, sucursal, tipoDeCambio, module and
 * configuration state as Session, plus a VendedorTO, a Caja with its UsuarioCaja, two DBSessionTO
 * values and a jwt string. The fields are independent and unchecked, and each getter returns
 * exactly what its setter last stored, or null if it was never set.
 */
package com.obvivia.facturable.fservices.domain.security;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.UsuarioCaja;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionFx {

    /**
     * Declared before empresa but not linked to it; nothing checks that the current empresa
     * appears in this list.
     */
    private List<EmpresaTO> empresas;
    private EmpresaTO empresa;
    private UsuarioAdminTO usuario;
    /**
     * tipoDeCambio and tipoDeCambioAnterior are independent; setting one never copies a value into
     * the other.
     */
    private BigDecimal tipoDeCambio;
    private BigDecimal tipoDeCambioAnterior;
    /**
     * Boxed, so it is null until set; unboxing it while null throws NullPointerException.
     */
    private Integer clienteId;
    private Map<String, String> configuraciones;
    private List<SucursalTO> sucursales;
    /**
     * Only a Set of Modulo; unlike Session, no raw ModuloTO list is kept beside it.
     */
    private Set<Modulo> modulos;
    private SucursalTO sucursal;
    private VendedorTO vendedor;
    /**
     * caja and usuarioCaja are set separately, and nothing here checks that the UsuarioCaja
     * belongs to the stored Caja.
     */
    private Caja caja;
    private UsuarioCaja usuarioCaja;
    /**
     * dbSession and dbSessionLocal are two separate DBSessionTO slots; setting one leaves the
     * other as it was.
     */
    private DBSessionTO dbSession;
    private DBSessionTO dbSessionLocal;
    /**
     * Plain String with no parsing or expiry check in this class; it is stored and returned
     * unchanged.
     */
    private String jwt;

    public EmpresaTO getEmpresa() {
        return empresa;
    }

    public void setEmpresa(EmpresaTO empresa) {
        this.empresa = empresa;
    }

    public UsuarioAdminTO getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioAdminTO usuario) {
        this.usuario = usuario;
    }

    public BigDecimal getTipoDeCambio() {
        return tipoDeCambio;
    }

    public void setTipoDeCambio(BigDecimal tipoDeCambio) {
        this.tipoDeCambio = tipoDeCambio;
    }

    public BigDecimal getTipoDeCambioAnterior() {
        return tipoDeCambioAnterior;
    }

    public void setTipoDeCambioAnterior(BigDecimal tipoDeCambioAnterior) {
        this.tipoDeCambioAnterior = tipoDeCambioAnterior;
    }

    public Integer getClienteId() {
        return clienteId;
    }

    public void setClienteId(Integer clienteId) {
        this.clienteId = clienteId;
    }

    public Set<Modulo> getModulos() {
        return modulos;
    }

    public void setModulos(Set<Modulo> modulos) {
        this.modulos = modulos;
    }

    public SucursalTO getSucursal() {
        return sucursal;
    }

    public void setSucursal(SucursalTO sucursal) {
        this.sucursal = sucursal;
    }

    public Map<String, String> getConfiguraciones() {
        return configuraciones;
    }

    public void setConfiguraciones(Map<String, String> configuraciones) {
        this.configuraciones = configuraciones;
    }

    public List<EmpresaTO> getEmpresas() {
        return empresas;
    }

    public void setEmpresas(List<EmpresaTO> empresas) {
        this.empresas = empresas;
    }

    public List<SucursalTO> getSucursales() {
        return sucursales;
    }

    public void setSucursales(List<SucursalTO> sucursales) {
        this.sucursales = sucursales;
    }

    public Caja getCaja() {
        return caja;
    }

    public void setCaja(Caja caja) {
        this.caja = caja;
    }

    public VendedorTO getVendedor() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor = vendedor;
    }

    public UsuarioCaja getUsuarioCaja() {
        return usuarioCaja;
    }

    public void setUsuarioCaja(UsuarioCaja usuarioCaja) {
        this.usuarioCaja = usuarioCaja;
    }

    public DBSessionTO getDbSession() {
        return dbSession;
    }

    public void setDbSession(DBSessionTO dbSession) {
        this.dbSession = dbSession;
    }

    public DBSessionTO getDbSessionLocal() {
        return dbSessionLocal;
    }

    public void setDbSessionLocal(DBSessionTO dbSessionLocal) {
        this.dbSessionLocal = dbSessionLocal;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    /**
     * Uses the label Session{ and prints only empresa, usuario, both tipoDeCambio values,
     * clienteId, modulos, sucursal, empresas and sucursales; configuraciones, vendedor, caja,
     * usuarioCaja, both DBSessionTO fields and jwt are left out of the string.
     */
    @Override
    public String toString() {
        return "Session{" +
                "empresa=" + empresa +
                ", usuario=" + usuario +
                ", tipoDeCambio=" + tipoDeCambio +
                ", tipoDeCambioAnterior=" + tipoDeCambioAnterior +
                ", clienteId=" + clienteId +
                ", modulos=" + modulos +
                ", sucursal=" + sucursal +
                ", empresas=" + empresas +
                ", sucursales=" + sucursales +
                '}';
    }

}
