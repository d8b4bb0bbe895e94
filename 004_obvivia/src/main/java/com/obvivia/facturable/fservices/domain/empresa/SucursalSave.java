/*
 * Bundles one SucursalTO with its lists of SucursalUnidadNegocioTO and SucursalCentroCostoTO so
 * they can be passed together as one value. The constructor and setters store references
 * unchanged, without copying or null checks.
 */
package com.obvivia.facturable.fservices.domain.empresa;

import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.empresa.to.SucursalTO;

import java.util.List;

public class SucursalSave {
    
    private SucursalTO entidad;
    private List<SucursalUnidadNegocioTO> unidades;
    private List<SucursalCentroCostoTO> centros;

    /**
     * All three fields stay null until set, so callers reading the lists must allow for null.
     */
    public SucursalSave() {
    }

    /**
     * Argument order is entidad, unidades, centros; passing the two lists swapped fails to compile
     * because their element types differ.
     */
    public SucursalSave(SucursalTO entidad, List<SucursalUnidadNegocioTO> unidades, 
            List<SucursalCentroCostoTO> centros) {
        this.entidad = entidad;
        this.unidades = unidades;
        this.centros = centros;
    }

    public SucursalTO getEntidad() {
        return entidad;
    }

    public void setEntidad(SucursalTO entidad) {
        this.entidad = entidad;
    }

    public List<SucursalUnidadNegocioTO> getUnidades() {
        return unidades;
    }

    public void setUnidades(List<SucursalUnidadNegocioTO> unidades) {
        this.unidades = unidades;
    }

    public List<SucursalCentroCostoTO> getCentros() {
        return centros;
    }

    public void setCentros(List<SucursalCentroCostoTO> centros) {
        this.centros = centros;
    }

}
