// Stand-in for the cocos2d-android engine, which no registry serves: a particle system. It draws
// and moves no particles; it keeps its settings, runs for its duration (-1: for ever) plus a
// particle's life, and then removes itself if asked to.
package org.cocos2d.particlesystem;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

/**
 * Keeps the emitter settings it is given, and from construction runs an action that never finishes
 * and adds up the seconds it is stepped. On each step that action checks whether the system should
 * remove itself, reading duration and life as they are at that moment.
 */
public class CCParticleSystem extends CCNode {
	protected int totalParticles;
	protected ccColor4F startColor = new ccColor4F(), startColorVar = new ccColor4F();
	protected ccColor4F endColor = new ccColor4F(), endColorVar = new ccColor4F();
	private float duration = -1, life, lifeVar, angle, angleVar, emissionRate;
	private float speed, speedVar, radialAccel, radialAccelVar, tangentialAccel, tangentialAccelVar;
	private float startSize, startSizeVar, endSize, endSizeVar, startSpin, startSpinVar, endSpin, endSpinVar;
	private int emitterMode;
	private CGPoint gravity = CGPoint.ccp(0, 0), posVar = CGPoint.ccp(0, 0);
	private CCTexture2D texture;
	private ccBlendFunc blendFunc;
	private boolean blendAdditive, autoRemoveOnFinish;

	protected CCParticleSystem(int numberOfParticles) {
		totalParticles = numberOfParticles;
		runAction(new CCAction(0) {
			@Override
			public void step(float dt) {
				elapsed += dt;
				// The engine removes the system once emission has stopped and its last particle
				// has died; this stub has no particles, waits for duration plus life and ignores
				// lifeVar, so an explosion with duration 0.1 and life 5 goes at 5.1 seconds.
				if (autoRemoveOnFinish && getDuration() >= 0 && elapsed >= getDuration() + life) {
					removeFromParentAndCleanup(true);
				}
			}

			@Override
			public boolean isDone() {
				return false;
			}
		});
	}

	public void setDuration(float d) {
		duration = d;
	}

	public float getDuration() {
		return duration;
	}

	public void setAutoRemoveOnFinish(boolean remove) {
		autoRemoveOnFinish = remove;
	}

	public void setTexture(CCTexture2D aTexture) {
		texture = aTexture;
	}

	public void setBlendFunc(ccBlendFunc aBlendFunc) {
		blendFunc = aBlendFunc;
	}

	public ccBlendFunc getBlendFunc() {
		return blendFunc;
	}

	public void setBlendAdditive(boolean additive) {
		blendAdditive = additive;
	}

	public void setEmitterMode(int mode) {
		emitterMode = mode;
	}

	public void setEmissionRate(float rate) {
		emissionRate = rate;
	}

	public void setLife(float l) {
		life = l;
	}

	public void setLifeVar(float l) {
		lifeVar = l;
	}

	public void setAngle(float a) {
		angle = a;
	}

	public void setAngleVar(float a) {
		angleVar = a;
	}

	public void setSpeed(float s) {
		speed = s;
	}

	public void setSpeedVar(float s) {
		speedVar = s;
	}

	public void setGravity(CGPoint g) {
		gravity = g;
	}

	public void setPosVar(CGPoint p) {
		posVar = p;
	}

	public void setRadialAccel(float a) {
		radialAccel = a;
	}

	public void setRadialAccelVar(float a) {
		radialAccelVar = a;
	}

	public void setTangentialAccel(float a) {
		tangentialAccel = a;
	}

	public void setTangentialAccelVar(float a) {
		tangentialAccelVar = a;
	}

	public void setStartSize(float s) {
		startSize = s;
	}

	public void setStartSizeVar(float s) {
		startSizeVar = s;
	}

	public void setEndSize(float s) {
		endSize = s;
	}

	public void setEndSizeVar(float s) {
		endSizeVar = s;
	}

	public void setStartSpin(float s) {
		startSpin = s;
	}

	public void setStartSpinVar(float s) {
		startSpinVar = s;
	}

	public void setEndSpin(float s) {
		endSpin = s;
	}

	public void setEndSpinVar(float s) {
		endSpinVar = s;
	}

	public void setStartColor(ccColor4F c) {
		startColor = c;
	}

	public void setStartColorVar(ccColor4F c) {
		startColorVar = c;
	}

	public void setEndColor(ccColor4F c) {
		endColor = c;
	}

	public void setEndColorVar(ccColor4F c) {
		endColorVar = c;
	}
}
