package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

/** The five slips of issue 7, each played where it shows. */
public class FightSlipsTest extends FightBase {
	@Test
	public void dungeonBossAfterTheTenthIsNamedFromTheBossOrder() {
		data().SetHeroAttack(500);
		data().SetHeroHealth(100000);
		fight(10);
		ConfigGame.e_jOrder = 10;
		String name = game().bossNameArray[ConfigGame.e_randomBossOrder[0]];
		playUntil(() -> labels().contains(name), 600);
	}

	@Test
	public void enemyDyingWithTargetsLeftBurstsThem() {
		data().SetHeroAttack(1000);
		GameScene game = fight(0);
		awaitTarget(game, 4);
		CGPoint c = centre(target(game, 0));
		tap(c.x, c.y);
		pass(1f);
		for (int tag = 0; tag < 5; tag++) {
			assertNull(target(game, tag));
		}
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
		SoundEngine.sharedEngine().stopEffect(activity, R.raw.hit_fail);
		tap(278, 42);
		pass(0.3f);
		assertSame("the plain tap took a target", target, target(game, 4));
		assertEquals(health, game.enemyGageLabel.getString());
		assertFalse("the plain tap was punished as a wrong swipe", SoundEngine.sharedEngine().isPlaying(R.raw.hit_fail));
	}

	@Test
	public void straightRightSwipeOnARightArrowScores() {
		GameScene game = fight(2);
		int[] tag = { -1 };
		playUntil(() -> (tag[0] = rightArrow(game)) >= 0, 300);
		String health = game.enemyGageLabel.getString();
		swipe(centre(target(game, tag[0])), 0);
		assertNull(target(game, tag[0]));
		assertNotEquals(health, game.enemyGageLabel.getString());
	}

	private static int rightArrow(GameScene game) {
		for (int tag = 0; tag < 5 && !game.isSlipDown && !game.isKillingTime; tag++) {
			if (target(game, tag) != null && target(game, tag).getChildByTag(33567).getRotation() == 0) {
				return tag;
			}
		}
		return -1;
	}

	@Test
	public void menuKeyRaisesTheGuard() {
		GameScene game = fight(0);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		pass(0.2f);
		assertEquals(0, game.defenceArmL.getPosition().x, 0.01);
		assertEquals(22, game.defenceArmL.getPosition().y, 0.01);
	}
}
