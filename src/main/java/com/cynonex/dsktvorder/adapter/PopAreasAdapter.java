package com.cynonex.dsktvorder.adapter;

import android.content.Context;

import java.util.List;

/**
 * 区域下拉弹窗的适配器: one text row per area name, as PopupAdapter shows them.
 */
public class PopAreasAdapter extends PopupAdapter {

    /**
     * Same rows as PopupAdapter; only the type differs.
     */
    public PopAreasAdapter(Context context, List<String> data) {
        super(context, data);
    }
}
