/*
 * Plays fights through FightBase's taps and swipes to pin down how GameScene handles edge cases of
 * touch, timing and state. The cases are naming the dungeon boss, targets left when an enemy dies,
 * taps against swipes on arrow targets, the guard under several fingers, the menu key, pause,
 * targets drawn during the enemy's wind-up and picking up a dropped coin. Each test first sets
 * hero stats in the save so that the hero lasts long enough or strikes hard enough.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

/** The slips of issues 7, 11 and 16, each played where it shows. */
public class FightSlipsTest extends FightBase {
	@Test
	public void dungeonBossAfterTheTenthIsNamedFromTheBossOrder() {
		// Strong and near-immortal, so the dungeon can be played until the boss appears without
		// the hero dying.
		data().SetHeroAttack(500);
		data().SetHeroHealth(100000);
		fight(10);
		// Set after the fight starts; the expected name is taken from the scene's boss name array
		// at the first entry of the random boss order.
		ConfigGame.e_jOrder = 10;
		String name = game().bossNameArray[ConfigGame.e_randomBossOrder[0]];
		playUntil(() -> labels().contains(name), 600);
	}

	@Test
	public void enemyDyingWithTargetsLeftBurstsThem() {
		// Attack 1000 kills the stage-0 enemy with one tap, while its other targets are still up.
		data().SetHeroAttack(1000);
		GameScene game = fight(0);
		awaitTarget(game, 4);
		CGPoint c = centre(target(game, 0));
		tap(c.x, c.y);
		pass(1f);
		for (int tag = 0; tag < 5; tag++) {
			assertNull(target(game, tag));
		}
		// One second later all five tags are empty, and the minion counter has dropped from 10 to
		// 9.
		assertTrue(labels().contains("9/10"));
	}

	@Test
	public void plainTapAfterAnArrowSwipeIsNoSwipe() {
		data().SetIsHotCoffee(false);
		GameScene game = fight(2);
		for (int tag = 0; tag < 5; tag++) {
			awaitTarget(game, tag);
			hit(game, tag);
		}
		// The fifth hit knocks the enemy down; a new wave comes, with a target under the last tag.
		CCSprite target = awaitTarget(game, 4);
		String health = game.enemyGageLabel.getString();
		// A miss sound left over from the earlier hits is stopped, so isPlaying below reflects
		// only this tap.
		SoundEngine.sharedEngine().stopEffect(activity, R.raw.hit_fail);
		// A plain tap near the bottom right: it must not take the target under tag 4, change the
		// enemy's health or play the miss sound.
		tap(278, 42);
		pass(0.3f);
		assertSame("the plain tap took a target", target, target(game, 4));
		assertEquals(health, game.enemyGageLabel.getString());
		assertFalse("the plain tap was punished as a wrong swipe", SoundEngine.sharedEngine().isPlaying(R.raw.hit_fail));
	}

	@Test
	public void straightRightSwipeOnARightArrowScores() {
		GameScene game = fight(2);
		// A one-element array lets the lambda hand the found tag out to the test.
		int[] tag = { -1 };
		playUntil(() -> (tag[0] = rightArrow(game)) >= 0, 300);
		String health = game.enemyGageLabel.getString();
		swipe(centre(target(game, tag[0])), 0);
		assertNull(target(game, tag[0]));
		assertNotEquals(health, game.enemyGageLabel.getString());
	}

	/**
	 * Gives the first tag whose arrow points straight right (rotation 0), or -1 while the enemy is
	 * down or being killed.
	 */
	private static int rightArrow(GameScene game) {
		for (int tag = 0; tag < 5 && !game.isSlipDown && !game.isKillingTime; tag++) {
			if (target(game, tag) != null && target(game, tag).getChildByTag(33567).getRotation() == 0) {
				return tag;
			}
		}
		return -1;
	}

	@Test
	public void anArrowHeldUntilATriangleTakesItsTagIsNoSwipe() {
		data().SetHeroHealth(100000);
		GameScene game = fight(4);
		// Up to 30 tries, going round the five tags, until an arrow target is found and held.
		for (int n = 0; n < 30; n++) {
			int tag = n % 5;
			CCSprite arrow = awaitTarget(game, tag);
			if (arrow.getChildByTag(33567) == null) {
				pass(0.5f);
				continue;
			}
			CGPoint c = centre(arrow);
			touch(MotionEvent.ACTION_DOWN, c.x, c.y);
			pass(10f); // the held arrow expires with its wave, and a new wave takes the tags
			CCSprite now = target(game, tag);
			touch(MotionEvent.ACTION_UP, c.x + 30, c.y);
			// Passes only when a target without an arrow took the held arrow's tag; lifting the
			// finger must leave that new target in place.
			if (now != null && now.getChildByTag(33567) == null) {
				assertSame(now, target(game, tag));
				return;
			}
		}
		fail("no triangle took a held arrow's tag");
	}

	@Test
	public void menuKeyRaisesTheGuard() {
		GameScene game = fight(0);
		// Both the down and the up events are sent, as a real key press does.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		pass(0.2f);
		assertEquals(0, game.defenceArmL.getPosition().x, 0.01);
		assertEquals(22, game.defenceArmL.getPosition().y, 0.01);
	}

	@Test
	public void theGuardFollowsTheFingerOnItAmongOthers() {
		GameScene game = fight(0);
		awaitTarget(game, 0);
		// Pointer actions carry the finger's index in the bits above ACTION_POINTER_INDEX_SHIFT,
		// so down | 2 << shift means that the finger at index 2 went down.
		int down = MotionEvent.ACTION_POINTER_DOWN, up = MotionEvent.ACTION_POINTER_UP, shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Finger 0 rests beside the enemy, finger 1 holds the guard, finger 2 rests above it.
		fingers(MotionEvent.ACTION_DOWN, new int[] { 0 }, 300, 150);
		fingers(down | 1 << shift, new int[] { 0, 1 }, 300, 150, 35, 40);
		fingers(down | 2 << shift, new int[] { 0, 1, 2 }, 300, 150, 35, 40, 300, 250);
		fingers(up | 2 << shift, new int[] { 0, 1, 2 }, 300, 150, 35, 40, 300, 250);
		assertTrue("another finger's lift dropped the guard", game.isDefenced);
		fingers(down | 2 << shift, new int[] { 0, 1, 2 }, 300, 150, 35, 40, 300, 250);
		// Finger 0 lifts, so in the next event the guard's finger comes first.
		fingers(up, new int[] { 0, 1, 2 }, 300, 150, 35, 40, 300, 250);
		fingers(up, new int[] { 1, 2 }, 35, 40, 300, 250); // the guard's finger, now first, lifts
		assertFalse(game.isDefenced);
		fingers(down, new int[] { 0, 2 }, 35, 40, 300, 250); // a new finger on the guard comes first
		assertTrue(game.isDefenced);
	}

	@Test
	public void pauseHoldsTheFightStillUntilResumed() {
		// Health 200 lets an enemy strike during the pause show in the label.
		data().SetHeroHealth(200);
		GameScene game = fight(0);
		CCSprite target = awaitTarget(game, 0);
		List<CCSprite> targets = targets(game);
		String health = game.heroGageLabel.getString();
		pressPause();
		assertEquals("Pause", shadowOf(dialog()).getMessage().toString());
		// Ten seconds paused: neither the hero's health nor any of the five targets may change.
		pass(10);
		assertEquals(health, game.heroGageLabel.getString());
		assertEquals(targets, targets(game));
		press(DialogInterface.BUTTON_POSITIVE); // resume game
		String enemy = game.enemyGageLabel.getString();
		// After resuming, the target held from before the pause still takes a hit.
		CGPoint c = centre(target);
		tap(c.x, c.y);
		assertNotEquals(enemy, game.enemyGageLabel.getString());
	}

	/** The invisible pause button at the top left. */
	private void pressPause() {
		// Cocos y grows upwards, so height - 14 lies near the top edge.
		tap(50, ConfigGame.deviceSize.height - 14);
	}

	/**
	 * The five tags in order, with null where no target is shown, so the lists compare tag by tag.
	 */
	private static List<CCSprite> targets(GameScene game) {
		List<CCSprite> targets = new ArrayList<CCSprite>();
		for (int tag = 0; tag < 5; tag++) {
			targets.add(target(game, tag));
		}
		return targets;
	}

	@Test
	public void pauseDialogLeavesForGameOverOrTheMenuAndTheyRun() {
		fight(0);
		pressPause();
		press(DialogInterface.BUTTON_NEUTRAL); // save score and quit
		pass(0.7f);
		assertTrue(shows(GameOverScene.class));
		fight(0);
		pressPause();
		press(DialogInterface.BUTTON_NEGATIVE); // go main
		pass(0.7f);
		assertTrue(shows(MenuScene.class));
	}

	/** The wind-up squashes the enemy in x alone; a target keeps its height and is hit where drawn. */
	@Test
	public void aTapOnATargetDrawnDuringTheWindUpScores() {
		data().SetHeroHealth(100000);
		GameScene game = fight(0);
		CCSprite target = null;
		// Up to 4800 steps of 0.05 s, or 240 s, waiting for the wind-up, which is read as the
		// enemy squashed below 0.85 in x. In the step where it first shows, the highest target is
		// kept, and the search then stops.
		for (int n = 0; n < 4800 && target == null; n++) {
			pass(0.05f);
			for (int tag = 0; tag < 5 && game.enermySprite.getScaleX() < 0.85f && !game.isSlipDown && !game.isKillingTime; tag++) {
				if (target(game, tag) != null && (target == null || target(game, tag).getPosition().y > target.getPosition().y)) {
					target = target(game, tag);
				}
			}
		}
		String health = game.enemyGageLabel.getString();
		CGPoint c = centre(target);
		tap(c.x, c.y);
		assertNotEquals(health, game.enemyGageLabel.getString());
	}

	@Test
	public void aDropIsPickedUpOnceHoweverQuicklyItIsTappedAgain() {
		data().SetHeroAttack(1000);
		GameScene game = fight(0);
		CGPoint c = centre(awaitTarget(game, 0));
		tap(c.x, c.y); // one blow kills
		// Waits up to 5 s for the coin drop to begin.
		for (int n = 0; n < 100 && !game.isDropCoin; n++) {
			pass(0.05f);
		}
		pass(1.1f); // the coin lands at (180, 120)
		// The expected total is the saved coins plus the dropped amount, counted once.
		int coins = data().GetCoinNum() + game.dropCoinNum;
		tap(180, 120);
		CCSprite next = game.enermySprite;
		// A second tap at once must neither pick the coin up again nor bring on another enemy.
		tap(180, 120);
		assertSame("a second enemy replaced the one entering", next, game.enermySprite);
		pass(1f);
		assertEquals(coins, data().GetCoinNum());
	}
}
