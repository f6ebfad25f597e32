// Stand-in for the cocos2d-android engine, which no registry serves: a short burst of particles.
package org.cocos2d.particlesystem;

public class CCParticleExplosion extends CCQuadParticleSystem {
	protected CCParticleExplosion() {
		super(700);
		setDuration(0.1f);
		setLife(5);
		setLifeVar(2);
		setSpeed(70);
		setSpeedVar(40);
		setAngleVar(360);
	}

	public static CCParticleExplosion node() {
		return new CCParticleExplosion();
	}
}
