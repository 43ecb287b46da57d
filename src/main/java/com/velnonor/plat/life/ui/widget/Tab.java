package com.velnonor.plat.life.ui.widget;

/**
 * One tab of MyTab: a merchant product shown by name, with its place (index) and whether it is
 * the selected tab and whether visitors may publish under it (permissionPersional).
 */
public class Tab {
	private Long productSid;
	private String name;
	private int index;
	private boolean selected;
	private boolean permissionPersional;

	public Long getProductSid() {
		return productSid;
	}

	public void setProductSid(Long productSid) {
		this.productSid = productSid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isPermissionPersional() {
		return permissionPersional;
	}

	public void setPermissionPersional(boolean permissionPersional) {
		this.permissionPersional = permissionPersional;
	}
}
