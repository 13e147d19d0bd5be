/*
 * Mutable holder of one city name, the entry type of a province's list.
 */
package com.selrivel.tvhunter_Enitiy;

public class CityModel {

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
