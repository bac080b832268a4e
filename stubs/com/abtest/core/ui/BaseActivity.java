// Stand-in for the maker's core library (served nowhere): the base of the app's screens.
package com.abtest.core.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
