/*
 * Declares an Activity that adds nothing to the default behavior.
 */
package com.selrivel.tvhunter;

import android.app.Activity;

public class Blasts_Dialog extends Activity {
}
