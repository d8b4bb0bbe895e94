/*
 * Backs a route-map report screen. It loads the salespeople and the seven weekdays into lists a
 * view can bind to, and keeps the chosen salesperson and days. On search it asks the sales service
 * for the located customers on that salesperson's route for those days, and publishes them through
 * the ruta property. The constructor only builds empty state, so initialize must run before the
 * lists are filled, the validator exists or searchCommand can be used. clearSearch resets the
 * selection.
 */
package com.obvivia.facturable.local.ui.models.reportes.mapas;

import com.obvivia.facturable.cliente.vo.ClienteConUbicacion;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.DayOfWeek;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class MapaRutasModel extends AbstractReportModel<PosVentaVO> {

    private final IVentasService ventasService;
    private final ObjectProperty<VendedorTO> vendedor;
    private final ObjectProperty<List<ClienteConUbicacion>> ruta;

    private final ObservableList<VendedorTO> vendedores;
    private final ObservableList<DayOfWeek> dias;
    /**
     * These are the days the user picked out of dias. The list is handed out mutable so the view
     * can add and remove days in place, and it is passed unchanged to the service on search.
     */
    private final ObservableList<DayOfWeek> selectedDias;

    private Validator vendedorValidator;

    public MapaRutasModel() {
        this.ventasService = BeanUtil.getBean(IVentasService.class);
        this.vendedor = new SimpleObjectProperty<>();
        this.ruta = new SimpleObjectProperty<>();


        this.vendedores = FXCollections.observableArrayList();
        this.dias = FXCollections.observableArrayList();
        this.selectedDias = FXCollections.observableArrayList();

    }

    public void initialize() {
        this.vendedores.addAll(ventasService.getAllVendedores());
        // DayOfWeek.values() yields Monday through Sunday in order, so the day picker always
        // offers those seven entries.
        this.dias.addAll(DayOfWeek.values());

        // This validator only reports the null state to the view. The search action does its own
        // null check and does not consult it.
        vendedorValidator = ValidationUtils.createNotNullValidator(vendedor, "El vendedor es requerido");

        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                // Search does nothing unless a salesperson and at least one day are chosen. In
                // that case ruta keeps whatever list it held before.
                if(vendedor.get() != null && selectedDias.size() > 0) {
                    ruta.set(ventasService.getClientesConUbicacionRuta(vendedor.get().getIdVendedor(), selectedDias));
                }
            }
        });
    }

    /**
     * Resets the inputs and the inherited searchResult list. The ruta property is not touched
     * here.
     */
    public void clearSearch() {
        this.vendedor.set(null);
        this.selectedDias.clear();
        this.searchResult.clear();
    }

    public ObservableList<DayOfWeek> getSelectedDias() {
        return selectedDias;
    }

    public VendedorTO getVendedor() {
        return vendedor.get();
    }

    public ObjectProperty<VendedorTO> vendedorProperty() {
        return vendedor;
    }

    public void setVendedor(VendedorTO vendedor) {
        this.vendedor.set(vendedor);
    }

    public ObservableList<DayOfWeek> getDias() {
        return dias;
    }

    public ObservableList<VendedorTO> getVendedores() {
        return vendedores;
    }

    public List<ClienteConUbicacion> getRuta() {
        return ruta.get();
    }

    public ObjectProperty<List<ClienteConUbicacion>> rutaProperty() {
        return ruta;
    }

    public void setRuta(List<ClienteConUbicacion> ruta) {
        this.ruta.set(ruta);
    }

    public Validator getVendedorValidator() {
        return vendedorValidator;
    }
}
