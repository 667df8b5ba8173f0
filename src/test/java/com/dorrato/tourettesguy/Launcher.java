/*
 * Runs the main activity through Robolectric's full setup and prints what the user would see. It
 * lists the action bar's screen list, then each row of the button grid, marking buttons whose text
 * is yellow. Finally it renders the whole window into a PNG. The static find helper walks a view
 * tree depth-first; MainTest also uses it to reach views that have no ID.
 */
package com.dorrato.tourettesguy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.function.Predicate;

/**
 * Starts the app the way its host does, under Robolectric, and prints what the screen shows. Run it
 * with "mvn -B -q test -Dtest=Launcher"; it also writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start, resume and visible, so the decor view
		// is attached and measured before its width and height are read for the bitmap below.
		main activity = Robolectric.buildActivity(main.class).setup().get();
		View decor = activity.getWindow().getDecorView();

		// The action bar's spinner has no ID to look up, so the first Spinner in the window is
		// taken; if none exists, the null result fails at getCount.
		Spinner list = (Spinner) find(decor, v -> v instanceof Spinner);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("Action bar list: " + list.getItemAtPosition(i));
		}
		LinearLayout grid = (LinearLayout) activity.findViewById(R.id.buttonLayout);
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			StringBuilder line = new StringBuilder("Row " + (r + 1) + ":");
			for (int c = 0; c < row.getChildCount(); c++) {
				// Every child of a row is cast to Button, so any other kind of view in a row
				// throws ClassCastException.
				Button button = (Button) row.getChildAt(c);
				line.append("  [").append(button.getText())
						.append(button.getCurrentTextColor() == Color.YELLOW ? ", yellow]" : "]");
			}
			System.out.println(line);
		}

		// Bitmap.createBitmap throws IllegalArgumentException if the decor view's width or height
		// is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws
		// FileNotFoundException if the target folder does not already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}

	/** The first view in the tree under view that matches, such as the action bar's Spinner. */
	static View find(View view, Predicate<View> match) {
		// The search is pre-order: a view is tested before its children, so a matching ViewGroup
		// wins over any matching child inside it.
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are searched in index order and the first hit stops the search, so the
			// result is the earliest match in drawing order; null means no view in the tree
			// matched.
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
