/*
 * Prepares a cash-register cut for the session's register and user, and sends it when saved.
 * initialize loads the payment methods, register and user, and creates the save command. It also
 * builds two totals that sum the counted and withdrawn values of the child item models, which are
 * keyed by payment-form id. It then asks posService to create a cut, whose per-form calculated
 * amounts fill totalesPorForma, the formatted grand total and each child's calculated value.
 * getEntidad writes each child's counted and withdrawn values into that same cut by key, and the
 * save command sends the result through PosService.
 */
package com.obvivia.facturable.local.extra.pos.ui.models.caja;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.extra.pos.domain.CorteRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteDetalle;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.services.PosService;
import com.obvivia.facturable.local.extra.pos.ui.components.models.CorteItemModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;

import org.apache.shiro.SecurityUtils;

public class PreCorteCajaModel implements PaneModel<CorteCaja> {

    private final ICatalogosService catalogosService= BeanUtil.getBean(ICatalogosService.class);

    private final IPosService posService= BeanUtil.getBean(IPosService.class);
    private final ObjectProperty<Caja> caja=new SimpleObjectProperty<>();
    private final ObjectProperty<UsuarioAdminTO> usuario=new SimpleObjectProperty<>();
    /**
     * Holds the grand total already formatted as money text, not a number.
     */
    private final StringProperty total = new SimpleStringProperty();
    /**
     * Null until initialize loads it from the catalog service.
     */
    private List<MetodoDePagoTO> formaPagos;
    /**
     * Created by initCorte; getEntidad fills it in and returns this same instance each time.
     */
    private CorteCaja corte;

    /**
     * Calculated amount per payment-form id, taken from the cut's detail map.
     */
    private final ObservableMap<Integer,BigDecimal> totalesPorForma= FXCollections.observableHashMap();

    /**
     * Keyed by payment-form id, the same key used for totalesPorForma and for writing counted and
     * withdrawn values into the cut.
     */
    private final ObservableMap<Integer,CorteItemModel> childs= FXCollections.observableHashMap();

    /**
     * Neither binding declares dependencies, so each one recomputes only after an explicit
     * invalidate call.
     */
    private NumberBinding totalContado;
    private NumberBinding totalRetiro;

    private Command saveCommand;


    private final Validator formValidator=new CompositeValidator();

    public void initialize() {

        formaPagos=catalogosService.getMetodosPago();
        caja.set(SessionHelper.getCaja());
        usuario.set(SessionHelper.getUsuarioTO());
        // Only children already in the map at this point receive the register id here.
        childs.values().forEach(x->{x.setCajaId(caja.get().getId());});
        // The true flag makes mvvmFX run the action in the background, which is why both
        // notifications go through runLater.
        saveCommand =new DelegateCommand(()-> new Action() {
            @Override
            protected void action() {
                // getEntidad copies the children's counted and withdrawn values into the cut
                // before it is sent.
                ResultadoWS rw= PosService.getInstance().corteCaja(getEntidad());
                if(rw.isSuccess()){
                    Platform.runLater(()->{
                        NotificationHelper.showConformationNotif("Cortes","El corte fue registrado exitosamente",null);
                    });
                }else{
                    Platform.runLater(()->{
                       NotificationHelper.showErrorNotif("Cortes","Hubo un error al generar el corte",null);
                    });
                }
            }
        },true);

        totalContado=new DoubleBinding() {
            @Override
            protected double computeValue() {
                // Each child's counted value must be non-null. The sum is in double; for example,
                // 100.50 and 20 give 120.5.
                return childs.values().stream().mapToDouble(c->c.contadoProperty().get().doubleValue()).sum();
            }
        };

        totalRetiro=new DoubleBinding() {
            @Override
            protected double computeValue() {
                return childs.values().stream().mapToDouble(c->c.retiroProperty().get().doubleValue()).sum();
            }
        };

        // Listeners attach only to children added after this point, not to those already in the
        // map.
        childs.addListener((MapChangeListener<Integer, CorteItemModel>) change -> {
            if(change.wasAdded()){
                // A withdrawal change affects only the withdrawn total.
                change.getValueAdded().retiroProperty().addListener((observable, oldValue, newValue) -> totalRetiro.invalidate());
                change.getValueAdded().contadoProperty().addListener((InvalidationListener) observable -> {
                    // A counted change first recalculates that child's difference, then
                    // invalidates both totals so the bound views refresh.
                    change.getValueAdded().calculaDiferencia();
                    totalContado.invalidate();
                    totalRetiro.invalidate();
                });
            }
        });

        // Needs the register and user set from the session just above.
        initCorte(caja.get(), usuario.get().getIdUsuario());
    }


    private void initCorte(Caja caja,int usuarioOperadorId){
        int aprobador=0;
        // The current user is recorded as approver only when holding the cut permission; otherwise
        // the approver id stays 0.
        if(SecurityUtils.getSubject().isPermitted(Permiso.PV_CORTE.getPermiso())){
            aprobador=SessionHelper.getUsuarioId();
        }
        CorteRequest request=new CorteRequest(caja.getId(),usuarioOperadorId,aprobador,TipoVentaPos.POS_DESKTOP,null);
        corte=posService.createCorte(request);
        // Cleared first so a repeated call replaces the per-form amounts instead of mixing them
        // with the old ones.
        totalesPorForma.clear();
        for (Map.Entry<Integer, CorteDetalle> det : corte.getDetalle().entrySet()) {
            totalesPorForma.put(det.getKey(),det.getValue().getCalculado());
        }

        // For example, calculated amounts of 300 and 150 give 450, which is stored as formatted
        // money text.
        BigDecimal total = totalesPorForma.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        this.total.set(Formatter.MONEY_FORMAT.format(total));

        childs.forEach((key,value)->{
            // A payment form with no detail in the cut gets a calculated value of zero through
            // getTotalFormaPago.
            value.setCalculado(getTotalFormaPago(key));
            value.calculaDiferencia();
        });

        // The bindings do not track the children's calculated values, so they are invalidated by
        // hand.
        totalContado.invalidate();
        totalRetiro.invalidate();
    }


    @Override
    public CorteCaja getEntidad() {
        // Each call overwrites the cut's counted and withdrawn values per key with the children's
        // current values.
        childs.forEach((key,value)->{
            corte.setContado(value.getContado(),key);
            corte.setRetiro(value.getRetiro(),key);
        });
        return corte;
    }

    @Override
    public void setEntidad(CorteCaja corteCaja) {

    }

    public ValidationStatus formValidation() {
        return formValidator.getValidationStatus();
    }

    /**
     * Shows whether the save command is running; saveCommand is null until initialize has run.
     */
    public ObservableValue<Boolean> busyProperty() {
        return saveCommand.runningProperty();
    }

    public BigDecimal getTotalFormaPago(int formaPago){
        // A payment-form id that is not present gives zero instead of null.
        return totalesPorForma.getOrDefault(formaPago,BigDecimal.ZERO);
    }

    public Caja getCaja() {
        return caja.get();
    }

    public ObjectProperty<Caja> cajaProperty() {
        return caja;
    }

    public void setCaja(Caja caja) {
        this.caja.set(caja);
    }

    public Collection<MetodoDePagoTO> getFormaPagos() {
        return formaPagos;
    }

    public Command getSaveCommand() {
        return saveCommand;
    }

    public Number getTotalContado() {
        return totalContado.getValue();
    }

    public NumberBinding totalContadoProperty() {
        return totalContado;
    }


    public Number getTotalRetiro() {
        return totalRetiro.getValue();
    }

    public NumberBinding totalRetiroProperty() {
        return totalRetiro;
    }

    public ObservableMap<Integer, CorteItemModel> getChilds() {
        return childs;
    }

    public UsuarioAdminTO getUsuario() {
        return usuario.get();
    }

    public ObjectProperty<UsuarioAdminTO> usuarioProperty() {
        return usuario;
    }

    public void setUsuario(UsuarioAdminTO usuario) {
        this.usuario.set(usuario);
    }
}
