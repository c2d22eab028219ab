/*
 * Supplies banner pages as rounded-corner images. Each page is a new radius image view that fills
 * its parent and stretches its picture. Only view creation is implemented, so subclasses bind each
 * data item to the returned holder.
 */
package com.valrato.hole.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzf.easyfloat.utils.DisplayUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public abstract class WineCabinetBannerAdapter<T> extends BannerAdapter<T, BannerImageHolder> {

    /**
     * 构造函数
     */
    public WineCabinetBannerAdapter(List<T> datas) {
        super(datas);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        QMUIRadiusImageView imageView = new QMUIRadiusImageView(parent.getContext());
        // A 10 dp radius is converted to pixels for the current screen density.
        imageView.setCornerRadius(DisplayUtils.INSTANCE.dp2px(parent.getContext(),10));
        imageView.setBorderWidth(0);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerImageHolder(imageView);
    }
}
