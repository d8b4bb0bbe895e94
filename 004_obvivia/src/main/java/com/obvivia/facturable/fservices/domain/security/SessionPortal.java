/*
 * Mutable session bean that uses PortalEmpresaVO instead of EmpresaTO for both the current empresa
 * and the list of empresas, and also holds the user, sucursal, two tipoDeCambio values and
 * configuration data. It has no clienteId, modules or patron, and each field is set and read on
 * its own with no checks.
 */
package com.obvivia.facturable.fservices.domain.security;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.vo.PortalEmpresaVO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.SucursalTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class SessionPortal {

    /**
     * Typed as PortalEmpresaVO, so an EmpresaTO from Session or SessionFx cannot be assigned here
     * without conversion.
     */
    private PortalEmpresaVO empresa;
    private UsuarioAdminTO usuario;
    /**
     * Both tipoDeCambio fields start null and are independent of each other.
     */
    private BigDecimal tipoDeCambio;
    private BigDecimal tipoDeCambioAnterior;
    private SucursalTO sucursal;
    /**
     * configuraciones and configuracionesRaw are separate fields; setting the ConfiguracionTO list
     * does not fill this map.
     */
    private Map<String, String> configuraciones;
    private List<PortalEmpresaVO> empresas;
    private List<ConfiguracionTO> configuracionesRaw;

    public PortalEmpresaVO getEmpresa() {
        return empresa;
    }

    public void setEmpresa(PortalEmpresaVO empresa) {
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

    public List<PortalEmpresaVO> getEmpresas() {
        return empresas;
    }

    public void setEmpresas(List<PortalEmpresaVO> empresas) {
        this.empresas = empresas;
    }

    public List<ConfiguracionTO> getConfiguracionesRaw() {
        return configuracionesRaw;
    }

    public void setConfiguracionesRaw(List<ConfiguracionTO> configuracionesRaw) {
        this.configuracionesRaw = configuracionesRaw;
    }

    /**
     * Labels itself Session{ like the other session beans and prints every field except
     * configuraciones, so the map never appears in this object's string.
     */
    @Override
    public String toString() {
        return "Session{" +
                "empresa=" + empresa +
                ", usuario=" + usuario +
                ", tipoDeCambio=" + tipoDeCambio +
                ", tipoDeCambioAnterior=" + tipoDeCambioAnterior +
                ", sucursal=" + sucursal +
                ", empresas=" + empresas +
                ", configuracionesRaw=" + configuracionesRaw +
                '}';
    }

}
