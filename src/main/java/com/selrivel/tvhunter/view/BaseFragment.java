/*
 * Adds nothing to the support Fragment; it only gives subclasses a common parent.
 */
package com.selrivel.tvhunter.view;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
