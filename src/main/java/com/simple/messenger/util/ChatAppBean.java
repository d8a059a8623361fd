/*
 * Holds an installed app's label, icon, package name, click count and last-used time, built from a
 * package name through the PackageManager or restored from a Parcel. The natural ordering puts
 * higher click counts first, so sorting a list of beans brings the most-clicked apps to the front.
 */
package com.simple.messenger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public final class ChatAppBean implements Parcelable,Comparable {

    /**
     * Delegates to the Parcel constructor, so its read order has to match writeToParcel.
     */
    public static final Creator<ChatAppBean> CREATOR = new Creator<ChatAppBean>() {
        @Override
        public ChatAppBean createFromParcel(Parcel source) {
            return new ChatAppBean(source);
        }

        @Override
        public ChatAppBean[] newArray(int size) {
            return new ChatAppBean[size];
        }
    };
    private String label;
    private long clickCount;
    private String packageName;
    private Drawable icon;
    /**
     * Boxed so an unset time stays null; only setLastUsedTime assigns it.
     */
    private Long lastUsedTime;


    /**
     * Restores only label and clickCount, in the order writeToParcel wrote them; packageName, icon
     * and lastUsedTime come back as null.
     */
    protected ChatAppBean(Parcel in) {
        label = in.readString();
        clickCount = in.readLong();
    }

    public ChatAppBean() {
    }

    /**
     * 根据包名创建ChatAppBean
     * */
    public static ChatAppBean fromPackage(Context context ,  String packageName){
        // If the package is not installed, the exception is caught and this bean comes back with
        // null label, icon and package name and clickCount 0.
        ChatAppBean bean = new ChatAppBean();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // loadLabel returns a CharSequence; String.valueOf turns it into a String.
            bean.label =  String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
            bean.icon = packageInfo.applicationInfo.loadIcon(pm);
            bean.clickCount = 0;
            bean.packageName = packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(Object another) {
        // The cast is unchecked, so comparing with anything that is not a ChatAppBean throws
        // ClassCastException.
        ChatAppBean o = (ChatAppBean) another;
        return compareClickCount(o);
    }

    public long getClickCount() {
        return clickCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 按 clickCount 降序: 较大的 clickCount 排在前面
    public int compareClickCount(ChatAppBean o) {
        // Descending order: with clickCount 5 and o.clickCount 9 this returns 1, so the bean with 9
        // sorts first.
        return clickCount < o.clickCount ? 1 : clickCount == o.clickCount ? 0 : -1;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setClickCount(long clickCount) {
        this.clickCount = clickCount;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLastUsedTime(Long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public Long getLastUsedTime() {
        return lastUsedTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two fields are written, and the Parcel constructor reads them back in this
        // same order.
        dest.writeString(label);
        dest.writeLong(clickCount);
    }
}
