/*
 * Holds a list of DistrictInfo items without extending NormalResponse; getList returns null until
 * a list is set.
 */
package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.DistrictInfo;

import java.util.List;

public class DistrictInfoResponse {
   
	private List<DistrictInfo> list;

	public List<DistrictInfo> getList() {
		return list;
	}

	public void setList(List<DistrictInfo> list) {
		this.list = list;
	}
  
}
