// Stand-in for the cocos2d-android engine, which no registry serves: the quad particle system,
// which here is the plain one.
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
	protected CCQuadParticleSystem(int numberOfParticles) {
		super(numberOfParticles);
	}
}
