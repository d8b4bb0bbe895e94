/*
 * Drives the cash-register close (corte) screen, covering both creating a new corte and searching
 * past ones. initialize() loads payment methods, the branch's registers and every user, then wires
 * the listeners and commands. Picking a register reloads its operators, and picking an operator
 * runs initCorteCommand. That command asks the service for a computed corte and spreads its
 * per-payment-method totals into the child item models. The children hold the counted and
 * withdrawn amounts, and four bindings add them up. saveCommand copies those amounts into the
 * corte through getEntidad() and sends it. initialize() must run before clearForm or editEntidad,
 * because it creates the bindings they invalidate.
 */
package com.obvivia.facturable.local.extra.pos.ui.models.caja;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.extra.pos.domain.CorteRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCajaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteDetalle;
import com.obvivia.facturable.extra.pos.domain.cajas.TipoUsuarioCaja;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.extra.pos.services.PosService;
import com.obvivia.facturable.local.extra.pos.services.PrintService;
import com.obvivia.facturable.local.extra.pos.ui.components.models.CorteItemModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import org.apache.shiro.SecurityUtils;

public class CorteCajaModel extends SimpleFormModel<CorteCaja> {


  /**
   * Both services are looked up from BeanUtil when the model is constructed, not in initialize().
   */
  private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
  private final IPosService posService = BeanUtil.getBean(IPosService.class);

  /**
   * True while a new corte is being built; editEntidad sets it to false and clearForm sets it back
   * to true.
   */
  private final BooleanProperty creating = new SimpleBooleanProperty(true);

  private final ObjectProperty<Caja> caja = new SimpleObjectProperty<>();
  private final ObjectProperty<UsuarioAdminTO> usuario = new SimpleObjectProperty<>();
  private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
  private final IntegerProperty tickets = new SimpleIntegerProperty(0);

  /**
   * Stays null until initialize() loads it, so getFormaPagos returns null before then.
   */
  private List<MetodoDePagoTO> formaPagos;

  /**
   * rinicial and rfinal reach the service only when usarRango is true; otherwise initCorteCommand
   * sends a null range.
   */
  private final ObjectProperty<LocalDate> rinicial = new SimpleObjectProperty<>(LocalDate.now());
  private final ObjectProperty<LocalDate> rfinal = new SimpleObjectProperty<>(LocalDate.now());
  private final BooleanProperty usarRango = new SimpleBooleanProperty(false);

  /**
   * Display names for an existing corte, filled only by editEntidad.
   */
  private final StringProperty acaja = new SimpleStringProperty();
  private final StringProperty ausuario = new SimpleStringProperty();

  /**
   * The corte being edited or created, taken either from createCorte or from editEntidad, and null
   * after clearForm; getEntidad dereferences it, so saving requires one to be loaded.
   */
  private CorteCaja corte;

  /**
   * Calculated amount per payment-method key, using the keys of the corte's detalle map; missing
   * keys read as zero through getTotalFormaPago.
   */
  private final ObservableMap<Integer, BigDecimal> totalesPorForma =
      FXCollections.observableHashMap();
  /**
   * One item model per payment-method key, added from outside through getChilds; they share keys
   * with totalesPorForma.
   */
  private final ObservableMap<Integer, CorteItemModel> childs = FXCollections.observableHashMap();

  private final ObservableList<Caja> cajas = FXCollections.observableArrayList();
  private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();
  /**
   * Every user, for the search filters, while usuarios holds only the operators of the selected
   * register.
   */
  private final ObservableList<UsuarioAdminTO> fusuarios = FXCollections.observableArrayList();


  /**
   * Created in initialize(), so these are null until it runs.
   */
  private NumberBinding totalContado;
  private NumberBinding totalCalculado;
  private NumberBinding totalDiferencia;
  private NumberBinding totalRetiro;


  /**
   * Search filters: the date range is always sent, and the other filters are applied only when
   * non-null.
   */
  private final ObjectProperty<LocalDate> finicial =
      new SimpleObjectProperty<>(LocalDate.now());
  private final ObjectProperty<LocalDate> ffinal =
      new SimpleObjectProperty<>(LocalDate.now());
  private final ObjectProperty<Boolean> fborrador =
      new SimpleObjectProperty<>();

  private final ObjectProperty<Caja> fcaja =
      new SimpleObjectProperty<>();
  private final ObjectProperty<UsuarioAdminTO> foperador =
      new SimpleObjectProperty<>();
  private final ObjectProperty<UsuarioAdminTO> faprobador =
      new SimpleObjectProperty<>();

  private Command reprintCommand;
  private Command initCorteCommand;

  /**
   * Initializes the model
   *
   * <p>Should be called after creating a model
   */
  @Override
  public void initialize() {

    formaPagos =
        catalogosService.getMetodosPago();

    cajas.addAll(
        posService.getCajas(
            SessionHelper.getSucursal().getIdSucursal()));

    fusuarios.addAll(catalogosService
        .getUsuariosTodos().values());

    // A different non-null register clears the operator before reloading the list, so a stale
    // operator never pairs with the new register. When exactly one operator comes back, it is
    // selected automatically, which fires the usuario listener and starts a corte.
    caja.addListener((observable, oldValue, newValue) -> {
      if (newValue != null && newValue != oldValue) {
        usuario.set(null);
        usuarios.clear();
        usuarios.addAll(
            posService.getUsuariosByCaja(
                newValue.getId(),
                Arrays.asList(TipoUsuarioCaja.CAJA, TipoUsuarioCaja.UNICO)));
        if (usuarios.size() == 1) {
          usuario.set(usuarios.get(0));
        }
      }
    });

    // Reads initCorteCommand when the event fires, so it works even though the command is assigned
    // further down this method; a corte is computed only when both a register and an operator are
    // set.
    usuario.addListener((observable, oldValue, newValue) -> {
      if (newValue != null && newValue != oldValue && caja.get() != null) {
        initCorteCommand.execute();
      }
    });

    // The true flag runs the action in the background, so the UI work after the call is posted
    // with Platform.runLater.
    saveCommand =
        new DelegateCommand(() -> new Action() {

          @Override
          protected void action() {

            // getEntidad() first writes each child's counted and withdrawn amounts into the corte,
            // then the corte is sent.
            ResultadoWS rw = PosService.getInstance().corteCaja(getEntidad());

            if (rw.isSuccess()) {
              Platform.runLater(() -> {
                clearForm();
                NotificationHelper.showConformationNotif("Cortes",
                    "El corte fue registrado exitosamente", null);
              });
            } else {
              Platform.runLater(() -> NotificationHelper.showErrorNotif("Cortes",
                  "Hubo un error al generar el corte", null));
            }

          }
        }, true);

    // Built without the background flag, and it replaces searchResult directly with the service's
    // matches.
    searchCommand =
        new DelegateCommand(() -> new Action() {
          @Override
          protected void action() {

            CorteCajaSearchRequest request = new CorteCajaSearchRequest();
            request
                .setRangoFecha(new RangoFechasVO(
                    finicial.get(), ffinal.get()));
            if (fcaja.get() != null) {
              request.setCajaId(fcaja.get().getId());
            }
            if (foperador.get() != null) {
              request.setOperadorId(foperador.get().getIdUsuario());
            }
            if (faprobador.get() != null) {
              request.setAprobadorId(faprobador.get().getIdUsuario());
            }
            if (fborrador.get() != null) {
              request.setBorrador(fborrador.get());
            }
            searchResult.clear();
            searchResult
                .addAll(posService.searchCortes(request));
          }
        });

    deleteCommand =
        new DelegateCommand(() -> new Action() {
          @Override
          protected void action() {

          }
        });

    // Reloads only the first selected corte by its id and prints it; does nothing when nothing is
    // selected.
    reprintCommand =
        new DelegateCommand(() -> new Action() {
          @Override
          protected void action() {

            if (areSelected().get()) {
              PrintService.getInstance()
                  .printCorte(posService
                      .getCorteById(selectedItemesProperty().get(0).getId()));
            }

          }
        }, true);


    initCorteCommand =
        new DelegateCommand(() -> new Action() {
          @Override
          protected void action() {

            // Stays 0, meaning no approver id, unless the session user holds the PV_CORTE
            // permission.
            int aprobador = 0;

            if (SecurityUtils.getSubject()
                .isPermitted(Permiso.PV_CORTE.getPermiso())) {
              aprobador = SessionHelper.getUsuarioId();
            }
            // calculate total from service into calculated value
            RangoFechasVO rango = null;
            if (usarRango.get()) {
              rango = new RangoFechasVO(rinicial.get(), rfinal.get());
            }
            CorteRequest request =
                new CorteRequest(caja.get().getId(), usuario.get().getIdUsuario(), aprobador,
                    TipoVentaPos.POS_DESKTOP, rango);
            // Copied into a local so the FX-thread block below works on this exact result, even if
            // the corte field is replaced or cleared before it runs.
            corte = posService.createCorte(request);
            CorteCaja nuevoCorte = corte;

            // Runs on the FX thread because the command runs in the background and these maps and
            // properties back the UI.
            Platform.runLater(() -> {
              totalesPorForma.clear();

              for (Map.Entry<Integer, CorteDetalle> det : nuevoCorte.getDetalle().entrySet()) {
                totalesPorForma.put(det.getKey(), det.getValue().getCalculado());
              }

              // Children whose key is absent from the detalle receive zero as their calculated
              // amount, and their diferencia is recomputed against it.
              childs.forEach((key, value) -> {
                value.setCalculado(getTotalFormaPago(key));
                value.calculaDiferencia();
                value.setCorte(nuevoCorte);
              });

              total.set(nuevoCorte.getVenta());

              tickets.set(nuevoCorte.getTickets());

              // These bindings are not bound to the child properties, so they must be invalidated
              // by hand after every change to be recomputed.
              totalDiferencia.invalidate();
              totalCalculado.invalidate();
              totalContado.invalidate();
              totalRetiro.invalidate();
            });


          }
        }, true);


    // Sum of the calculated amount per payment method, built through BindingUtils.
    totalCalculado = BindingUtils.sum(totalesPorForma.values());

    // Subclasses with no bind() call never invalidate on their own; callers invalidate them after
    // changes. Each sums the children as doubles, for example diferencias of 10.50 and -2.00 give
    // 8.5.
    totalDiferencia = new DoubleBinding() {
      @Override
      protected double computeValue() {
        return childs.values().stream()
            .mapToDouble(c -> c.diferenciaProperty().get().doubleValue()).sum();
      }
    };

    totalContado = new DoubleBinding() {
      @Override
      protected double computeValue() {
        return childs.values().stream()
            .mapToDouble(c -> c.contadoProperty().get().doubleValue()).sum();
      }
    };

    totalRetiro = new DoubleBinding() {
      @Override
      protected double computeValue() {
        return childs.values().stream()
            .mapToDouble(c -> c.retiroProperty().get().doubleValue()).sum();
      }
    };


    // Only children added after this listener is registered get these listeners. A change to
    // contado first recomputes that child's diferencia and then refreshes the three totals that
    // depend on it.
    childs.addListener((MapChangeListener<Integer, CorteItemModel>) change -> {
      if (change.wasAdded()) {
        change.getValueAdded().retiroProperty().addListener((observable, oldValue, newValue) -> {
          totalRetiro.invalidate();
        });
        change.getValueAdded().contadoProperty().addListener((observable) -> {
          ((CorteItemModel) change.getValueAdded()).calculaDiferencia();
          totalContado.invalidate();
          totalDiferencia.invalidate();
          totalRetiro.invalidate();
        });

      }
    });

  }

  /**
   * Clears the operator before the register; the caja listener ignores null, so nothing is
   * reloaded. Children are cleaned but kept in the map, so their listeners survive.
   */
  public void clearForm() {
    creating.set(true);
    usuario.set(null);
    caja.set(null);
    corte = null;
    totalesPorForma.clear();
    total.set(BigDecimal.ZERO);
    tickets.set(0);
    usarRango.set(false);
    rinicial.set(LocalDate.now());
    rfinal.set(LocalDate.now());
    childs.values().forEach(CorteItemModel::clean);
    totalDiferencia.invalidate();
    totalCalculado.invalidate();
    totalContado.invalidate();
    totalRetiro.invalidate();
  }

  /**
   * Resets the register, operator and approver filters and the results; the dates and the borrador
   * filter keep their values.
   */
  public void clearSearch() {
    faprobador.set(null);
    foperador.set(null);
    fcaja.set(null);
    searchResult.clear();
  }


  /**
   * Mutates and returns the same corte object, writing contado and retiro for every child under
   * that child's payment-method key.
   */
  @Override
  public CorteCaja getEntidad() {

    childs.forEach((key, value) -> {
      corte.setContado(value.getContado(), key);
      corte.setRetiro(value.getRetiro(), key);
    });


    return corte;
  }

  @Override
  public void setEntidad(CorteCaja corteCaja) {

  }

  /**
   * Loads an existing corte for review and sets its approver to the current session user. Every
   * key of its detalle must already have a child in childs.
   */
  @Override
  public void editEntidad(CorteCaja corteCaja) {


    this.creating.set(false);
    this.corte = corteCaja;
    this.corte.setAprobadorId(SessionHelper.getUsuarioId());

    // An unknown register id falls back to the name of an empty Caja.
    this.acaja.set(cajas
        .stream()
        .filter(x -> x.getId() == corteCaja.getCajaId())
        .findFirst()
        .orElse(new Caja())
        .getNombre());
    this.ausuario.set(
        catalogosService.getUsuarioById(corteCaja.getOperadorId()).getNombre()
    );


    // Every child is cleaned first, so payment methods missing from this corte do not keep amounts
    // from a previous one.
    childs.values().forEach(x -> {
      x.clean();
      x.setCorte(corteCaja);
    });

    totalesPorForma.clear();

    for (Map.Entry<Integer, CorteDetalle> det : corteCaja.getDetalle().entrySet()) {
      totalesPorForma.put(det.getKey(), det.getValue().getCalculado());
      // setContado fires the contado listener, which computes diferencia against the old
      // calculated value, so calculaDiferencia is called again after setCalculado.
      childs.get(det.getKey()).setContado(det.getValue().getContado());
      childs.get(det.getKey()).setCalculado(det.getValue().getCalculado());
      childs.get(det.getKey()).setRetiro(det.getValue().getRetiro());
      childs.get(det.getKey()).calculaDiferencia();
    }

    total.set(this.corte.getVenta());

    tickets.set(this.corte.getTickets());

    totalDiferencia.invalidate();
    totalCalculado.invalidate();
    totalContado.invalidate();
    totalRetiro.invalidate();
  }

  /**
   * Returns zero for payment methods that have no calculated total.
   */
  public BigDecimal getTotalFormaPago(int formaPago) {
    return totalesPorForma.getOrDefault(formaPago, BigDecimal.ZERO);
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

  @Override
  public Command getSaveCommand() {
    return saveCommand;
  }

  /**
   * The binding totals are double sums over the children, recomputed only after invalidation.
   */
  public Number getTotalContado() {
    return totalContado.getValue();
  }

  public NumberBinding totalContadoProperty() {
    return totalContado;
  }

  public Number getTotalCalculado() {
    return totalCalculado.getValue();
  }

  public NumberBinding totalCalculadoProperty() {
    return totalCalculado;
  }

  public Number getTotalDiferencia() {
    return totalDiferencia.getValue();
  }

  public NumberBinding totalDiferenciaProperty() {
    return totalDiferencia;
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

  public ObservableList<Caja> getCajas() {
    return cajas;
  }

  public ObservableList<UsuarioAdminTO> getUsuarios() {
    return usuarios;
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

  public LocalDate getFinicial() {
    return finicial.get();
  }

  public ObjectProperty<LocalDate> finicialProperty() {
    return finicial;
  }

  public void setFinicial(LocalDate finicial) {
    this.finicial.set(finicial);
  }

  public LocalDate getFfinal() {
    return ffinal.get();
  }

  public ObjectProperty<LocalDate> ffinalProperty() {
    return ffinal;
  }

  public void setFfinal(LocalDate ffinal) {
    this.ffinal.set(ffinal);
  }

  public Boolean getFborrador() {
    return fborrador.get();
  }

  public ObjectProperty<Boolean> fborradorProperty() {
    return fborrador;
  }

  public void setFborrador(Boolean fborrador) {
    this.fborrador.set(fborrador);
  }

  public Caja getFcaja() {
    return fcaja.get();
  }

  public ObjectProperty<Caja> fcajaProperty() {
    return fcaja;
  }

  public void setFcaja(Caja fcaja) {
    this.fcaja.set(fcaja);
  }

  public UsuarioAdminTO getFoperador() {
    return foperador.get();
  }

  public ObjectProperty<UsuarioAdminTO> foperadorProperty() {
    return foperador;
  }

  public void setFoperador(UsuarioAdminTO foperador) {
    this.foperador.set(foperador);
  }

  public UsuarioAdminTO getFaprobador() {
    return faprobador.get();
  }

  public ObjectProperty<UsuarioAdminTO> faprobadorProperty() {
    return faprobador;
  }

  public void setFaprobador(UsuarioAdminTO faprobador) {
    this.faprobador.set(faprobador);
  }

  public ObservableList<UsuarioAdminTO> getFusuarios() {
    return fusuarios;
  }

  public Command getReprintCommand() {
    return reprintCommand;
  }

  public boolean isCreating() {
    return creating.get();
  }

  public BooleanProperty creatingProperty() {
    return creating;
  }

  public void setCreating(boolean creating) {
    this.creating.set(creating);
  }

  public String getAcaja() {
    return acaja.get();
  }

  public StringProperty acajaProperty() {
    return acaja;
  }

  public void setAcaja(String acaja) {
    this.acaja.set(acaja);
  }

  public String getAusuario() {
    return ausuario.get();
  }

  public StringProperty ausuarioProperty() {
    return ausuario;
  }

  public void setAusuario(String ausuario) {
    this.ausuario.set(ausuario);
  }

  public Command getInitCorteCommand() {
    return initCorteCommand;
  }

  public BigDecimal getTotal() {
    return total.get();
  }

  public ObjectProperty<BigDecimal> totalProperty() {
    return total;
  }

  public void setTotal(BigDecimal total) {
    this.total.set(total);
  }

  public int getTickets() {
    return tickets.get();
  }

  public IntegerProperty ticketsProperty() {
    return tickets;
  }

  public void setTickets(int tickets) {
    this.tickets.set(tickets);
  }

  public LocalDate getRinicial() {
    return rinicial.get();
  }

  public ObjectProperty<LocalDate> rinicialProperty() {
    return rinicial;
  }

  public void setRinicial(LocalDate rinicial) {
    this.rinicial.set(rinicial);
  }

  public LocalDate getRfinal() {
    return rfinal.get();
  }

  public ObjectProperty<LocalDate> rfinalProperty() {
    return rfinal;
  }

  public void setRfinal(LocalDate rfinal) {
    this.rfinal.set(rfinal);
  }

  public boolean isUsarRango() {
    return usarRango.get();
  }

  public BooleanProperty usarRangoProperty() {
    return usarRango;
  }

  public void setUsarRango(boolean usarRango) {
    this.usarRango.set(usarRango);
  }

  /**
   * Fetches a corte from the service without changing any state in this model.
   */
  public CorteCaja getById(int id) {
    return posService.getCorteById(id);
  }
}
