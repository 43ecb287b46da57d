package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.AreaInfo;

import java.util.List;

/**
 * The areas the account follows.
 */
public class MyFocusAreaResponse extends NormalResponse {
	private List<AreaInfo> list;

	public List<AreaInfo> getList() {
		return list;
	}
}
