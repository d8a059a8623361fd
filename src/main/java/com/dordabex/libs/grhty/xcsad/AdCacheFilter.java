/*
 * Static helpers that screen a list of cached native ad items by age and by shown flag. They
 * either build a new list of the items that pass or count them. The thirty-minute window is 30 *
 * 60 * 1000 = 1,800,000 ms, measured both ways from the current clock.
 */
package com.dordabex.libs.grhty.xcsad;

import com.dordabex.libs.grhty.grhty.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表过滤器
 */
public class AdCacheFilter {

    //过滤时间超出30分钟的广告
    public static List<NativeAdItem> filterRecent(List<NativeAdItem> lista) {
        // A null or empty list comes back as the same reference, not a copy. Otherwise a fresh
        // list is built and the input is left unchanged.
        if (lista != null && lista.size() > 0) {
            List<NativeAdItem> list = new ArrayList<>();
            for (NativeAdItem item : lista) {
                // Math.abs also admits timestamps up to 30 minutes in the future. An item
                // 1,800,000 ms old passes, and one 1,800,001 ms old is dropped.
                if (Math.abs(System.currentTimeMillis() - item.getTimestamp()) <= 30 * 60 * 1000) {
                    list.add(item);
                }
            }
            return list;
        }
        return lista;
    }

    //过滤掉已经展示过的广告
    public static List<NativeAdItem> filterUnused(List<NativeAdItem> lista) {
        if (lista != null && lista.size() > 0) {
            List<NativeAdItem> list = new ArrayList<>();
            for (NativeAdItem item : lista) {
                if (!item.isShown()) {
                    list.add(item);
                }
            }

            return list;
        }
        return lista;
    }

    /**
     * Here the window is strict: an item exactly 1,800,000 ms old passes filterRecent but is not
     * counted. lista must not be null, since the for-each dereferences it.
     */
    public static int countRecent(List<NativeAdItem> lista) {
        long currentTimeMillis = System.currentTimeMillis();
        int i = 0;
        for (NativeAdItem item : lista) {
            if (Math.abs(currentTimeMillis - item.getTimestamp()) < 30 * 60 * 1000) {
                i++;
            }
        }
        return i;
    }

    public static int countUnusedRecent(List<NativeAdItem> lista) {
        int i = 0;
        for (NativeAdItem item : lista) {
            if (!item.isShown() && Math.abs(System.currentTimeMillis() - item.getTimestamp()) < 30 * 60 * 1000) {
                i++;
            }
        }

        return i;
    }
}
