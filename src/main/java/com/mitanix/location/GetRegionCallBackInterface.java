package com.mitanix.location;

/**
 * Receives a region lookup result: the province name, its id and the city.
 */
public interface GetRegionCallBackInterface {
	void GetRegionCallBack(String province, String provinceId, String city);
}
