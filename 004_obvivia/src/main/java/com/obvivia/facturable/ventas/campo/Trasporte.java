/*
 * Holds one transport catalog row: its company, its transport type and whether it needs
 * inspection, on top of the id, name and active flag it inherits, all of which TrasporteDaoImp
 * reads and writes.
 */
package com.obvivia.facturable.ventas.campo;

import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

public class Trasporte extends Catalogo{
    
    /**
     * Filled from the row when read, but inserts take the company from the session instead of this
     * field.
     */
    private int idEmpresa;
    private TipoTrasporte tipo;
    private boolean necesitaInspeccion;

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public TipoTrasporte getTipo() {
        return tipo;
    }

    public void setTipo(TipoTrasporte tipo) {
        this.tipo = tipo;
    }

    public boolean isNecesitaInspeccion() {
        return necesitaInspeccion;
    }

    public void setNecesitaInspeccion(boolean necesitaInspeccion) {
        this.necesitaInspeccion = necesitaInspeccion;
    }
}
