package host;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * Test activity: libGDX with an empty listener, so that tests drive the common library themselves.
 */
public class GdxTestActivity extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before initialize, which sets up the activity's view.
		super.onCreate(savedInstanceState);
		initialize(new ApplicationAdapter() {
		});
	}
}
