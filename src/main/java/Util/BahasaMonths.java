/*
 * Pairs each calendar month, in January-to-December order, with its Indonesian name.
 */
package Util;

public enum BahasaMonths {

	JANUARY("Januari"), FEBRUARY("Februari"), MARCH("Maret"), APRIL("April"), MAY("Mei"), JUNE("Juni"),
	JULY("Juli"), AUGUST("Agustus"), SEPTEMBER("September"), OCTOBER("Oktober"), NOVEMBER("November"),
	DECEMBER("Desember");

	private String lable;

	private BahasaMonths(String lable) {
		this.lable = lable;
	}

	/**
	 * Returns the Indonesian label, for example "Agustus" for AUGUST.
	 */
	public String getLable() {
		return lable;
	}

}
