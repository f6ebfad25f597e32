package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class FightTest extends FightBase {
	@Test
	public void stageZeroEnemyEntersATargetAppearsAndATapOnItScores() {
		GameScene game = fight(0);
		assertTrue(labels().contains("10/10"));
		CGPoint c = centre(awaitTarget(game, 0));
		assertEquals(160, game.enermySprite.getPosition().x, 0.01);
		assertEquals("50/50", game.enemyGageLabel.getString());
		tap(c.x, c.y);
		assertEquals("46/50", game.enemyGageLabel.getString());
		assertEquals("4", game.nowScore.getString());
	}

	/** Accuracy is the distance from the target's centre: below 7 perfect, below 14 great, else good. */
	@Test
	public void tapsScorePerfectGreatOrGoodByTheirDistanceFromTheCentre() {
		GameScene game = fight(0);
		float[] offsets = { 6.9f, 7.1f, 13.9f, 14.1f };
		String[] texts = { "text/textPerfect.png", "text/textGreat.png", "text/textGreat.png", "text/textGood.png" };
		String[] health = { "46/50", "44/50", "42/50", "41/50" };
		awaitTarget(game, 3);
		for (int tag = 0; tag < 4; tag++) {
			CGPoint c = centre(target(game, tag));
			tap(c.x + offsets[tag], c.y);
			assertEquals(health[tag], game.enemyGageLabel.getString());
			assertTrue(images().contains(texts[tag]));
			pass(1.4f);
		}
	}

	/** A guarded punch costs 1 (strength 5 / (defence 50 / 50) / 10 + 1), an open one 7, and only that buzzes. */
	@Test
	public void guardingLeavesOneOfThePunchAndOnlyOpenHitsBuzz() {
		data().SetHeroHealth(200);
		data().SetIsVibration(true);
		GameScene game = fight(0);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		touch(MotionEvent.ACTION_DOWN, 35, 40);
		awaitHeroHealth(game, "200/200");
		assertEquals("199/200", game.heroGageLabel.getString());
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		touch(MotionEvent.ACTION_UP, 35, 40);
		awaitHeroHealth(game, "199/200");
		assertEquals("192/200", game.heroGageLabel.getString());
		assertEquals(400, shadowOf(vibrator).getMilliseconds());
	}

	/** The enemy strikes at random (10% every 0.5 s at stage 0): waits until the hero's health changes. */
	private static void awaitHeroHealth(GameScene game, String from) {
		for (int n = 0; n < 2400 && game.heroGageLabel.getString().equals(from); n++) {
			pass(0.05f);
		}
	}

	@Test
	public void bossComesAfterTheTenMinionsAndBeatingItEndsTheStageArrested() {
		data().SetHeroHealth(10000);
		fight(0);
		playUntil(() -> labels().contains("0/10"), 300);
		playUntil(() -> labels().contains("DRUNKA"), 20);
		playUntil(() -> labels().contains("0/150"), 120);
		// The beaten boss falls (6.4 s), then the stage ends.
		pass(8.5f);
		assertTrue(shows(ArrestedScene.class));
	}

	@Test
	public void deathOfTheHeroEndsInGameOver() {
		data().SetHeroHealth(5);
		GameScene game = fight(0);
		awaitTarget(game, 0);
		// A tap on the enemy's body, off the targets, is punished with a punch.
		CCSprite enemy = game.enermySprite;
		tap(enemy.getPosition().x - 90, enemy.getPosition().y + 100);
		pass(0.5f);
		assertEquals("0/5", game.heroGageLabel.getString());
		pass(2.5f);
		assertTrue(layer() instanceof GameOverScene);
		assertTrue(images().stream().anyMatch(image -> image.startsWith("gameOver/loser")));
	}
}
