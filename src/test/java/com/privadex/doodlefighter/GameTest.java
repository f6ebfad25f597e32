package com.privadex.doodlefighter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Launches the real DoodleFighter on a 320 x 534 screen, as the start does, with a fresh save, and
 * plays it through its view: touches in game points, frames by the clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h534dp-mdpi")
public abstract class GameTest {
	protected DoodleFighter activity;

	@Before
	public void launch() {
		GameGlobalData.INSTANCE = null;
		ConfigGame.menuBGM = false;
		activity = Robolectric.buildActivity(DoodleFighter.class).setup().get();
		Robolectric.buildService(BillingService.class).create();
		pass(0.1f);
	}

	protected static GameGlobalData data() {
		return GameGlobalData.getInstance();
	}

	/** Frames run for the given seconds. */
	protected static void pass(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
	}

	/** One finger down and up at game point (x, y). */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** One finger event at game point (x, y), handed to the view as the phone would. */
	protected void touch(int action, float x, float y) {
		fingers(action, new int[] { 0 }, x, y);
	}

	/**
	 * One event of several fingers, with these pointer ids, at game points x0, y0, x1, y1, ...,
	 * handed to the view as the phone would.
	 */
	protected void fingers(int action, int[] ids, float... points) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[2 * i];
			coords[i].y = 534 - points[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Switches to a scene as the game does and lets it appear. */
	protected static <T> T open(CCScene scene) {
		CCDirector.sharedDirector().replaceScene(scene);
		pass(0.1f);
		return layer();
	}

	/** The running screen's layer. */
	@SuppressWarnings("unchecked")
	protected static <T> T layer() {
		return (T) CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Presses a button of the latest dialog, as a player would. */
	protected static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest dialog's message, answered with its positive button. */
	protected static String alert() {
		String message = shadowOf(dialog()).getMessage().toString();
		press(DialogInterface.BUTTON_POSITIVE);
		return message;
	}

	/** The strings of every label on the running screen. */
	protected static List<String> labels() {
		List<String> strings = new ArrayList<String>();
		for (CCNode node : nodes(CCDirector.sharedDirector().getRunningScene(), new ArrayList<CCNode>())) {
			if (node instanceof CCLabel) {
				strings.add(((CCLabel) node).getString());
			} else if (node instanceof CCLabelAtlas) {
				strings.add(((CCLabelAtlas) node).getString());
			}
		}
		return strings;
	}

	/** The image files of every sprite on the running screen. */
	protected static List<String> images() {
		List<String> files = new ArrayList<String>();
		for (CCNode node : nodes(CCDirector.sharedDirector().getRunningScene(), new ArrayList<CCNode>())) {
			if (node instanceof CCSprite && ((CCSprite) node).getTexture() != null) {
				files.add(((CCSprite) node).getTexture().toString());
			}
		}
		return files;
	}

	private static List<CCNode> nodes(CCNode node, List<CCNode> all) {
		all.add(node);
		for (CCNode child : node.getChildren()) {
			nodes(child, all);
		}
		return all;
	}
}
