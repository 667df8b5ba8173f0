package com.dorrato.tourettesguy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private main activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(main.class).setup().get();
	}

	private List<Button> gridButtons() {
		List<Button> buttons = new ArrayList<Button>();
		LinearLayout grid = (LinearLayout) activity.findViewById(R.id.buttonLayout);
		for (int r = 0; r < grid.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				buttons.add((Button) row.getChildAt(c));
			}
		}
		return buttons;
	}

	private static void assertTones(List<Button> buttons, int first, int last) {
		assertEquals(last - first + 1, buttons.size());
		for (int i = first; i <= last; i++) {
			assertEquals(String.format("tone %02d", i), buttons.get(i - first).getText().toString());
		}
	}

	@Test
	public void startShowsPageOneAndTheScreensList() {
		List<Button> buttons = gridButtons();
		assertTones(buttons, 1, 18);
		for (Button button : buttons) {
			assertEquals(Color.WHITE, button.getCurrentTextColor());
		}
		Spinner list = Launcher.findSpinner(activity.getWindow().getDecorView());
		assertEquals(3, list.getCount());
		assertEquals("Page 1", list.getItemAtPosition(0).toString());
		assertEquals("Page 2", list.getItemAtPosition(1).toString());
		assertEquals("Favorites", list.getItemAtPosition(2).toString());
		assertTrue(((LinearLayout) activity.findViewById(R.id.footerAdLayout)).getChildAt(0) instanceof AdView);
	}
}
