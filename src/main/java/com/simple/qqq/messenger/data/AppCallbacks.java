/*
 * Declares the callback through which a loaded list of messaging apps is handed back to callers.
 */
package com.simple.qqq.messenger.data;

import com.simple.messenger.util.ChatAppBean;

import java.util.LinkedList;

public interface AppCallbacks {
    interface AppListCallback {
        void onAppsLoaded(LinkedList<ChatAppBean> list);
    }
}
