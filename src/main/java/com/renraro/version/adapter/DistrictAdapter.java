/*
 * Inherits all row building from CityAdapter; only a constructor that passes the context up is
 * added.
 */
package com.renraro.version.adapter;

import android.content.Context;

/**
 * 选择地区：区县列表，每行一个区县名，与城市列表相同
 */
public class DistrictAdapter extends CityAdapter {

    public DistrictAdapter(Context context) {
        super(context);
    }
}
