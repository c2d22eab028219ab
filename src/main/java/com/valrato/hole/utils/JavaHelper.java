/*
 * Fills a Banner from Java with an adapter that loads each item's picture through Glide, passes
 * page taps to a Kotlin lambda and attaches a dot indicator. The image address is chosen by the
 * item's runtime type, so one helper serves two kinds of banner entity.
 */
package com.valrato.hole.utils;

import com.bumptech.glide.Glide;
import com.valrato.hole.adapter.WineCabinetBannerAdapter;
import com.valrato.hole.entity.ColdOpenAppConfigEntity;
import com.valrato.hole.entity.wine.WineCabinetEntity;
import com.youth.banner.Banner;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class JavaHelper {

    /**
     * Shows one rounded image page per item (its image_url or img) with a dot indicator; a tap on
     * a page hands its item to onClick.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void WineCabinetBanner(Banner banner, List<T> list, Function1<? super T, Unit> onClick) {
        // Binding is overridden so that each page loads the address imageUrl picks for its item.
        WineCabinetBannerAdapter<T> adapter = new WineCabinetBannerAdapter<T>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, T data, int position, int size) {
                Glide.with(holder.imageView).load(imageUrl(data)).into(holder.imageView);
            }
        };
        // The position is dropped, so onClick gets only the tapped item.
        adapter.setOnBannerListener((data, position) -> onClick.invoke(data));
        banner.setAdapter(adapter).setIndicator(new CircleIndicator(banner.getContext()));
    }

    /**
     * An item of any other type gives null, so Glide has no address to load for that page.
     */
    private static String imageUrl(Object item) {
        if (item instanceof ColdOpenAppConfigEntity.BannerItem) {
            return ((ColdOpenAppConfigEntity.BannerItem) item).getImage_url();
        }
        if (item instanceof WineCabinetEntity.BannerEntity) {
            return ((WineCabinetEntity.BannerEntity) item).getImg();
        }
        return null;
    }
}
