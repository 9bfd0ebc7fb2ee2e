// Stand-in for the Fabric SDK that starts crash-report kits: it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	public static Fabric with(Context context, Object... kits) {
		// Returns a new object on every call, unlike Fabric, which keeps one singleton instance.
		return new Fabric();
	}
}
