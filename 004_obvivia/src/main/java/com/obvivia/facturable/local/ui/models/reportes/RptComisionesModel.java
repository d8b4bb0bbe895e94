/*
 * Backs a report of seller commissions still owed, with a command to pay them and an Excel export.
 * initialize() builds all three commands. Each command runs in the background because of the true
 * flag. Search replaces searchResult with the owed commissions, and pay replaces it with the list
 * the pay call returns. Export flattens the grouped results in searchResult into one spreadsheet
 * row per sale commission.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.empresa.vo.PagoComisionVO;
import com.obvivia.facturable.empresa.vo.VendedorPagoComisionVO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;

public class RptComisionesModel extends AbstractReportModel<VendedorPagoComisionVO> {

	private final IVentasService ventasService;
	/**
	 * Both stay null until initialize() runs.
	 */
	private Command pagarCommand;
	private Command exportCommand;

	public RptComisionesModel() {
		this.ventasService = BeanUtil.getBean(IVentasService.class);
	}

	public void initialize() {

		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// The clear is posted before the addAll on the FX queue, so it always runs first.
				Platform.runLater(searchResult::clear);
				List<VendedorPagoComisionVO> datos = ventasService.getComisionesPorPagar();
				Platform.runLater(() -> searchResult.addAll(datos));
			}
		}, true);
		
		pagarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// The displayed list is replaced by whatever pagarComisiones returns, not by a
				// fresh search.
				List<VendedorPagoComisionVO> vos = ventasService.pagarComisiones();
				searchResult.clear();
				searchResult.addAll(vos);
			}
		}, true);

		exportCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				
				// With no rows the command exports nothing.
				if (searchResult.size() > 0) {
					List<Columna> cols = new ArrayList<>();
					cols.add(new Columna("Vendedor", "vendedor", 100));
					cols.add(new Columna("Folio", "folioVenta", 100));
					cols.add(new Columna("Tipo Comision", "tipoComision", 100));
					cols.add(new Columna("Fecha", "fecha", 60).setPattern("dd/MM/yyyy"));
					cols.add(new Columna("Comisión Teorica", "comisionTeorica", 100, true));
					cols.add(new Columna("Comisíon a Pagar", "comisionPagar", 100, true));
					
					// Each map's keys match the property names of the columns above, so each value
					// lands in its column.
					List<Map<String, Object>> data = new ArrayList<>();
					for (VendedorPagoComisionVO vendedor : searchResult) {
						// Sellers with a null or empty sales list add no rows. Sellers holding 3
						// and 0 commissions give 3 rows.
						if (vendedor.getVentas() != null && vendedor.getVentas().size() > 0) {
							for(PagoComisionVO comision : vendedor.getVentas()) {
								Map<String, Object> row = new HashMap<>();
								row.put("vendedor", vendedor.getVendedor().getNombreCompleto());
								row.put("folioVenta", comision.getFolioVenta());
								// The enum constant's name is written as text.
								row.put("tipoComision", comision.getTipoComision().name());
								row.put("fecha", comision.getFechaVenta());
								row.put("comisionTeorica", comision.getTotalComision());
								row.put("comisionPagar", comision.getComisionPagada());
								data.add(row);
							}
						}
					}
					FReporte reporte = new FReporte();
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
							.setTitulo("Reporte Comisiones")
							.setLogo(SessionHelper.getLogo())
							.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("comisiones%d.xls"))
							.setColumnas(cols)
							.setData(data);
					ExportUtils.export(reporte);
				}
			}
		}, true);
	}

	@Override
	public void clearSearch() {
		searchResult.clear();
	}
	
	public Command getPagarCommand() {
		return pagarCommand;
	}

	public Command getExportCommand() {
		return exportCommand;
	}
}
