/*
 * A plain Binder subclass with no members of its own.
 */
package core;

import android.os.Binder;

public class ServiceBinder extends Binder {
}
