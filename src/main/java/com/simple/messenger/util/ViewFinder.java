/*
 * Finds an activity's view by id, unchecked-cast to the view type the caller expects.
 */
package com.simple.messenger.util;

import android.app.Activity;
import android.view.View;

public class ViewFinder {

    public static <T extends View >T findView(Activity activity,int id){
        return (T) activity.findViewById(id);
    }
}
