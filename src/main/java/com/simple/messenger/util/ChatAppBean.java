package com.simple.messenger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public final class ChatAppBean implements Parcelable,Comparable {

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
    private long sortTime;
    private String packageName;
    private Drawable icon;
    private Long sortKey;


    /**
     * Restores only label and sortTime, in the order writeToParcel wrote them; packageName, icon
     * and sortKey come back as null.
     */
    protected ChatAppBean(Parcel in) {
        label = in.readString();
        sortTime = in.readLong();
    }

    public ChatAppBean() {
    }

    /**
     * 根据包名创建ChatAppBean
     * */
    public static ChatAppBean fromPackage(Context context ,  String packageName){
        // If the package is not installed, the lookup exception is caught and this empty bean is
        // still returned with label, icon and packageName null.
        ChatAppBean bean = new ChatAppBean();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // loadLabel returns a CharSequence, so String.valueOf turns it into a plain string for
            // the label.
            bean.label =  String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
            bean.icon = packageInfo.applicationInfo.loadIcon(pm);
            bean.sortTime = 0;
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
        // Throws ClassCastException if another is not a ChatAppBean, since the raw Comparable
        // takes any Object.
        ChatAppBean o = (ChatAppBean) another;
        return compareSortTime(o);
    }

    public long getSortTime() {
        return sortTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 按 sortTime 降序: 较大的 sortTime 排在前面
    public int compareSortTime(ChatAppBean o) {
        // Descending order: with sortTime 5 and o.sortTime 9 this returns 1, so the bean with 9
        // sorts first.
        return sortTime < o.sortTime ? 1 : sortTime == o.sortTime ? 0 : -1;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSortKey(Long sortKey) {
        this.sortKey = sortKey;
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


    public Long getSortKey() {
        return sortKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the reads in the Parcel constructor; only these two
        // fields cross a parcel.
        dest.writeString(label);
        dest.writeLong(sortTime);
    }
}
