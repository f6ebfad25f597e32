package com.privadex.doodlefighter;

import static org.junit.Assert.fail;

import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/** Plays the fight through the view: into a stage from its pre-play, targets hit by taps and swipes. */
abstract class FightBase extends GameTest {
	/** Opens the stage's pre-play as the menu does and touches it: the fight starts. */
	protected GameScene fight(int level) {
		// A fresh run, as after a launch: no score, kills or coins of this run yet.
		ConfigGame.score = 0;
		ConfigGame.thisKillingNum = 0;
		ConfigGame.thisGetCoin = 0;
		data().SetCurrentLevel(level);
		data().SetHowToNum(4);
		open(level == 10 ? PrePlayDungeonScene.scene() : level > 10 ? PrePlaySexyScene.scene() : PrePlayScene.scene());
		tap(160, 267);
		pass(0.7f);
		return layer();
	}

	/** Whether a screen of this kind shows (not a transition). */
	protected static boolean shows(Class<?> kind) {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		return !scene.getChildren().isEmpty() && kind.isInstance(scene.getChildren().get(0));
	}

	/** The running fight, or null while another screen or a transition shows. */
	protected static GameScene game() {
		return shows(GameScene.class) ? (GameScene) layer() : null;
	}

	protected static CCSprite target(GameScene game, int tag) {
		return (CCSprite) game.enermySprite.getChildByTag(tag);
	}

	/** Waits for target tag on the enemy while the fight takes taps. */
	protected static CCSprite awaitTarget(GameScene game, int tag) {
		for (int n = 0; n < 200; n++) {
			if (target(game, tag) != null && !game.isSlipDown && !game.isKillingTime) {
				return target(game, tag);
			}
			pass(0.05f);
		}
		fail("no target " + tag);
		return null;
	}

	/** A target's centre on the screen, mapped as GameScene.isTouchInside2 maps it. */
	protected static CGPoint centre(CCSprite target) {
		CCNode enemy = target.getParent();
		float y = target.getPosition().y * enemy.getScaleY() + enemy.getPosition().y;
		float skew = (float) ((y - enemy.getPosition().y) * Math.tan(enemy.getSkewX() * 3.14159 / 180) * enemy.getScaleX());
		float x = target.getPosition().x * enemy.getScaleX()
				+ (enemy.getPosition().x - enemy.getContentSize().width / 2f * enemy.getScaleX() + skew);
		return CGPoint.ccp(x, y);
	}

	/** Finger down at from, up 30 points away in the given direction (0 right, 90 down). */
	protected void swipe(CGPoint from, double degrees) {
		double r = Math.toRadians(degrees);
		touch(MotionEvent.ACTION_DOWN, from.x, from.y);
		touch(MotionEvent.ACTION_UP, (float) (from.x + 30 * Math.cos(r)), (float) (from.y - 30 * Math.sin(r)));
	}

	/** Hits a target as a player does: an arrow by a swipe along it, others by taps on the centre until they go. */
	protected void hit(GameScene game, int tag) {
		CCSprite target = target(game, tag);
		CCNode arrow = target.getChildByTag(33567);
		if (arrow != null) {
			swipe(centre(target), arrow.getRotation() - 10);
			return;
		}
		for (int n = 0; n < 3 && target(game, tag) == target; n++) {
			CGPoint c = centre(target);
			tap(c.x, c.y);
		}
	}

	/** Plays on (hitting the targets in order) until done, for at most the given seconds. */
	protected void playUntil(BooleanSupplier done, float seconds) {
		for (float t = 0; t < seconds; t += 0.1f) {
			if (done.getAsBoolean()) {
				return;
			}
			GameScene game = game();
			if (game != null && !game.isKillingTime && !game.isSlipDown) {
				for (int tag = 0; tag < 5; tag++) {
					if (target(game, tag) != null) {
						hit(game, tag);
						break;
					}
				}
			}
			pass(0.1f);
		}
		fail("still playing after " + seconds + " s");
	}
}
