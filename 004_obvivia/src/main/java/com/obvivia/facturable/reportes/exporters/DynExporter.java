/*
 * Turns an FReporte into a DynamicJasper FastReportBuilder that subclasses finish and render.
 * preparaReporte checks that there is data, builds one column per Columna by reflecting on the
 * first data row, then sets the title, the subtitles and an optional logo banner. Columns flagged
 * for summarizing share one grand-total group, which is created for the first such column and held
 * in instance fields. The two styles are built once in the constructor and reused for every
 * column.
 */
package com.obvivia.facturable.reportes.exporters;

import ar.com.fdvs.dj.domain.ColumnProperty;
import ar.com.fdvs.dj.domain.CustomExpression;
import ar.com.fdvs.dj.domain.DJCalculation;
import ar.com.fdvs.dj.domain.ImageBanner;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.GroupLayout;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.ImageScaleMode;
import ar.com.fdvs.dj.domain.constants.VerticalAlign;
import ar.com.fdvs.dj.domain.entities.DJGroup;
import ar.com.fdvs.dj.domain.entities.DJGroupVariable;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;
import ar.com.fdvs.dj.domain.entities.columns.GlobalGroupColumn;

import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DynExporter {

	protected static final Logger logger = LoggerFactory.getLogger(DynExporter.class);

	/**
	 * Formats the subtitle date range as a two-digit day, the full Spanish month name and a
	 * four-digit year, joined by hyphens.
	 */
	protected static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MMMM-yyyy",
			new Locale("es", "MX"));

	private final Style numberStyle;
	private final Style cellStyle;

	/**
	 * Set by createSummary, after which summaryGroup is non-null and no second totals group is
	 * added.
	 */
	private boolean withSummary = false;
	private DJGroup summaryGroup;

	public DynExporter() {
		this.numberStyle = new Style("numberStyle");
		this.numberStyle.setHorizontalAlign(HorizontalAlign.RIGHT);
		this.numberStyle.setFont(Font.ARIAL_SMALL);

		this.cellStyle = new Style("defaultDetailStyle");
		this.cellStyle.setFont(Font.ARIAL_SMALL);
	}

	public FastReportBuilder preparaReporte(final FReporte reporte) throws ExportException {

		// Must fail here because buildColumn reads data.get(0) to learn each column's field type.
		if (reporte.getData() == null || reporte.getData().isEmpty()) {
			throw new ExportException("No hay datos a exportar");
		}

		FastReportBuilder drb = new FastReportBuilder();
		drb.setReportName(reporte.getTitulo());

		for (Columna col : reporte.getColumnas()) {
			AbstractColumn ac = buildColumn(col, reporte.getData());
			if (col.isSummarize()) {
				if (!this.withSummary) {
					createSummary(drb);
				}
				// Every summarized column adds its own SUM variable to the footer of the same
				// group.
				this.summaryGroup.addFooterVariable(new DJGroupVariable(ac, DJCalculation.SUM));
			}
			drb.addColumn(ac);
		}
		if (reporte.getTitulo() != null) {
			drb.setTitle(reporte.getTitulo());
		}

		if (reporte.getRango() != null) {
			// Each insert goes to index 0, so the razón social ends up first and the date range
			// second, ahead of any subtitles already in the report's list, which is itself
			// changed.
			reporte.getSubTitulos().add(0,
					String.format("De: %s Al: %s", reporte.getRango().getFechaInicial().format(formatter),
							reporte.getRango().getFechaFinal().format(formatter)));
		}

		if (reporte.getRazonSocial() != null) {
			reporte.getSubTitulos().add(0, reporte.getRazonSocial());
		}
		if (!reporte.getSubTitulos().isEmpty()) {
			drb.setSubtitle(String.join("\\n", reporte.getSubTitulos()));
			Style subStyle = new Style("subtitleStyle");
			subStyle.getFont().setFontSize(8);
			subStyle.setFont(Font.ARIAL_BIG_BOLD);
			subStyle.setHorizontalAlign(HorizontalAlign.CENTER);
			subStyle.setVerticalAlign(VerticalAlign.MIDDLE);
			drb.setSubtitleStyle(subStyle);
		}
		// "logoblank.png", the logo of a company without one, counts as no logo (as in the PDF builders).
		if (reporte.getLogo() != null && !reporte.getLogo().getFileName().endsWith("logoblank.png")) {
			// The banner is placed on the left at 75 by 30 and scaled to fill that area while
			// keeping its proportions.
			drb.addImageBanner(reporte.getLogo().getPathForFileSystem(), 75, 30, ImageBanner.Alignment.Left,
					ImageScaleMode.FILL_PROPORTIONALLY);
		}
		return drb;
	}

	/**
	 * Grouping by a GlobalGroupColumn puts every row in one group, so its footer gives grand
	 * totals.
	 */
	private void createSummary(FastReportBuilder drb) {
		this.withSummary = true;
		DJGroup globalGroup = new DJGroup();
		globalGroup.setLayout(GroupLayout.EMPTY);
		GlobalGroupColumn globalCol = new GlobalGroupColumn("Totales");
		globalCol.setTitle("Totales");
		globalGroup.setColumnToGroupBy(globalCol);
		this.summaryGroup = globalGroup;
		drb.addGroup(globalGroup);
	}

	/**
	 * getDeclaredField searches only the first row's own class and not its superclasses, so an
	 * inherited field also ends in ExportException. A custom expression takes precedence over the
	 * date pattern, and the number and currency patterns are applied after build.
	 */
	private AbstractColumn buildColumn(final Columna columna, List<?> data) throws ExportException {
		Object row = data.get(0);
		Field field;
		try {
			field = row.getClass().getDeclaredField(columna.getJava());
		} catch (NoSuchFieldException e) {
			throw new ExportException("No existe el campo " + columna.getJava());
		}
		Class<?> clazz = field.getType();
		ColumnBuilder cb = ColumnBuilder.getNew()
				.setColumnProperty(new ColumnProperty(columna.getJava(), field.getType().getName()))
				.setWidth(columna.getWidth()).setFixedWidth(true).setTitle(columna.getEncabezado())
				.setStyle(this.cellStyle).setHeaderStyle(this.cellStyle);
		if (columna.getCustomExpresion() != null) {
			cb.setCustomExpression(new CustomExpression() {

				@Override
				public Object evaluate(Map params, Map map1, Map map2) {
					return columna.getCustomExpresion().apply(params);
				}

				@Override
				public String getClassName() {
					return String.class.getName();
				}
			});
		} else if ((LocalDate.class.isAssignableFrom(clazz) || LocalDateTime.class.isAssignableFrom(clazz))
				&& columna.getPattern() != null) {
			// Formats the value that the first map holds under the field name with the column
			// pattern, building the formatter on every evaluation.
			cb.setCustomExpression(new CustomExpression() {

				@Override
				public Object evaluate(Map params, Map map1, Map map2) {
					return DateTimeFormatter.ofPattern(columna.getPattern())
							.format((TemporalAccessor) params.get(columna.getJava()));
				}

				@Override
				public String getClassName() {
					return String.class.getName();
				}
			});
		}
		AbstractColumn column = cb.build();
		// Integer, Long and BigDecimal columns are right-aligned and, when no pattern is given,
		// use #,###.##, so 1234.5 shows as 1,234.5.
		if (Integer.class.isAssignableFrom(clazz) || Long.class.isAssignableFrom(clazz)
				|| BigDecimal.class.isAssignableFrom(clazz)) {
			column.setStyle(this.numberStyle);
			if (columna.getPattern() != null && !columna.getPattern().isEmpty()) {
				column.setPattern(columna.getPattern());
			} else {
				column.setPattern("#,###.##");
			}
		}
		// Applies to any field type and, when no pattern is given, overrides the number default,
		// so 1234.5 shows as $1,234.50.
		if (columna.isCurrency()) {
			if (columna.getPattern() != null && !columna.getPattern().isEmpty()) {
				column.setPattern(columna.getPattern());
			} else {
				column.setPattern("$#,##0.00");
			}
		}
		return column;
	}
}
