/*
 * An empty FragmentActivity subclass that adds no behavior of its own.
 */
package core;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
