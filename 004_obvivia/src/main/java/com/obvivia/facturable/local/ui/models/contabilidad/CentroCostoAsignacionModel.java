/*
 * Edits which suppliers and which SAT product keys are tied to cost centres. initialize clears the
 * form, loads the cost centres and all active suppliers, then loads the stored supplier and key
 * relations. From those relations it rebuilds two display grids: the distinct suppliers and the
 * distinct keys. The remove methods drop every relation for the selected supplier or the typed key
 * from the working lists. The save command, when the session has the catalogs permission, sends
 * the working relations plus the grid lists to the accounting service. Relations and grids are
 * separate lists, so the grids change only when actualizarGridsCentrosCostos runs.
 */
package com.obvivia.facturable.local.ui.models.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utils.SessionHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CentroCostoAsignacionModel implements PaneModel<ObservableList<CentroCostoTO>>
{
    private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
    private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
    private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

    private final ObservableList<CentroCostoTO> centros = FXCollections.observableArrayList();

    /**
     * The supplier selected in the grid; removeProveedorActualCentrosCosto acts on it and the grid
     * rebuild resets it to null.
     */
    private final ObjectProperty<ProveedorVO> provsSelected = new SimpleObjectProperty<>();

    private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
    private final ObservableList<ProveedorVO> provsGrid = FXCollections.observableArrayList();
    private final ObservableList<ProveedorCentroCostoTO> relProv = FXCollections.observableArrayList();
    private final ObservableList<ClaveSATCentroCostoTO> relClaveSAT = FXCollections.observableArrayList();
    /**
     * The key typed or picked by the user; removeClaveSATActualCentrosCosto matches it
     * case-insensitively.
     */
    private final StringProperty claveSAT = new SimpleStringProperty();

    private final ObservableList<String> clavesGrid = FXCollections.observableArrayList();
    /** The keys whose relations were taken out for editing: save replaces their stored relations too. */
    private final Set<String> clavesEditadas = new LinkedHashSet<>();

    private Command saveCommand;

    private CompositeValidator addVal = new CompositeValidator();
    private CompositeValidator formValidator = new CompositeValidator();

    public void initialize()
    {
        clearForm();

        centros.addAll(contabilidadService.getCentrosCosto(new CentroCostoTO()));
        // Suppliers must be loaded before the relations, because the grid rebuild looks up each
        // related supplier in this list; with an empty list provsGrid stays empty.
        proveedores.addAll(compraService.getProveedoresTodosActivos());

        actualizarInfoCentroCosto();

        // Built without the background flag, so mvvmFX runs the action on the thread that executes
        // the command; notifications still go through Platform.runLater.
        saveCommand = new DelegateCommand(() -> new Action()
        {
            @Override
            protected void action()
            {
                // Without CONTABILIDAD_CATALOGOS nothing is sent to the service, and only an error
                // notification is shown.
                if (SessionHelper.hasPermiso(Permiso.CONTABILIDAD_CATALOGOS))
                {
                    // The supplier list is sent only when it has entries; an empty list skips
                    // that call entirely.
                    if (relProv.size() > 0)
                    {
                        contabilidadService.saveProveedoresCentrosCostos(relProv, provsGrid);
                    }

                    // The keys edited go with the grid's, so a key whose relations were all
                    // removed has its stored relations deleted, even when no relation is left;
                    // each key once, so its relations are deleted once.
                    Set<String> claves = new LinkedHashSet<>(clavesGrid);
                    // For example, a grid of [K1, K2] and edited keys [K3, K1] give [K1, K2, K3]:
                    // grid order first, then each new edited key in the order it was removed.
                    claves.addAll(clavesEditadas);
                    contabilidadService.saveClavesSATCentrosCostos(relClaveSAT, new ArrayList<>(claves));

                    Platform.runLater(() -> NotificationHelper.showConformationNotif("Asignaciones Centros Costos", "las asignaciones fueron guardadas exitosamente", null));
                }
                else
                    Platform.runLater(() -> NotificationHelper.showErrorNotif("Asignaciones Centros Costos", "No se tiene el permiso para esta acción", null));
            }
        });
    }

    private void actualizarInfoCentroCosto()
    {
        // Clearing first makes a reload replace the working relation lists rather than append to
        // them, which also discards removals that were never saved.
        relProv.clear();
        relClaveSAT.clear();

        relProv.addAll(contabilidadService.getCentrosCostosProveedor(0,0));
        relClaveSAT.addAll(contabilidadService.getCentrosCostosClaveSAT(".",0));

        actualizarGridsCentrosCostos();
    }

    public void actualizarGridsCentrosCostos()
    {
        // The selection and typed key are reset because the previous choice may not be present in
        // the rebuilt grids.
        provsSelected.set(null);
        claveSAT.set("");

        provsGrid.clear();
        clavesGrid.clear();

        if (relProv.size() > 0)
        {
            for (ProveedorCentroCostoTO asignacion : relProv)
            {
                // A relation whose supplier is not among the active suppliers is left out of the
                // grid; relations for ids 7, 7 and 9 with only 7 active give a grid holding
                // supplier 7 once.
                ProveedorVO proveedor = proveedores.stream().filter(c -> c.getIdProveedor() == asignacion.getIdProveedor()).findFirst().orElse(null);

                if (proveedor != null && !provsGrid.contains(proveedor))
                    provsGrid.add(proveedor);
            }
        }

        if (relClaveSAT.size() > 0)
        {
            for (ClaveSATCentroCostoTO asignacion : relClaveSAT)
            {
                // Keys are deduplicated by exact string equality, so K1 and k1 would both appear
                // even though removal treats them as one.
                if (!clavesGrid.contains(asignacion.getClaveProdServ()))
                    clavesGrid.add(asignacion.getClaveProdServ());
            }
        }
    }

    public void removeProveedorActualCentrosCosto()
    {
        // An id of zero or below counts as no selection, and nothing is removed.
        if (provsSelected.get() != null && provsSelected.get().getIdProveedor() > 0)
        {
            // The loop runs over a copy so that removing from relProv does not disturb the
            // iteration; every relation for that supplier is removed, not just the first.
            for (ProveedorCentroCostoTO rel : new ArrayList<>(relProv))
            {
                if (rel.getIdProveedor() == provsSelected.get().getIdProveedor())
                    relProv.remove(rel);
            }
        }
    }

    public void removeClaveSATActualCentrosCosto()
    {
        // A null or empty key means there is nothing to remove.
        if (claveSAT.get() != null && !claveSAT.get().isEmpty() && claveSAT.get().length() > 0)
        {
            for (ClaveSATCentroCostoTO rel : new ArrayList<>(relClaveSAT))
            {
                // The match ignores case: typing k1 removes relations stored as K1.
                if (rel.getClaveProdServ().toLowerCase().equals(claveSAT.get().toLowerCase()))
                    relClaveSAT.remove(rel);
            }
            // The key is recorded as typed even when no relation matched, so the next save
            // includes it in the key list sent to the service.
            clavesEditadas.add(claveSAT.get());
        }
    }


    @Override
    public ObservableList<CentroCostoTO> getEntidad()
    {
        // There is no single entity here: getEntidad returns null and setEntidad ignores its
        // argument.
        return null;
    }

    @Override
    public void setEntidad(ObservableList<CentroCostoTO> entidad)
    {
    }

    public void relacionarCentro()
    {
    }

    public Command getSaveCommand()
    {
        return saveCommand;
    }

    public ValidationStatus formValidation()
    {
        return formValidator.getValidationStatus();
    }

    public CompositeValidator getFormValidator()
    {
        return formValidator;
    }

    public String getClaveSAT()
    {
        return claveSAT.get();
    }

    public StringProperty claveSATProperty()
    {
        return this.claveSAT;
    }

    public void setClaveSAT(String claveSAT)
    {
        this.claveSAT.set(claveSAT);
    }

    public ObservableList<CentroCostoTO> getCentros()
    {
        return centros;
    }

    public ObservableList<ProveedorVO> getProveedores()
    {
        return proveedores;
    }

    public ObjectProperty<ProveedorVO> getProvsSelected()
    {
        return provsSelected;
    }

    public void setProvSelected(ProveedorVO proveedor)
    {
        this.provsSelected.set(proveedor);
    }

    public ObservableList<String> getClavesGrid()
    {
        return clavesGrid;
    }

    public ObservableList<ProveedorVO> getProvsGrid()
    {
        return provsGrid;
    }

    public ObservableList<ProveedorCentroCostoTO> getRelCentrosCostosProv()
    {
        return relProv;
    }

    public ObservableList<ClaveSATCentroCostoTO> getRelCentrosCostosClaveSAT()
    {
        return relClaveSAT;
    }

    private void clearForm()
    {
        // Resets the selection, the typed key, both relation lists and both grids, but leaves
        // centros, proveedores and clavesEditadas as they are.
        provsSelected.set(null);
        claveSAT.set("");

        relProv.clear();
        relClaveSAT.clear();

        provsGrid.clear();
        clavesGrid.clear();
    }

    /**
     * A validator for adding entries, separate from formValidator and handed to the view; no
     * validators are added to it in this class.
     */
    public CompositeValidator getAddVal()
    {
        return addVal;
    }

    @Override
    public ObservableValue<Boolean> busyProperty()
    {
        // The pane shows busy only while the save command runs; this throws if called before
        // initialize creates the command.
        return saveCommand.runningProperty();
    }
}
