/*
 * Adds one AreaInfo, held in the area field, to the NormalResponse fields; area stays null until
 * setArea runs.
 */
package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.AreaInfo;

public class AreaInfoDetailResponse extends NormalResponse {
   
	private AreaInfo area; 
	
	public AreaInfo getArea() {
		return area;
	}

	public void setArea(AreaInfo area) {
		this.area = area;
	}



	
}
