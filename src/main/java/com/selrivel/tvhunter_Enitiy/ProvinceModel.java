/*
 * Mutable holder of a province name and its CityModel list; the list is stored and returned as
 * given, not copied.
 */
package com.selrivel.tvhunter_Enitiy;

import java.util.List;

public class ProvinceModel {

	private String province;
	private List<CityModel> city_list;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<CityModel> getCity_list() {
		return city_list;
	}

	public void setCity_list(List<CityModel> city_list) {
		this.city_list = city_list;
	}

}
