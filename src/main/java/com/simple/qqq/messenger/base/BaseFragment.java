/*
 * An empty Fragment subclass with only a no-argument constructor, serving as a shared base for
 * fragments.
 */
package com.simple.qqq.messenger.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {

    }
}
