/*
 * Preselects a default fiscal year and the current month in selection properties, picking matching
 * entries from lists the caller already loaded.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;

public class ContabilidadHelper {
    public static void setEjercicioDefault(ObservableList<EjercicioTO> ejercicios, ObjectProperty<EjercicioTO> campo) {
        IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
        // The configured year id comes from the session setting "contabilidadEjercicio";
        // Integer.parseInt throws NumberFormatException if that value is null or not numeric.
        EjercicioTO ejercicioDefault = contabilidadService.getEjercicio(Integer.parseInt(SessionHelper.getConfiguracion("contabilidadEjercicio")));
        // Entries are matched by id, not by instance. If the list has no match, campo is set to
        // null and any earlier selection is cleared.
        if(ejercicioDefault != null && ejercicioDefault.getIdEjercicio() > 0)
            campo.set(ejercicios.stream().filter(f -> f.getIdEjercicio().equals(ejercicioDefault.getIdEjercicio())).findFirst().orElse(null));
    }

    public static void setMesDefault(ObservableList<MesReporte> meses, ObjectProperty<MesReporte> campo) {
        MesReporte mesDefault = MesReporte.getCurrentMes();
        // Months are matched by their getMes() string. An empty month leaves campo untouched.
        if(mesDefault != null && !mesDefault.getMes().isEmpty())
            campo.set(meses.stream().filter(f -> f.getMes().equals(mesDefault.getMes())).findFirst().orElse(null));
    }
}
