/*
 * Supports address forms in their required order: country, then state, then municipality, with the
 * postal code before the neighbourhood. The selector actions check that the earlier fields are
 * filled, warn the user if they are not, and otherwise open a selector dialog. The consumer is
 * called only when the user picks a value. The cambia methods reload the dependent state and
 * municipality lists from the catalogue service.
 */
package com.obvivia.facturable.local.ui.helpers;

import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.admin.vo.CodigoPostalVO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.local.ui.dialogs.CodigoPostalSelector;
import com.obvivia.facturable.local.ui.dialogs.ColoniaSelector;
import com.obvivia.facturable.local.ui.dialogs.LocalidadSelector;

import java.util.function.Consumer;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;

public class DomicilioHelper {
    public static void getCodigoPostalAction(EstadoTO estado, MunicipioTO municipio, Consumer<CodigoPostalVO> cons) {
        // A missing state or municipality shows a warning and opens no dialog, because the
        // selector is scoped to both.
        if (estado == null || municipio == null) {
            NotificationHelper.showWarningNotif("Código Postal", "Es necesario seleccionar Estado y Municipio", null);
        } else {
            CodigoPostalSelector selector = new CodigoPostalSelector(estado, municipio);
            selector.showAndWait().ifPresent(cons);
        }
    }

    public static void getColoniaAction(String codigoPostal, Consumer<ColoniaTO> cons) {
        // Only null or zero length is blocked; a postal code made of spaces passes and reaches the
        // selector.
        if (codigoPostal == null || codigoPostal.length() == 0) {
            NotificationHelper.showWarningNotif("Colonia", "Es necesario poner el código postal", null);
        } else {
            ColoniaSelector selector = new ColoniaSelector(codigoPostal);
            selector.showAndWait().ifPresent(cons);
        }
    }

    public static void getLocalidadAction(EstadoTO estado, Consumer<LocalidadTO> cons) {
        if (estado == null)
            NotificationHelper.showWarningNotif("Localidad", "Es necesario seleccionar el Estado", null);
        else {
            // The locality list is scoped to the chosen state.
            LocalidadSelector selector = new LocalidadSelector(estado);
            selector.showAndWait().ifPresent(cons);
        }
    }

    public static void cambiaEstados(ObjectProperty<PaisTO> pais, ObservableList<EstadoTO> estados) {
        ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
        // Reloads only for a set country with a positive id; otherwise estados keeps its earlier
        // contents. Clearing first makes the service result replace the list rather than add to
        // it.
        if (pais.get() != null && pais.get().getidPais() > 0) {
            estados.clear();
            estados.addAll(catalogosService.getEstados(pais.get().getidPais()));
        }
    }

    public static void cambiaMunicipios(ObjectProperty<PaisTO> pais, ObjectProperty<EstadoTO> estado, ObservableList<MunicipioTO> municipios) {
        ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
        // Municipalities are looked up by country and state together, so both must be set with
        // positive ids; otherwise the list is left as it was.
        if (pais.get() != null && pais.get().getidPais() > 0 && estado.get() != null && estado.get().getidEstado() > 0) {
            municipios.clear();
            municipios.addAll(catalogosService.getMunicipios(pais.get().getidPais(), estado.get().getidEstado()));
        }
    }
}
