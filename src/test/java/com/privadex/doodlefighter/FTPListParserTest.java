package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;

public class FTPListParserTest extends GameTest {
	@Test
	public void aParticlePlistReadsWholeWithItsNumbersAsTextAndAMissingFileGivesNull() {
		Bundle rain = new FTPListParser().parse("particle/rain.plist");
		assertEquals(45, rain.size());
		assertEquals("300", rain.getString("maxParticles"));
		assertEquals("-1.0", rain.getString("duration"));
		assertEquals("-300.0", rain.getString("gravityy"));
		assertEquals("0.1", rain.getString("finishColorVarianceAlpha"));
		assertNull(new FTPListParser().parse("particle/missing.plist"));

		// The game's own use: a particle system set up from its plist.
		Particle shabang = Particle.particleWithFile_2("particle/shabang1.plist");
		assertEquals(1.5f, shabang.getDuration(), 0);
	}
}
