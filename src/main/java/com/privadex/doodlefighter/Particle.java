/*
 * Builds a quad particle system from a key/value particle description that FTPListParser reads
 * into a Bundle. particleWithFile_2 parses the file once to get maxParticles, stores the path in
 * the static _plistFile, and only then constructs the object. The m_assetBundle field initializer
 * parses that static path again, so the path must be set before construction. The constructor then
 * copies the emitter, colour and lifetime values through getFloat and getInt, and uses a texture
 * named after the file when such an asset exists, else fire.png.
 */
package com.privadex.doodlefighter;

import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.IOException;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class Particle extends CCQuadParticleSystem
{
	/**
	 * Field initializers run after super() returns and before the rest of the constructor, so the
	 * bundle is filled before the first getFloat call.
	 */
	Bundle m_assetBundle = new FTPListParser().parse(_plistFile);
	static String _plistFile;
	
	public static CCNode node()
	{
		return node_2();
	}
	public static CCParticleSystem particleWithFile(String file)
	{
		return particleWithFile_2(file);
	}
	
	public static Particle node_2()
	{
		return new Particle();
	}
	protected Particle()
	{
		// Uses a capacity of 100 but still reads whatever path _plistFile holds at that moment.
		this(100); // default
	}

	
	public static Particle particleWithFile_2(String plistFile)
	{
		Bundle bundle = new FTPListParser().parse(plistFile);
		_plistFile = plistFile;
		// parseInt throws if maxParticles is missing or is not plain integer text.
		return new Particle(Integer.parseInt(bundle.getString("maxParticles")));
	}

	
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc)
	{
		
	}
	@Override
	public ccBlendFunc getBlendFunc()
	{
		return null;
	}

	protected Particle(int numberOfParticles)
	{
		super(numberOfParticles);
		setAngle(getFloat("angle"));
		setAngleVar(getFloat("angleVariance"));		
		ccBlendFunc bl = new ccBlendFunc(getInt("blendFuncSource"),  getInt("blendFuncDestination"));
		setBlendFunc(bl);
		setDuration(getFloat("duration"));
		setEmitterMode(getInt("emitterType"));
		setGravity(CGPoint.ccp(getFloat("gravityx"),getFloat("gravityy")));
		setRadialAccel(getFloat("radialAcceleration"));
		setRadialAccelVar(getFloat("radialAccelVariance"));		
		setStartSize(getFloat("startParticleSize"));
		setStartSizeVar(getFloat("startParticleSizeVariance"));
		setEndSize(getFloat("finishParticleSize"));
		setEndSizeVar(getFloat("finishParticleSizeVariance"));
		setPosition(CGPoint.ccp(getFloat("sourcePositionx"), getFloat("sourcePositiony")));
		setPosVar(CGPoint.ccp(getFloat("sourcePositionVariancex"), getFloat("sourcePositionVariancey")));
		setSpeed(getFloat("speed"));
		setSpeedVar(getFloat("speedVariance"));
		setTangentialAccel(getFloat("tangentialAcceleration"));
		setTangentialAccelVar(getFloat("tangentialAccelVariance"));
		
		setStartSpin(getFloat("rotationStart"));
		setStartSpinVar(getFloat("rotationStartVariance"));
		setEndSpin(getFloat("rotationEnd"));
		setEndSpinVar(getFloat("rotationEndVariance"));
		
		setLife(getFloat("particleLifespan"));
		setLifeVar(getFloat("particleLifespanVariance"));
		
		setPosVar(CGPoint.ccp(getFloat("sourcePositionVariancex"), getFloat("sourcePositionVariancey")));
		
		// Sets the particle count again from the same key the factory used for capacity.
		totalParticles = getInt("maxParticles");
		
		// Spreads all particles over one duration: 200 particles over 2 s gives 100 per second. An
		// endless (-1) or zero duration spreads them over one particle's life instead.
		setEmissionRate(totalParticles/(getDuration() > 0 ? getDuration() : getFloat("particleLifespan")));
		
		startColor.r = getFloat("startColorRed");
		startColor.g = getFloat("startColorGreen");
		startColor.b = getFloat("startColorBlue");
		startColor.a = getFloat("startColorAlpha");
		
		startColorVar.r = getFloat("startColorVarianceRed");
		startColorVar.g = getFloat("startColorVarianceGreen");
		startColorVar.b = getFloat("startColorVarianceBlue");
		startColorVar.a = getFloat("startColorVarianceAlpha");
		
		endColor.r = getFloat("finishColorRed");
		endColor.g = getFloat("finishColorGreen");
		endColor.b = getFloat("finishColorBlue");
		endColor.a = getFloat("finishColorAlpha");
		
		endColorVar.r = getFloat("finishColorVarianceRed");
		endColorVar.g = getFloat("finishColorVarianceGreen");
		endColorVar.b = getFloat("finishColorVarianceBlue");
		endColorVar.a = getFloat("finishColorVarianceAlpha");
		
		String imageName = "fire.png";

		// Splits on a literal dot, so str[0] is everything before the first dot:
		// "effects/boom.plist" gives "effects/boom.png".
		String[] str = _plistFile.split("\\.");

		AssetManager am = CCDirector.sharedDirector().getActivity()
				.getAssets();

		// 贴图存在时才替换默认的 fire.png
		try {
			String candidate = str[0] + ".png";
			// Opening and closing the asset only probes that it exists; an IOException leaves
			// fire.png in place.
			am.open(candidate).close();
			imageName = candidate;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 设置贴图
		setTexture(CCTextureCache.sharedTextureCache().addImage(imageName));
		setBlendAdditive(false);
		setAutoRemoveOnFinish(true);
	}
	
	public float getFloat(String key)
	{
		// A missing key yields 0; text that is not a number throws NumberFormatException.
		return m_assetBundle.getString(key) == null?0f:Float.parseFloat(m_assetBundle.getString(key));
	}
	public int getInt(String key)
	{
		// Integer text only: "3" gives 3, while "3.0" throws.
		return m_assetBundle.getString(key) == null?0:Integer.parseInt(m_assetBundle.getString(key));
	}
}
