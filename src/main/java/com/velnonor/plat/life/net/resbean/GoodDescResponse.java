/*
 * Extends NormalResponse with a list of GoodDescBean entries; setList stores the given reference
 * and getList returns that same reference.
 */
package com.velnonor.plat.life.net.resbean;

import com.velnonor.plat.life.bean.GoodDescBean;

import java.util.List;

public class GoodDescResponse extends NormalResponse{
   
	private List<GoodDescBean> list;


	public List<GoodDescBean> getList() {
		return list;
	}


	public void setList(List<GoodDescBean> list) {
		this.list = list;
	}
  
}
