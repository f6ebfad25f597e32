/*
 * Runs the game under Robolectric and reads commands from standard input, one per line. Each
 * command becomes touches, a menu key press, clock time, a dialog button press, a window focus
 * change or a dump of the node tree. After every command, and after every 50 ms slice of waiting,
 * report compares the running layer, the latest dialog, started activities, vibration and new
 * BillingService log lines with what it last saw, and prints only what changed. Finger positions
 * persist across commands, so two fingers can be down at once and each event carries every finger
 * still down.
 */
package com.privadex.doodlefighter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the host's part. It launches DoodleFighter under Robolectric on a 320 x 534 screen,
 * starts the service it asks for, lets frames run and plays the commands typed on standard input
 * (see README). After each command it prints what a person would notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h534dp-mdpi")
public class Play {
	/**
	 * Kept so that window focus changes go to the same activity.
	 */
	private ActivityController<DoodleFighter> controller;
	private DoodleFighter activity;
	/**
	 * Last position of finger 0 and finger 1, null while that finger is up; finger ignores any
	 * other finger number.
	 */
	private final float[][] fingers = new float[2][];
	/**
	 * Start time of the current gesture, set when the first finger goes down and shared by every
	 * later event until all fingers lift.
	 */
	private long downTime;
	/**
	 * Simple class name of the layer last printed.
	 */
	private String layer;
	/**
	 * Dialog last printed; press looks for buttons only on this dialog.
	 */
	private AlertDialog dialog;
	/**
	 * Vibration state at the last report, so a vibration prints once when it starts.
	 */
	private boolean vibrating;
	/**
	 * How many log entries have already been scanned, so each entry is looked at once.
	 */
	private int logs;

	public static void main(String[] args) {
		// Running the class through JUnitCore brings in the Robolectric runner, so the Android
		// classes work when started from main. Failures print their traces and the exit code
		// becomes 1.
		Result result = new JUnitCore().run(Play.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void play() throws Exception {
		controller = Robolectric.buildActivity(DoodleFighter.class).setup();
		activity = controller.get();
		// If the game asked for a service while starting, that service is built from the class
		// named in the intent and started before play begins.
		Intent service = shadowOf(activity).getNextStartedService();
		if (service != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
			Robolectric.buildService(type, service).create().startCommand(0, 1);
		}
		pass(0.1f);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// Splitting on whitespace after trimming makes the first word the command; a blank
			// line gives one empty word.
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "tap":
				finger(MotionEvent.ACTION_DOWN, 0, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				// The up event reuses the stored down position, so the 0, 0 given here is never
				// sent.
				finger(MotionEvent.ACTION_UP, 0, 0, 0);
				break;
			case "down":
				finger(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]));
				break;
			case "move":
				finger(MotionEvent.ACTION_MOVE, Integer.parseInt(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]));
				break;
			case "up":
				finger(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), 0, 0);
				break;
			case "wait":
				pass(Float.parseFloat(w[1]));
				break;
			case "key":
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
				break;
			case "dialog":
				// Everything after the word dialog is kept whole, so a button text with spaces
				// still matches.
				press(line.trim().substring(6).trim());
				break;
			case "focus":
				controller.windowFocusChanged(w[1].equals("on"));
				break;
			case "show":
				show(CCDirector.sharedDirector().getRunningScene(), "");
				break;
			default:
				// Blank lines fall through here and are skipped silently.
				if (!line.isBlank()) {
					System.out.println("unknown command: " + line);
				}
			}
			// Runs work already posted, so report sees the effect of the command.
			shadowOf(Looper.getMainLooper()).idle();
			report();
		}
	}

	/** Finger n goes down, moves or goes up at view pixel (x, y); the view gets the whole gesture. */
	private void finger(int what, int n, float x, float y) {
		// The pointer list is every finger now down, plus n when it is going down, in finger
		// order.
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < fingers.length; i++) {
			if (fingers[i] != null || (i == n && what == MotionEvent.ACTION_DOWN)) {
				ids.add(i);
			}
		}
		// A move or up for a finger that is not down, or a finger number other than 0 or 1, sends
		// nothing.
		if (!ids.contains(n)) {
			return;
		}
		// An up keeps the last position, because the event must report where the finger lifted.
		if (what != MotionEvent.ACTION_UP) {
			fingers[n] = new float[] { x, y };
		}
		int index = ids.indexOf(n);
		int action = what;
		// With two fingers involved, down and up become pointer down and pointer up carrying n's
		// index in the list. For example, finger 1 going down while finger 0 is down has index 1.
		// Moves always stay plain moves.
		if (what != MotionEvent.ACTION_MOVE && ids.size() > 1) {
			action = (what == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
					| index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.size()];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids.get(i);
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = fingers[ids.get(i)][0];
			coords[i].y = fingers[ids.get(i)][1];
		}
		long now = SystemClock.uptimeMillis();
		// Only a first finger going down starts a new gesture time.
		if (what == MotionEvent.ACTION_DOWN && ids.size() == 1) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, ids.size(), properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		if (what == MotionEvent.ACTION_UP) {
			// The position is cleared only after dispatch, so the up event still lists the lifting
			// finger.
			fingers[n] = null;
		}
	}

	/** Frames run for the given seconds, in step with real time. */
	private void pass(float seconds) throws InterruptedException {
		// Idles the looper in slices of at most 50 ms, reporting after each slice and sleeping
		// whatever is left of it. For example, 0.12 seconds runs 50, 50 and 20 ms, and zero or
		// negative seconds runs nothing.
		for (long left = Math.round(seconds * 1000); left > 0; left -= 50) {
			long start = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
			report();
			Thread.sleep(Math.max(0, Math.min(50, left) - (System.currentTimeMillis() - start)));
		}
	}

	private void press(String text) {
		// Tries the positive, negative and neutral buttons in that order and clicks the first
		// visible one whose text equals the given text; otherwise it prints no button.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
			Button button = dialog == null ? null : dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
				button.performClick();
				return;
			}
		}
		System.out.println("no button " + text);
	}

	/** Prints what changed: the running layer, a new dialog, a started activity, a vibration. */
	private void report() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		// An absent or empty scene keeps the last name, so a moment with nothing running prints
		// nothing.
		String now = scene == null || scene.getChildren().isEmpty() ? layer : kind(scene.getChildren().get(0));
		if (now != null && !now.equals(layer)) {
			layer = now;
			System.out.println("scene: " + layer);
		}
		AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A dialog prints once, when a different one is showing, together with its visible
		// buttons.
		if (latest != dialog && latest != null && latest.isShowing()) {
			dialog = latest;
			System.out.println("dialog: " + shadowOf(latest).getTitle() + " / " + shadowOf(latest).getMessage());
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
				Button button = latest.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					System.out.println("  button: " + button.getText());
				}
			}
		}
		// Takes every queued started-activity intent, so each one prints once.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("activity started: " + started.getAction() + " " + started.getData());
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Prints only on the change from not vibrating to vibrating.
		if (shadowOf(vibrator).isVibrating() && !vibrating) {
			System.out.println("vibration: " + shadowOf(vibrator).getMilliseconds() + " ms");
		}
		vibrating = shadowOf(vibrator).isVibrating();
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++) {
			// Prints only BillingService entries at info level or higher, but the counter still
			// moves past every entry.
			if (items.get(logs).type >= Log.INFO && items.get(logs).tag.equals("BillingService")) {
				System.out.println("log: " + items.get(logs).msg);
			}
		}
	}

	private static String kind(Object node) {
		// The greedy match removes everything up to the last dot. This leaves the simple name, and
		// a nested class keeps its outer name before the dollar sign.
		return node.getClass().getName().replaceFirst(".*\\.", "");
	}

	/** One line a node, indented by depth. */
	private static void show(CCNode node, String indent) {
		// A sprite shows its texture and a label its quoted text. Each line also gives position,
		// size, scale, opacity and hidden state, then the children follow indented two more
		// spaces.
		String what = "";
		if (node instanceof CCSprite && ((CCSprite) node).getTexture() != null) {
			what = " " + ((CCSprite) node).getTexture();
		} else if (node instanceof CCLabel) {
			what = " \"" + ((CCLabel) node).getString() + "\"";
		} else if (node instanceof CCLabelAtlas) {
			what = " \"" + ((CCLabelAtlas) node).getString() + "\"";
		}
		System.out.println(indent + kind(node) + what + " at " + node.getPosition() + " size " + node.getContentSize()
				+ " scale " + node.getScaleX() + "," + node.getScaleY() + " opacity " + node.getOpacity()
				+ (node.getVisible() ? "" : " hidden"));
		for (CCNode child : node.getChildren()) {
			show(child, indent + "  ");
		}
	}
}
