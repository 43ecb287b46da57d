package com.velnonor.plat.life.bean;

/**
 * A district of a city (element of DistrictInfoResponse).
 */
public class DistrictInfo {
}
