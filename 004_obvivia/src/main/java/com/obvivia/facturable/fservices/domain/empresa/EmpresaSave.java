/*
 * Bundles everything saved for one company in a single request body: the EmpresaTO, its payment
 * accounts, contacts, parameters and fiscal regimes. Both constructors and all setters keep the
 * given references as they are, so lists are shared with the caller rather than copied.
 */
package com.obvivia.facturable.fservices.domain.empresa;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EmpresaParametrosTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fservices.domain.empresa.utilities.EmpresaSaveDeserializer;

import java.util.List;

/**
 * Jackson hands reading of this type to EmpresaSaveDeserializer instead of binding JSON fields
 * through the setters, so a field added here is filled from JSON only if that deserializer sets
 * it; writing JSON still goes through the getters.
 */
@JsonDeserialize(using = EmpresaSaveDeserializer.class)
public class EmpresaSave {

    private EmpresaTO            entidad;
    private List<CuentaPagoTO>   cuentas;
    private List<ContactoTO>     contactos;
    private EmpresaParametrosTO  empresaParametro;
    private List<RegimenFiscalTO> regimenes;

    /**
     * Leaves every field null.
     */
    public EmpresaSave() {
    }

    /**
     * Stores the arguments in the order given, without null checks.
     */
    public EmpresaSave(EmpresaTO entidad, List<CuentaPagoTO> cuentas, List<ContactoTO> contactos,
                       EmpresaParametrosTO empresaParametro, List<RegimenFiscalTO> regimenes) {
        this.entidad = entidad;
        this.cuentas = cuentas;
        this.contactos = contactos;
        this.empresaParametro = empresaParametro;
        this.regimenes = regimenes;
    }

    public EmpresaTO getEntidad() {
        return entidad;
    }

    public void setEntidad(EmpresaTO entidad) {
        this.entidad = entidad;
    }

    public List<CuentaPagoTO> getCuentas() {
        return cuentas;
    }

    public void setCuentas(List<CuentaPagoTO> cuentas) {
        this.cuentas = cuentas;
    }

    public List<ContactoTO> getContactos() {
        return contactos;
    }

    public void setContactos(List<ContactoTO> contactos) {
        this.contactos = contactos;
    }

    public EmpresaParametrosTO getEmpresaParametro() {
        return empresaParametro;
    }

    public void setEmpresaParametro(EmpresaParametrosTO empresaParametro) {
        this.empresaParametro = empresaParametro;
    }

    public List<RegimenFiscalTO> getRegimenes() {
        return regimenes;
    }

    public void setRegimenes(List<RegimenFiscalTO> regimenes) {
        this.regimenes = regimenes;
    }

}
