/*
 * Shows one RulerView as the whole screen, built in code rather than from a layout resource.
 */
package com.evvanix.armeasure;

import android.app.Activity;
import android.os.Bundle;

import com.evvanix.armeasure.view.RulerView;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new RulerView(this));
	}
}
