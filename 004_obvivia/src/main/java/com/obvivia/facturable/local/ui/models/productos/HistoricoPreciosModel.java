/*
 * Backs a price-history report. initialize loads the product catalog, the price lists and the
 * company users that feed the selectors. The search command turns the chosen product, list, user
 * and optional date range into a filter for the product service's price history. Results go into
 * the inherited searchResult list, which the export command writes to a spreadsheet in the
 * company's download folder. initialize creates both commands, so it must run before either is
 * used.
 */
package com.obvivia.facturable.local.ui.models.productos;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.reportes.XlsExporter;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.vo.FiltroHistoricoPrecioVO;
import com.obvivia.facturable.ventas.vo.HistoricoPrecioVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class HistoricoPreciosModel extends AbstractReportModel<HistoricoPrecioVO> {

    private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

    /**
     * Filter selections; a null selection means no restriction and is sent as id 0.
     */
    private final ObjectProperty<ProductoCatalogoVO> producto = new SimpleObjectProperty<>();
    private final ObjectProperty<ListaPrecioTO> lista = new SimpleObjectProperty<>();
    private final ObjectProperty<UsuarioAdminTO> usuario = new SimpleObjectProperty<>();
    /**
     * The range defaults to the first day of the current month through today.
     */
    private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
    private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
    /**
     * When true the search adds the inicial-to-fin range; when false no date is sent at all.
     */
    private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);

    /**
     * Option lists for the selectors, filled once in initialize from the service and the session.
     */
    private final ObservableList<ListaPrecioTO> listas = FXCollections.observableArrayList();
    private final ObservableList<ProductoCatalogoVO> productos = FXCollections.observableArrayList();
    private final ObservableList<UsuarioAdminTO> usuarios = FXCollections.observableArrayList();

    private DelegateCommand exportCommand;

    public void initialize() {
        // An empty search filter requests the whole catalog.
        productos.addAll(productoService.searchCatalogoProductos(new FiltroBusquedaProductoVO()));
        listas.addAll(productoService.getListasPrecio());
        usuarios.addAll(SessionHelper.getUsuariosEmpresa().values());

        // Runs in the background; each selector left empty contributes 0 for its id.
        searchCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {
                FiltroHistoricoPrecioVO filtro = new FiltroHistoricoPrecioVO();
                if (producto.get() != null) {
                    filtro.setProductoId(producto.get().getIdProducto());
                } else {
                    filtro.setProductoId(0);
                }
                if (lista.get() != null) {
                    filtro.setListaPrecioId(lista.get().getIdListaPrecio());
                } else {
                    filtro.setListaPrecioId(0);
                }
                if (usuario.get() != null) {
                    filtro.setUsuarioId(usuario.get().getIdUsuario());
                } else {
                    filtro.setUsuarioId(0);
                }
                if (filtraFechas.get()) {
                    // The range covers whole days, from inicial at 00:00:00 through fin at
                    // 23:59:59, so an inicial and fin on the same day still span that full day.
                    filtro.setFecha(new RangoFechasVO(inicial.get().atStartOfDay(), fin.get().atTime(23, 59, 59)));
                }
                // Previous results are cleared so the table shows only this search.
                searchResult.clear();
                searchResult.addAll(productoService.getHistoricoPrecio(filtro));
            }
        }, true);

        exportCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {
                // Nothing is exported when there are no results.
                if (searchResult.size() > 0) {
                    // Headers and property names are paired by position: the i-th header labels
                    // the column filled from the i-th property of each HistoricoPrecioVO, so both
                    // lists must keep the same order and length.
                    List<String> cols = new ArrayList<>(Arrays.asList(
                            "Código", "Producto", "Lista", "Fecha", "Usuario", "Precio Anterior", "Precio Nuevo", "Tipo Movimiento"
                    ));
                    List<String> props = new ArrayList<>(Arrays.asList(
                            "codigo", "producto", "lista", "fecha", "usuario", "precioAnterior", "precioNuevo", "tipoCambio"
                    ));
                    // Writes under the company's configured download folder and returns the file
                    // path, which the notification uses to offer opening the file.
                    String out = XlsExporter.simpleExport("hist_precios%d", LocationUtils.get("download.folder", SessionHelper.getEmpresaId()),
                            cols, props, searchResult);
                    // The message comes from the mule resource bundle and is shown on the JavaFX
                    // thread, because the command runs in the background.
                    Platform.runLater(() -> NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga")
                            ,FileHelper.openFileHandler(out)));
                }
            }
        }, true);
    }

    /**
     * Clears the product, list and user selections and the results, so the next search is not
     * limited by any of the three; the dates and filtraFechas keep their values.
     */
    public void clearSearch() {
        lista.set(null);
        usuario.set(null);
        producto.set(null);
        searchResult.clear();
    }

    public ProductoCatalogoVO getProducto() {
        return producto.get();
    }

    public ObjectProperty<ProductoCatalogoVO> productoProperty() {
        return producto;
    }

    public void setProducto(ProductoCatalogoVO producto) {
        this.producto.set(producto);
    }

    public ListaPrecioTO getLista() {
        return lista.get();
    }

    public ObjectProperty<ListaPrecioTO> listaProperty() {
        return lista;
    }

    public void setLista(ListaPrecioTO lista) {
        this.lista.set(lista);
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

    public LocalDate getInicial() {
        return inicial.get();
    }

    public ObjectProperty<LocalDate> inicialProperty() {
        return inicial;
    }

    public void setInicial(LocalDate inicial) {
        this.inicial.set(inicial);
    }

    public LocalDate getFin() {
        return fin.get();
    }

    public ObjectProperty<LocalDate> finProperty() {
        return fin;
    }

    public void setFin(LocalDate fin) {
        this.fin.set(fin);
    }

    public boolean isFiltraFechas() {
        return filtraFechas.get();
    }

    public BooleanProperty filtraFechasProperty() {
        return filtraFechas;
    }

    public void setFiltraFechas(boolean filtraFechas) {
        this.filtraFechas.set(filtraFechas);
    }

    public ObservableList<ListaPrecioTO> getListas() {
        return listas;
    }

    public ObservableList<ProductoCatalogoVO> getProductos() {
        return productos;
    }

    public ObservableList<UsuarioAdminTO> getUsuarios() {
        return usuarios;
    }

    public DelegateCommand getExportCommand() {
        return exportCommand;
    }
}
