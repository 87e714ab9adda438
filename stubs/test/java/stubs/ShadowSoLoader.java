// Stand-in for Fresco's native loader: SoLoader.init loads nothing, as no Android .so can be
// loaded by a JVM.
package stubs;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
