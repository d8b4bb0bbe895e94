package com.obvivia.facturable.comprobantesFiscales.to;

import java.util.ArrayList;

public class AnioVentasTO {
	private String currencyDesc;
	private ArrayList<SalesByPeriodTO> serie;
	private int year;

	public void setCurrencyDesc(String currencyDesc) {
		this.currencyDesc = currencyDesc;
	}

	public ArrayList<SalesByPeriodTO> getSerie() {
		return serie;
	}

	public void setSerie(ArrayList<SalesByPeriodTO> serie) {
		this.serie = serie;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Years seen while building the sales series.
	 */
	private static final ArrayList<Integer> years = new ArrayList<>();

	/**
	 * Returns the one shared static list, not a copy. Every instance and caller reads and changes
	 * the same list.
	 */
	public static ArrayList<Integer> getYears() {
		return years;
	}
}
