/*
 * Maps each configuration option to a supplier that builds its list of id/label pairs, drawn
 * either from a service bean or from an enum's constants. Callers look up a constant by name with
 * fromString, take its supplier from executeFuncion and call get to obtain the choices.
 */
package com.obvivia.facturable.local.domain.config;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.extra.pos.domain.PosMode;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.LazyAutoCompleteSelector;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public enum ConfigOptions {

	/**
	 * Beans are fetched inside each lambda, so the lookup and the service call happen on every
	 * get, not when the enum is loaded; numeric ids are narrowed to int with intValue.
	 */
	METODOS_PAGO(() -> {
		final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
		return catalogosService.getMetodosPago().stream().map(x -> new ConfigEnumeracionVO(x.getIdMetodoDePago().intValue(), x.getMetodoDePago())).collect(Collectors.toList());
	}),
	FORMAS_PAGO(() -> {
		final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
		return catalogosService.getFormasPago().stream().map(x -> new ConfigEnumeracionVO(x.getIdFormaDePago().intValue(), x.getFormaDePago())).collect(Collectors.toList());
	}),
	REGIMENES(() -> {
		final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
		return facturacionService.getRegimenesFacturacion().stream().map(x -> new ConfigEnumeracionVO(x.getIdRegimen().intValue(), x.getDescripcion())).collect(Collectors.toList());
	}),
	/**
	 * The label is getEjercicio() rendered with toString.
	 */
	EJERCICIOS(() -> {
		final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
		return contabilidadService.getEjercicios().stream().map(x -> new ConfigEnumeracionVO(x.getIdEjercicio().intValue(), x.getEjercicio().toString())).collect(Collectors.toList());
	}),
	MONEDAS(() -> {
		final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
		return catalogosService.getMonedas().stream().map(x -> new ConfigEnumeracionVO(x.getidMoneda(), x.getmoneda())).collect(Collectors.toList());
	}),
	/**
	 * POS_MODE and MODO_VENTA_POS build the same list from PosMode's constants, each pair taking
	 * the constant's id and label.
	 */
	POS_MODE(() -> {
		return Arrays.stream(PosMode.values()).map(x -> new ConfigEnumeracionVO(x.getId(), x.getLabel())).collect(Collectors.toList());
	}),
	MODO_VENTA_POS(() -> {
		return Arrays.stream(PosMode.values()).map(x -> new ConfigEnumeracionVO(x.getId(), x.getLabel())).collect(Collectors.toList());
	}),
	/**
	 * For this and TIPO_BLOQUEO the label is the constant's name(), not a display text.
	 */
	TIPOS_AUTOCOMPLETE(() -> {
		return Arrays.stream(LazyAutoCompleteSelector.AutoCompleteSelectorBuilder.TriggerMode.values()).map(x -> new ConfigEnumeracionVO(x.getValue(), x.name())).collect(Collectors.toList());
	}),
	TIPO_BLOQUEO(() -> {
		return Arrays.stream(TipoBloqueo.values()).map(x -> new ConfigEnumeracionVO(x.getId(), x.name())).collect(Collectors.toList());
	}),
	FOLIOS(() -> {
		final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
		return facturacionService.getSeriesFacturacion().stream().map(x -> new ConfigEnumeracionVO(x.getidFolio().intValue(), x.getserie().toString())).collect(Collectors.toList());
	})
	;

	/**
	 * Kept unevaluated and never cached, so each call to the supplier's get builds a fresh list.
	 */
	private final Supplier<List<ConfigEnumeracionVO>> funcion;

	private ConfigOptions(Supplier<List<ConfigEnumeracionVO>> funcion) {
		this.funcion = funcion;
	}

	/**
	 * Returns the supplier itself without running it; callers must call get to obtain the list.
	 */
	public Supplier<List<ConfigEnumeracionVO>> executeFuncion() {
		return this.funcion;
	}

	// The first five characters of the given name are skipped before matching the constant.
	public static ConfigOptions fromString(String nombre) {
		// A null name throws NullPointerException and one shorter than five characters throws
		// StringIndexOutOfBoundsException; when the remainder matches no constant name exactly
		// (case-sensitive), null is returned.
		return Arrays.stream(ConfigOptions.values())
				.filter(x -> x.name().equals(nombre.substring(5)))
				.findFirst()
				.orElse(null);
	}

}
