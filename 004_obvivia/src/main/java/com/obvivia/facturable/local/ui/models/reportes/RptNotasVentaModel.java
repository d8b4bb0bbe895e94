/*
 * Backs a JavaFX report screen of sales notes: it queries sales of type NOTA_VENTA within a date
 * range, optionally narrowed by status, Trasporte, seller, client and user. initialize fills the
 * choice lists and builds four mvvmFX commands, each created to run in the background. The search
 * command fills the inherited searchResult and a single totals row in sumResult on the FX thread.
 * The export, PDF and print commands read whatever searchResult holds, so they do nothing until a
 * search has returned rows. PDF and print share generaPdf, which writes to a file in the temporary
 * repository.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.exporters.PdfDynExporter;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import lombok.Getter;

public class RptNotasVentaModel extends AbstractSumReportModel<VentaCampoVO> {
  /**
   * Services are looked up through BeanUtil when the model is constructed, not in initialize, so
   * they are available to every command built later.
   */
  private final IVentasService ventasService=BeanUtil.getBean(IVentasService.class);
  private final IFacturacionService facturacionService=BeanUtil.getBean(IFacturacionService.class);

  private final ICatalogosService catalogosService=BeanUtil.getBean(ICatalogosService.class);

  private final IPosVentaService posService=BeanUtil.getBean(IPosVentaService.class);

  /**
   * Both dates start as today, so a search run without touching the filters covers only the
   * current day.
   */
  private final ObjectProperty<LocalDate> fechaIni=new SimpleObjectProperty<>(LocalDate.now());
  private final ObjectProperty<LocalDate> fechaFin=new SimpleObjectProperty<>(LocalDate.now());

  /**
   * For each optional filter property, a null value means the search request gets no criterion for
   * it.
   */
  private final ObjectProperty<EstatusVenta> estatus=new SimpleObjectProperty<>();

  private final ObjectProperty<Trasporte> trasporte=new SimpleObjectProperty<>();

  private final ObjectProperty<VendedorTO> vendedor=new SimpleObjectProperty<>();

  private final ObjectProperty<ClienteBase> cliente=new SimpleObjectProperty<>();

  private final ObjectProperty<UsuarioAdminTO> usuario=new SimpleObjectProperty<>();



  /**
   * These lists are only appended to in initialize, so calling initialize a second time would add
   * every entry again.
   */
  private final ObservableList<EstatusVenta> estatuses= FXCollections.observableArrayList();
  private final ObservableList<ClienteBase> clientes=FXCollections.observableArrayList();

  private final ObservableList<VendedorTO> vendedores= FXCollections.observableArrayList();

  private final ObservableList<UsuarioAdminTO> usuarios= FXCollections.observableArrayList();

  @Getter
  private Command exportCommand;

  @Getter
  private Command exportPdfCommand;

  @Getter
  private Command imprimirCommand;


  /**
   * Must run before the view uses any command, since the command fields stay null until this
   * method assigns them.
   */
  public void initialize() {
    estatuses.addAll(EstatusVenta.values());
    vendedores.addAll(ventasService.getAllVendedores());
    clientes.addAll(facturacionService.getClientesFacturacion());
    usuarios.addAll(SessionHelper.getUsuariosEmpresa().values());


    // The true argument makes DelegateCommand run the action off the FX thread, which is why every
    // change to the bound lists below goes through Platform.runLater.
    searchCommand=new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        // The clear is queued on the FX thread, and runLater tasks run in order, so it always
        // happens before the results added by the later runLater in this same action.
        Platform.runLater(() -> {
          searchResult.clear();
          sumResult.clear();
        });
        PosVentaSearchRequest request=new PosVentaSearchRequest();
        // The type is fixed to NOTA_VENTA; the date range is always sent, while every other
        // criterion is added only when its property is set.
        request.setTipo(TipoVentaPos.NOTA_VENTA);
        request.setRangoFecha(new RangoFechasVO(fechaIni.get(),fechaFin.get()));

        if(estatus.get()!=null){
          request.addEstatus(estatus.get());
        }

        if(trasporte.get()!=null){
          // The Trasporte id is cast to int before being sent as the sucursal id, and any part of
          // a value outside int range would be lost.
          request.setSucursalId((int)trasporte.get().getId());
        }

        if(vendedor.get()!=null){
          request.setVendedorId(vendedor.get().getIdVendedor());
        }

        if(cliente.get()!=null){
          request.setClienteId(cliente.get().getIdCliente());
        }

        if(usuario.get()!=null){
          request.setUsuarioVentaId(usuario.get().getIdUsuario());
        }

        // Blocking service call; it runs on the background thread, so the UI stays responsive
        // while it waits.
        List<VentaCampoVO> VOList=ventasService.getReporteCampo(request);

        // A null reply adds nothing, so both lists stay empty after the earlier clear.
        if(VOList!=null){
          Platform.runLater(() -> {
            searchResult.addAll(VOList);
            // The sums are computed from searchResult after addAll inside the same FX task. For
            // example, notes with totals 100.00 and 50.50 and payments 100.00 and 0 give the row
            // "Total" [150.50, 100.00]. An empty list gives [0, 0] because each reduce starts from
            // BigDecimal.ZERO.
            sumResult.add(new SumRow("Total",
                                     new BigDecimal[]{searchResult.stream().map(VentaCampoVO::getTotal)
                                                                  .reduce(BigDecimal.ZERO,BigDecimal::add),
                                                      searchResult.stream().map(VentaCampoVO::getPagado)
                                                                  .reduce(BigDecimal.ZERO,BigDecimal::add)}));
          });
        }

      }
    },true);

    exportCommand=new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        // Export does nothing when there are no rows and shows no message.
        if(searchResult.size()>0){
          List<Columna> cols=new ArrayList<>();
          cols.add(new Columna("Folio","folio",40));
          cols.add(new Columna("Fecha","fecha",60).setPattern("dd/MM/yyyy"));
          cols.add(new Columna("Código","codigoCliente",40));
          cols.add(new Columna("Cliente","cliente",150));
          cols.add(new Columna("Total","total",55,true,true));
          cols.add(new Columna("Pagado","pagado",55,true,true));
          cols.add(new Columna("Estatus","estatus",60));
          cols.add(new Columna("Vendedor","vendedor",150));
          cols.add(new Columna("TipoPago","tipoPago",70));

          FReporte reporte=new FReporte();

          // The StorageRequest places the output in the session's TMP repository; the %d in the
          // name is left for the storage or export code to fill in.
          reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
                 .setTitulo("Reporte Notas de Venta")
                 .setArchivo(new StorageRequest(SessionHelper.getDbSession(),Repository.TMP).setFileName("notas_ventas%d.xls"))
                 .setLogo(SessionHelper.getLogo())
                 .setColumnas(cols)
                 .setData(searchResult);

          // Of the filters, only the seller is shown as a subtitle on the exported sheet.
          if(getVendedor()!=null)
            reporte.getSubTitulos().add(String.format("Vendedor: %s",getVendedor().getNombreCompleto()));

          // The day range is widened to times, from midnight of the first day to 23:59:59 of the
          // last, so the whole end day is covered.
          reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(),fechaFin.get().atTime(23,59,59)));

          ExportUtils.export(reporte);
        }
      }
    },true);

    exportPdfCommand=new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        if(!searchResult.isEmpty()){
          try{
            // generaPdf returns the path of the written file, which the notification hands to
            // FileHelper.openFileHandler so the user can open it.
            String out=generaPdf(new StorageRequest(SessionHelper.getDbSession(),Repository.TMP).setFileName("notas_ventas%d.pdf"));
            Platform.runLater(() -> NotificationHelper
                    .showConformationNotif("",RB.getInstance("mule").get("reporte.descarga"),FileHelper.openFileHandler(out)));
          } catch(ExportException ex) {
            // Export failures are reported to the user on the FX thread with the exception message
            // rather than being rethrown.
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Error al generar el pdf",ex.getMessage(),null));
          }
        }
      }
    },true);

    imprimirCommand=new DelegateCommand(() -> new Action() {
      @Override
      protected void action() {
        if(!searchResult.isEmpty()){
          // The same StorageRequest is passed to both generaPdf and printPdf, so the printer is
          // sent the file that was just written.
          StorageRequest sr=new StorageRequest(SessionHelper.getDbSession(),Repository.TMP).setFileName("notas_ventas%d.pdf");

          try{
            generaPdf(sr);
            PrintHelper.printPdf(sr);

          } catch (ExportException e) {
            Platform.runLater(() -> NotificationHelper.showErrorNotif("Error al generar el pdf para impresion",
                    e.getMessage(),null));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    },true);
  }

  /**
   * Builds a PDF of the current searchResult with a fixed column set and returns the path reported
   * by PdfDynExporter. Unlike the spreadsheet export, it has no TipoPago column and gives Vendedor
   * 80 instead of 150, and it passes an empty parameter map. Any ExportException goes to the
   * caller.
   */
  private String generaPdf(StorageRequest sr) throws ExportException {
    Map<String,Object> params=new HashMap<>();

    PdfDynExporter reporter=new PdfDynExporter();

    List<Columna> cols=new ArrayList<>();
    cols.add(new Columna("Folio","folio",40));
    cols.add(new Columna("Fecha","fecha",60).setPattern("dd/MM/yyyy"));
    cols.add(new Columna("Código","codigoCliente",40));
    cols.add(new Columna("Cliente","cliente",150));
    cols.add(new Columna("Total","total",55,true,true));
    cols.add(new Columna("Pagado","pagado",55,true,true));
    cols.add(new Columna("Estatus","estatus",60));
    cols.add(new Columna("Vendedor","vendedor",80));

    // Here the range is set from the plain LocalDate values, while the spreadsheet export uses
    // start-of-day and end-of-day times.
    FReporte reporte=new FReporte().setColumnas(cols)
                                   .setTitulo("Reporte de notas de ventas")
                                   .setRango(new RangoFechasVO(getFechaIni(),getFechaFin()))
                                   .setLogo(SessionHelper.getLogo())
                                   .setArchivo(sr)
                                   .setData(searchResult)
                                   .setParams(params);

    return reporter.export(reporte);
  }

  /**
   * Resets both dates to today and clears Trasporte, seller, user and the rows. Status, client and
   * the totals row keep their current values. It runs on the caller's thread, so it should be
   * called from the FX thread.
   */
  public void clearSearch() {
    fechaIni.set(LocalDate.now());
    fechaFin.set(LocalDate.now());
    trasporte.set(null);
    vendedor.set(null);
    usuario.set(null);
    searchResult.clear();
  }

  public LocalDate getFechaIni() {return fechaIni.get();}

  public ObjectProperty<LocalDate> fechaIniProperty() {return fechaIni;}

  public void setFechaIni(final LocalDate fechaIni) {
    this.fechaIni.set(fechaIni);
  }

  public LocalDate getFechaFin() {return fechaFin.get();}

  public ObjectProperty<LocalDate> fechaFinProperty() {return fechaFin;}

  public void setFechaFin(final LocalDate fechaFin) {
    this.fechaFin.set(fechaFin);
  }

  public EstatusVenta getEstatus() {return estatus.get();}

  public ObjectProperty<EstatusVenta> estatusProperty() {return estatus;}

  public void setEstatus(final EstatusVenta estatus) {
    this.estatus.set(estatus);
  }

  public ObservableList<EstatusVenta> getEstatuses() {return estatuses;}

  public Trasporte getTrasporte() {return trasporte.get();}

  public ObjectProperty<Trasporte> trasporteProperty() {return trasporte;}

  public void setTrasporte(final Trasporte trasporte) {
    this.trasporte.set(trasporte);
  }

  public ObservableList<ClienteBase> getClientes() {return clientes;}

    /**
     * Loads the full historic record of a single sale by id from the POS service, separately from
     * the report rows; it is a blocking call on the caller's thread.
     */
    public PosVentaHistoricoVO getVentaCompleta(long id){
        return this.posService.getVentaHistoricoById(id);
    }

  public Command getExportCommand() {return exportCommand;}

  public ClienteBase getCliente() {return cliente.get();}

  public ObjectProperty<ClienteBase> clienteProperty() {return cliente;}

  public void setCliente(final ClienteBase cliente) {
    this.cliente.set(cliente);
  }

  public VendedorTO getVendedor() {return vendedor.get();}

  public ObjectProperty<VendedorTO> vendedorProperty() {return vendedor;}

  public void setVendedor(final VendedorTO vendedor) {
    this.vendedor.set(vendedor);
  }

  public ObservableList<VendedorTO> getVendedores() {return vendedores;}

  public UsuarioAdminTO getUsuario() {return usuario.get();}

  public ObjectProperty<UsuarioAdminTO> usuarioProperty() {return usuario;}

  public void setUsuario(final UsuarioAdminTO usuario) {
    this.usuario.set(usuario);
  }

  public ObservableList<UsuarioAdminTO> getUsuarios() {return usuarios;}
}
