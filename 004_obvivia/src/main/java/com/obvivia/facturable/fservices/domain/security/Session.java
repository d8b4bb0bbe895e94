/*
 * Mutable bean that holds session state: the current EmpresaTO, user, sucursal and patron, two
 * tipoDeCambio values, module and configuration data in both Set/Map and raw List form, the lists
 * of available empresas and sucursales, and a user count. Each field is read and written only
 * through its own getter and setter. Nothing here ties fields together or checks them, so callers
 * choose the order of filling and must keep related fields consistent.
 */
package com.obvivia.facturable.fservices.domain.security;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.nomina.to.PatronTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Session {

    private EmpresaTO empresa;
    private UsuarioAdminTO usuario;
    /**
     * tipoDeCambio and tipoDeCambioAnterior are independent fields; setting one never shifts the
     * old value into the other.
     */
    private BigDecimal tipoDeCambio;
    private BigDecimal tipoDeCambioAnterior;
    /**
     * Boxed Integer, so it is null while unset; unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer clienteId;
    /**
     * modulos and modulosRaw are stored separately and never synced: replacing the ModuloTO list
     * leaves this Set unchanged, and the reverse holds too.
     */
    private Set<Modulo> modulos;
    private SucursalTO sucursal;
    private PatronTO patron;
    /**
     * Same split as modulos: this String-to-String map is kept apart from configuracionesRaw, and
     * each one must be set on its own.
     */
    private Map<String, String> configuraciones;
    private List<EmpresaTO> empresas;
    private List<SucursalTO> sucursales;
    private List<ModuloTO> modulosRaw;
    private List<ConfiguracionTO> configuracionesRaw;
    /**
     * Boxed like clienteId, so null means it was never set.
     */
    private Integer numeroUsuarios;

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

    /**
     * Returns the stored Set itself, so changes made through it alter this session's modules.
     */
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

    public PatronTO getPatron() {
        return patron;
    }

    public void setPatron(PatronTO patron) {
        this.patron = patron;
    }

    /**
     * Returns the map as stored, or null before setConfiguraciones runs, so lookups on it need
     * that check.
     */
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

    public List<ModuloTO> getModulosRaw() {
        return modulosRaw;
    }

    public void setModulosRaw(List<ModuloTO> modulosRaw) {
        this.modulosRaw = modulosRaw;
    }

    public List<ConfiguracionTO> getConfiguracionesRaw() {
        return configuracionesRaw;
    }

    public void setConfiguracionesRaw(List<ConfiguracionTO> configuracionesRaw) {
        this.configuracionesRaw = configuracionesRaw;
    }

    public Integer getNumeroUsuarios() {
        return numeroUsuarios;
    }

    public void setNumeroUsuarios(Integer numeroUsuarios) {
        this.numeroUsuarios = numeroUsuarios;
    }

    /**
     * Prints every field except configuraciones, in declaration order, with patron labelled as
     * patronTO; each nested object supplies its own toString.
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
                ", patronTO=" + patron +
                ", empresas=" + empresas +
                ", sucursales=" + sucursales +
                ", modulosRaw=" + modulosRaw +
                ", configuracionesRaw=" + configuracionesRaw +
                ", numeroUsuarios=" + numeroUsuarios +
                '}';
    }

}
