/*
 * Three pairs of static filters, for native express, banner and interstitial ad items. One filter
 * of each pair keeps items no more than 1,800,000 ms (30 minutes) from the current time, and the
 * other keeps items not yet marked shown. Every filter returns a null or empty input as is, and
 * otherwise returns a new list in the original order. The interstitial manager runs the age filter
 * and then the shown filter after each load to prune its caches.
 */
package com.dordabex.libs.grhty.xcsad;

import com.dordabex.libs.grhty.grhty.BannerAdItem;
import com.dordabex.libs.grhty.grhty.InterstitialAdItem;
import com.dordabex.libs.grhty.grhty.NativeExpressAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表过滤器
 */
public class AdListFilter {

    //过滤时间超出30分钟的广告
    public static List<NativeExpressAdItem> filterRecent(List<NativeExpressAdItem> lista) {
        if (lista != null && lista.size() > 0) {
            List<NativeExpressAdItem> list = new ArrayList<>();
            for (NativeExpressAdItem item : lista) {
                // Math.abs keeps items stamped up to 30 minutes ahead as well as behind. For
                // example, an item 1,800,000 ms old passes and one 1,800,001 ms old is dropped.
                if (Math.abs(System.currentTimeMillis() - item.getTimestamp()) <= 30 * 60 * 1000) {
                    list.add(item);
                }
            }

            return list;
        }
        return lista;
    }

    //过滤掉已经展示过的广告
    public static List<NativeExpressAdItem> filterUnused(List<NativeExpressAdItem> lista) {
        // The same list object is returned for null or empty input. A caller that passed null
        // therefore gets null back.
        if (lista != null && lista.size() > 0) {
            List<NativeExpressAdItem> list = new ArrayList<>();

            for (NativeExpressAdItem item : lista) {
                if (!item.isShown()) {
                    list.add(item);
                }
            }

            return list;
        }
        return lista;
    }

    //过滤时间超出30分钟的广告 类型是banner
    public static List<BannerAdItem> filterRecentBanners(List<BannerAdItem> lista) {
        if (lista != null && lista.size() > 0) {
            List<BannerAdItem> list = new ArrayList<>();
            for (BannerAdItem item : lista) {
                // The current time is read again for each item, so the banner filter uses the same
                // inclusive 30-minute bound as the other age filters.
                if (Math.abs(System.currentTimeMillis() - item.getTimestamp()) <= 30 * 60 * 1000) {
                    list.add(item);
                }
            }

            return list;
        }
        return lista;
    }

    //过滤掉已经展示过的banner
    public static List<BannerAdItem> filterUnusedBanners(List<BannerAdItem> lista) {
        if (lista != null && lista.size() > 0) {
            List<BannerAdItem> list = new ArrayList<>();

            for (BannerAdItem item : lista) {
                if (!item.isShown()) {
                    list.add(item);
                }
            }

            return list;
        }
        return lista;
    }

    //删除时间超出30分钟的广告  类型是admobInterstitial
    public static List<InterstitialAdItem> filterRecentInterstitials(List<InterstitialAdItem> lista) {
        // The input list is never modified. The caller must reassign the returned list to drop
        // expired entries, as AdmobInterstitialManager does with its caches.
        if (lista != null && lista.size() > 0) {
            List<InterstitialAdItem> list = new ArrayList<>();
            for (InterstitialAdItem item : lista) {
                if (Math.abs(System.currentTimeMillis() - item.getTimestamp()) <= 30 * 60 * 1000) {
                    list.add(item);
                }
            }

            return list;
        }

        return lista;
    }
    //删除已经展示过的admobInterstitial

    public static List<InterstitialAdItem> filterUnusedInterstitials(List<InterstitialAdItem> lista) {
        // Items are kept only while isShown() is false. An item marked shown is dropped on the
        // next pass through this filter.
        if (lista != null && lista.size() > 0) {
            List<InterstitialAdItem> list = new ArrayList<>();

            for (InterstitialAdItem item : lista) {
                if (!item.isShown()) {
                    list.add(item);
                }
            }

            return list;
        }
        return lista;
    }
}
