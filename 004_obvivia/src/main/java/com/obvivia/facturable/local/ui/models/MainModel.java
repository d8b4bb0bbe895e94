/*
 * Main window view model. `initialize` fills the header properties from the session (date, USD
 * exchange rate, company name, branch name), builds five commands, warns when the branch has no
 * warehouse, fills the list of other branches, logs machine details, ties the network icon to
 * `NetworkMonitor`, and finally starts the initial cache load. The update notification's click
 * handler calls `downloadCommand`, which is only assigned inside `initialize`, so `initialize`
 * must run before any command is used.
 */
package com.obvivia.facturable.local.ui.models;

import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fx.caching.CacheCatalogos;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.domain.AppUpdate;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.BaseModel;
import com.obvivia.facturable.fx.utilis.DateUtils;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utils.NetworkMonitor;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.fx.utils.UpdateUtil;
import com.obvivia.facturable.local.domain.admin.menu.MenuSeed;
import com.obvivia.facturable.local.domain.admin.menu.OSSModuleMenu;
import com.obvivia.facturable.toolkit.storage.StorageException;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;
import org.controlsfx.glyphfont.Glyph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainModel implements BaseModel
{
  /**
   * Resolved from `BeanUtil` when the model is constructed; only `validacionesCommand` uses it.
   */
  private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
  private static final Logger logger = LoggerFactory.getLogger(MainModel.class);
  private final StringProperty fecha = new SimpleStringProperty();
  private final StringProperty tipoCambio = new SimpleStringProperty();
  private final StringProperty razonSocial = new SimpleStringProperty();
  private final StringProperty sucursal = new SimpleStringProperty();
  private final ObservableList<SucursalTO> sucursales = FXCollections.observableArrayList();
  /**
   * The menu is seeded once at construction from `MenuSeed.getMain()` and is not rebuilt by
   * `initialize`.
   */
  private final ObservableList<OSSModuleMenu> menu = FXCollections.observableArrayList(new MenuSeed().getMain());
  /**
   * Both glyph instances are created once and reused; `networkIcon` only swaps between them and
   * starts as the offline icon until `initialize` checks connectivity.
   */
  private final Glyph onlineIcon = Glyph.create("FontAwesome|WIFI").color(Color.LIME).size(24);
  private final Glyph offlineIcon = Glyph.create("FontAwesome|WIFI").color(Color.RED).size(24);
  private final ObjectProperty<Glyph> networkIcon = new SimpleObjectProperty<>(offlineIcon);

  /**
   * All command fields stay null until `initialize` assigns them, so their getters return null
   * before that.
   */
  private Command updateCommand;
  private Command downloadCommand;
  private Command validacionesCommand;
  private Command initCachesCommand;
  private Command reloadCachesCommand;

  @SuppressWarnings("unchecked")
  public void initialize()
  {
    fecha.set(DateUtils.getFullFormattedMXDate());
    BigDecimal tc = SessionHelper.getTcUSD();
    // The session must hold an exchange rate: a null `tc` throws a `NullPointerException` on
    // `toString()` before any command is built.
    logger.debug("TipoCambio: {}", tc.toString());
    tipoCambio.set(Formatter.TIPO_CAMBIO_LONG_FORMAT.format(tc));
    EmpresaTO empresa = SessionHelper.getEmpresa();
    razonSocial.set(empresa.getRazonSocial());
    sucursal.set(SessionHelper.getSucursal().getSucursal());
    // The `true` argument of `DelegateCommand` runs the action on a background thread, which is
    // why every notification below is wrapped in `Platform.runLater`.
    updateCommand = new DelegateCommand(()->new Action()
    {
      @Override
      protected void action()
      {
        try
        {
          UpdateUtil updateUtil = new UpdateUtil();
          AppUpdate latest = updateUtil.newVersion();
          // A null result and a non-new version both fall to the "up to date" message; an
          // `IOException` is only logged and shows nothing to the user.
          if(latest != null && latest.isNewVersion())
          {
            Notifications notificationBuilder = Notifications.create().title("Actualización disponible")
              .text("Hay una nueva versión disponible.\n Click aquí para descargar")
              .position(Pos.BOTTOM_RIGHT)
              .hideAfter(Duration.seconds(45))
              .onAction(event->downloadCommand.execute());

          Platform.runLater(notificationBuilder::showInformation);
          }
          else
          {
            Platform.runLater
              (
               ()-> NotificationHelper.showConformationNotif("Actualización","La versión instalada es la más actualizada",null)
              );
          }

        }
        catch (IOException e)
        {
          logger.error("No se pudo obtener la ultima version de la app", e);
        }
      }
    }, true);
    downloadCommand = new DelegateCommand(()->new Action()
    {
      @Override
      protected void action() throws Exception
      {
        UpdateUtil updateUtil = new UpdateUtil();
        // The version lookup is repeated here rather than taken from the update check. Only
        // storage and IO failures from the download are caught; any other exception leaves the
        // action.
        AppUpdate latest = updateUtil.newVersion();
        try
        {
          updateUtil.downloadVersion(latest.getVersion());
          Platform.runLater
          (
            ()->NotificationHelper.showConformationNotif("Descarga de actualización","El archivo se descargo exitosamente",null)
          );
        }
        catch (StorageException|IOException e)
        {
          logger.error("No se pudo descargar la ultima version de la app",e);
        }
      }
    },true);
    validacionesCommand = new DelegateCommand(()->new Action()
    {
      @Override
      protected void action()
      {
        EjercicioTO to = contabilidadService.getEjercicioActual();
        // A missing current fiscal year only raises a warning; nothing else is blocked.
        if(to == null)
        {
          Platform.runLater(()->NotificationHelper.showWarningNotif("Verificaciones inciales","Ejercicio no configurado",null));
        }
      }
    },true);
    initCachesCommand = new DelegateCommand(()->new Action()
    {
      @Override
      protected void action() throws Exception
      {
        // Policies are reloaded first whatever the connectivity. Online, each catalogue is loaded
        // separately; offline, the caches are filled from the local DB session instead.
        SessionHelper.recargarPoliticas();
        if(NetworkMonitor.getInstance().isConnected())
        {
          CacheProductos.INSTANCE.loadCategorias();
          CacheProductos.INSTANCE.loadProductosBaseParaVenta();
          CacheProductos.INSTANCE.loadSustitutos();
          CacheProductos.INSTANCE.loadImagenes();
          // Vehicle brands are loaded only when the session's modules include `TALLER`, both
          // online and offline.
          if (SessionHelper.getModulos().contains(Modulo.TALLER))
          {
            CacheCatalogos.INSTANCE.loadMarcas();
          }
        }
        else
        {
          CacheProductos.INSTANCE.load(SessionHelper.getDbSession());
          if (SessionHelper.getModulos().contains(Modulo.TALLER))
          {
            CacheCatalogos.INSTANCE.load(SessionHelper.getDbSession());
          }
        }
      }
    },true);

    reloadCachesCommand = new DelegateCommand(()->new Action()
    {
      @Override
      protected void action() throws Exception
      {
        // Unlike the initial load, a reload refreshes products first and policies afterwards, and
        // never looks at connectivity.
        CacheProductos.INSTANCE.reload();
        SessionHelper.recargarPoliticas();
      }
    },true);
    // A null id and an id of 0 both count as "no warehouse". The error is only shown;
    // initialization carries on.
    if(SessionHelper.getSucursal().getIdAlmacen() == null || SessionHelper.getSucursal().getIdAlmacen() == 0)
    {
      NotificationHelper.showErrorNotif("La sucursal no tiene almacén asignado. ","Por favor asigna un almacén a la sucursal",null);
    }
    cargaMenuSucursales();
    logInfoLoggedIn();
    // This sets the icon once from the current state; the listener below keeps it in step with
    // later changes.
    if(NetworkMonitor.getInstance().isConnected())
    {
      networkIcon.set(onlineIcon);
    }

    NetworkMonitor.getInstance().connectedProperty().addListener((observable,oldValue,newValue)->
    {
      if(newValue)
      {
        networkIcon.set(onlineIcon);
      }
      else
      {
        networkIcon.set(offlineIcon);
      }
    });

    // The first cache load is started last, after every property and command is set, and runs in
    // the background.
    initCachesCommand.execute();
  }

  private void logInfoLoggedIn()
  {
    // The machine name comes from `COMPUTERNAME`, or `HOSTNAME` when that is absent, or "Unknown
    // Computer". It is followed by the OS user and the resolved local host name, whose lookup
    // failure is silently skipped.
    Map<String, String> env = System.getenv();
    if (env.containsKey("COMPUTERNAME"))
      logger.info(env.get("COMPUTERNAME"));
    else
    {
      logger.info(env.getOrDefault("HOSTNAME", "Unknown Computer"));
    }
    logger.info(System.getProperty("user.name"));
    try
    {
      logger.info(InetAddress.getLocalHost().getHostName());
    }
    catch (UnknownHostException ignored)
    {

    }
  }

  public void cargaMenuSucursales()
  {
    // The list is rebuilt on each call and the current branch is then dropped by id. For example,
    // session branches 1, 2 and 3 with current branch 2 leave 1 and 3.
    sucursales.clear();
    sucursales.addAll(SessionHelper.getSucursales());
    sucursales.removeIf(x->x.getIdSucursal().equals(SessionHelper.getSucursal().getIdSucursal()));
  }

  public String getFecha()
  {
    return fecha.get();
  }

  public StringProperty fechaProperty()
  {
    return fecha;
  }

  public void setFecha(String fecha)
  {
    this.fecha.set(fecha);
  }

  public String getTipoCambio()
  {
    return tipoCambio.get();
  }

  public StringProperty tipoCambioProperty()
  {
    return tipoCambio;
  }

  public void setTipoCambio(String tipoCambio)
  {
    this.tipoCambio.set(tipoCambio);
  }

  public String getRazonSocial()
  {
    return razonSocial.get();
  }

  public StringProperty razonSocialProperty()
  {
    return razonSocial;
  }

  public void setRazonSocial(String razonSocial)
  {
    this.razonSocial.set(razonSocial);
  }

  public String getSucursal()
  {
    return sucursal.get();
  }

  public StringProperty sucursalProperty()
  {
    return sucursal;
  }

  public void setSucursal(String sucursal)
  {
    this.sucursal.set(sucursal);
  }

  public ObservableList<SucursalTO> getSucursales()
  {
    return sucursales;
  }

  public ObservableList<OSSModuleMenu> getMenu()
  {
    return menu;
  }

  public Command getUpdateCommand()
  {
    return updateCommand;
  }

  public Command getValidacionesCommand()
  {
    return validacionesCommand;
  }

  public Glyph getNetworkIcon()
  {
    return networkIcon.get();
  }

  public ObjectProperty<Glyph> networkIconProperty()
  {
    return networkIcon;
  }

  public Command getReloadCachesCommand()
  {
    return reloadCachesCommand;
  }
}
