package com.velnonor.plat.life.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A post or goods note of a forum or merchant. Latitude/longitude are read as Double but set from BigDecimal.
 */
public class ForumNote implements Serializable {
	private static final long serialVersionUID = 1L;
	private String accName;
	private Long accSid;
	private Long alongAreaSid;
	private String areaName;
	private Long createDate;
	private String goodsContent;
	private String goodsPhotoArray;
	private Long goodsSid;
	private String headPicture;
	private Integer ishtml;
	private Double latItude;
	private Double longItude;
	private Integer merchantType;
	private Integer sex;
	private Integer viewNumber;
	private Integer vipLevel;
	private String domain;

	public String getAccName() {
		return accName;
	}

	public Long getAccSid() {
		return accSid;
	}

	public Long getAlongAreaSid() {
		return alongAreaSid;
	}

	public String getAreaName() {
		return areaName;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public String getGoodsContent() {
		return goodsContent;
	}

	public String getGoodsPhotoArray() {
		return goodsPhotoArray;
	}

	public Long getGoodsSid() {
		return goodsSid;
	}

	public String getHeadPicture() {
		return headPicture;
	}

	public Integer getIshtml() {
		return ishtml;
	}

	public Double getLatItude() {
		return latItude;
	}

	public Double getLongItude() {
		return longItude;
	}

	public Integer getMerchantType() {
		return merchantType;
	}

	public Integer getSex() {
		return sex;
	}

	public Integer getViewNumber() {
		return viewNumber;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setLatItude(BigDecimal latItude) {
		this.latItude = latItude == null ? null : Double.valueOf(latItude.doubleValue());
	}

	public void setLongItude(BigDecimal longItude) {
		this.longItude = longItude == null ? null : Double.valueOf(longItude.doubleValue());
	}
}
