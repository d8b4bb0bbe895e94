/*
 * Static helpers for address forms. Two of them open the postal-code and colonia pickers after
 * checking their inputs and pass any chosen value to a consumer. The other two reload the state or
 * municipality lists from the catalog service when the selected parent ids are positive.
 */
package com.obvivia.facturable.local.extra.pos.ui.helpers;

import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.admin.vo.CodigoPostalVO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;

import java.util.function.Consumer;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;

public class DomicilioHelper {

    /**
     * Blocks in showAndWait until the dialog closes. The consumer runs only when OK returned a
     * selected row, since a null result gives an empty Optional. A missing state or municipality
     * shows a warning instead.
     */
    public static void getCodigoPostalAction(EstadoTO estado, MunicipioTO municipio, Consumer<CodigoPostalVO> consumer) {

        if (estado != null && municipio != null) {
            CodigoPostalSelector selector = new CodigoPostalSelector(estado, municipio);
            selector.showAndWait().ifPresent((res) -> {
                consumer.accept(res);
            });
        } else {
            NotificationHelper.showWarningNotif("Código Postal", "Es necesario seleccionar Estado y Municipio", null);
        }
    }

    public static void getColoniaAction(String codigoPostal, Consumer<ColoniaTO> consumer) {

        // Rejects null and empty strings, but a blank such as " " still opens the selector.
        if (codigoPostal != null && codigoPostal.length() != 0) {
            ColoniaSelector selector = new ColoniaSelector(codigoPostal);
            selector.showAndWait().ifPresent((res) -> {
                consumer.accept(res);
            });
        } else {
            NotificationHelper.showWarningNotif("Colonia", "Es necesario poner el código postal", null);
        }
    }

    public static void cambiaEstados(ObjectProperty<PaisTO> pais, ObservableList<EstadoTO> estados) {
        ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

        // A missing country, or an id of 0 or below, leaves the list as it was rather than
        // clearing it.
        if (pais.get() != null && pais.get().getidPais() > 0) {
            estados.clear();
            // The catalog call runs synchronously on the caller's thread, unlike the background
            // loads in the selectors.
            estados.addAll(catalogosService.getEstados(pais.get().getidPais()));
        }

    }

    public static void cambiaMunicipios(ObjectProperty<PaisTO> pais, ObjectProperty<EstadoTO> estado, ObservableList<MunicipioTO> municipios) {
        ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
        // Country and state must both be set with positive ids; for example, country 1 with state
        // 0 skips the reload.
        if (pais.get() != null && pais.get().getidPais() > 0
                && estado.get() != null && estado.get().getidEstado() > 0) {
            municipios.clear();
            municipios.addAll(catalogosService.getMunicipios(pais.get().getidPais(), estado.get().getidEstado()));
        }
    }

}
