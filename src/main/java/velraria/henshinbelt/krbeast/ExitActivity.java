/*
 * Closes itself as soon as it is created and sends its task to the background. It serves as the
 * exit target when the belt screen is left.
 */
package velraria.henshinbelt.krbeast;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		moveTaskToBack(true);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onBackPressed();
	}
}
