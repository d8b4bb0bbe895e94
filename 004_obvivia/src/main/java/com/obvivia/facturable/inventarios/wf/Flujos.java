/*
 * Lists the document workflows that go through approval: purchase order creation and requisition
 * creation. Each has a numeric id and a scene id. Each constant returns functions rather than
 * running logic itself: one loads the document by id, one tests it against a BigDecimal threshold,
 * three set its status and save it, and one builds a notification title and body. fromInt finds a
 * workflow by its stored id.
 */
package com.obvivia.facturable.inventarios.wf;

import com.obvivia.facturable.approvals.IApprovalImplementator;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.inventarios.blimp.OrdenCompraBLImp;
import com.obvivia.facturable.inventarios.blimp.RequisicionBLImp;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;

import javafx.util.Pair;

public enum Flujos implements IApprovalImplementator {
	
	CREACION_ORDEN_DE_COMPRA(100, 401) {
		
		@Override
		public BiFunction<Long, DBSessionTO, OrdenCompraTO> getter() {
			return (id, session) -> {
				OrdenCompraBLImp bl = new OrdenCompraBLImp();
				// Math.toIntExact throws ArithmeticException when the id does not fit in an int,
				// so ids above Integer.MAX_VALUE fail here instead of being truncated.
				return bl.getById(Math.toIntExact(id), session);
			};
		}

		@Override
		public BiPredicate<OrdenCompraTO, BigDecimal> evaluateTrigger() {
			// Approval is needed only when the total is strictly above the threshold. With a
			// threshold of 1000, a total of 1000.00 goes through without approval and 1000.01
			// needs it. compareTo ignores scale, so 1000 and 1000.00 count as equal.
			return (to, trigger) -> to.getTotal().compareTo(trigger) > 0;
		}

		@Override
		public BiConsumer<OrdenCompraTO, DBSessionTO> statusPorAutorizarUpdater() {
			return (to, session) -> {
				OrdenCompraBLImp bl = new OrdenCompraBLImp();
				to.setEstatus(EstatusDocumentoAdmin.POR_AUTORIZAR);
				bl.updateEstatus(to, session);
			};
		}

		@Override
		public BiConsumer<OrdenCompraTO, DBSessionTO> statusRechazadoUpdater() {
			return (to, session) -> {
				OrdenCompraBLImp bl = new OrdenCompraBLImp();
				to.setEstatus(EstatusDocumentoAdmin.RECHAZADO);
				bl.updateEstatus(to, session);
			};
		}

		@Override
		public BiConsumer<OrdenCompraTO, DBSessionTO> statusAutorizadoUpdater() {
			return (to, session) -> {
				OrdenCompraBLImp bl = new OrdenCompraBLImp();
				// An approved order is stored as AFECTADO. Here the enum value itself is set,
				// while requisitions store its numeric id.
				to.setEstatus(EstatusDocumentoAdmin.AFECTADO);
				bl.updateEstatus(to, session);
			};
		}

		@Override
		public Function<OrdenCompraTO, Pair<String, String>> notificacionGetter() {
			return to -> new Pair<>("Autorización de OC requerida", String.format("Orden de compra: %s. Monto: %s",
					to.getFolio(), to.getTotal()));
		}

	},
	CREACION_REQUISICION(110, 404) {
		
		@Override
		public BiFunction<Long, DBSessionTO, RequisicionTO> getter() {
			return (id, session) -> {
				RequisicionBLImp bl = new RequisicionBLImp();
				return bl.getById_2(Math.toIntExact(id), session);
			};
		}

		@Override
		public BiPredicate<RequisicionTO, BigDecimal> evaluateTrigger() {
			// Sums the product cost of every line without multiplying by any quantity: lines
			// costing 300 and 800 give 1100, which exceeds a threshold of 1000. An empty line list
			// sums to zero, and a null cost makes BigDecimal.add throw NullPointerException.
			return (to, trigger) -> to.getPartidas().stream().map(c -> c.getProductoVO().getCosto())
					.reduce(BigDecimal.ZERO, BigDecimal::add).compareTo(trigger) > 0;
		}

		@Override
		public BiConsumer<RequisicionTO, DBSessionTO> statusPorAutorizarUpdater() {
			return (to, session) -> {
				RequisicionBLImp bl = new RequisicionBLImp();
				to.setIdEstatus(EstatusDocumentoAdmin.POR_AUTORIZAR.getId());
				bl.updateEstatus(to, session);
			};
		}

		@Override
		public BiConsumer<RequisicionTO, DBSessionTO> statusRechazadoUpdater() {
			return (to, session) -> {
				RequisicionBLImp bl = new RequisicionBLImp();
				to.setIdEstatus(EstatusDocumentoAdmin.RECHAZADO.getId());
				bl.updateEstatus(to, session);
			};
		}

		@Override
		public BiConsumer<RequisicionTO, DBSessionTO> statusAutorizadoUpdater() {
			return (to, session) -> {
				RequisicionBLImp bl = new RequisicionBLImp();
				to.setIdEstatus(EstatusDocumentoAdmin.AFECTADO.getId());
				bl.updateEstatus(to, session);
			};
		}

		@Override
		public Function<RequisicionTO, Pair<String, String>> notificacionGetter() {
			return to -> new Pair<>("Autorización de Requisicion requerida",
					String.format("Requisicion: %s", to.getFolio()));
		}
		
	};
	

	private int id;
	private int sceneId;

	private Flujos(int id, int sceneId) {
		this.id = id;
		this.sceneId = sceneId;
	}

	private Flujos() {

	}
	
	public int getId() {
		return id;
	}
	
	public int getSceneId() {
		return sceneId;
	}

	/**
	 * Returns null for an id that matches no constant, so callers must check the result. The two
	 * ids, 100 and 110, are distinct, so at most one constant matches.
	 */
	public static Flujos fromInt(int id) {
		return Arrays.stream(values()).filter(x -> x.getId() == id).findAny().orElse(null);
	}

}
