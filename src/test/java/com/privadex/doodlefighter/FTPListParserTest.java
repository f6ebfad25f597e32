/*
 * Tests FTPListParser, which reads a plist asset into a Bundle. Every value is kept as its text,
 * integers and reals too, with surrounding spaces trimmed. A nested dict becomes a nested Bundle,
 * and an array is flattened into name_count plus name_0, name_1 and so on, with keys after the
 * array still read. A missing asset gives null.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class FTPListParserTest extends GameTest {
	@Test
	public void aParticlePlistReadsWholeWithItsNumbersAsTextAndAMissingFileGivesNull() {
		// The shipped rain plist has 45 top-level keys, so a count check catches keys that were
		// dropped or merged.
		Bundle rain = new FTPListParser().parse("particle/rain.plist");
		assertEquals(45, rain.size());
		assertEquals("300", rain.getString("maxParticles"));
		assertEquals("-1.0", rain.getString("duration"));
		assertEquals("-300.0", rain.getString("gravityy"));
		assertEquals("0.1", rain.getString("finishColorVarianceAlpha"));
		assertNull(new FTPListParser().parse("particle/missing.plist"));

		// The game's own use: a particle system set up from its plist.
		Particle shabang = Particle.particleWithFile_2("particle/shabang1.plist");
		// The parsed values must reach the particle system: shabang1 ends up with a duration of
		// 1.5.
		assertEquals(1.5f, shabang.getDuration(), 0);
	}

	@Test
	public void nestedDictsStayBundlesAndArraysBecomeNumberedKeys() throws Exception {
		// The game's plists have no nesting or arrays, so a one-entry zip is built with its file
		// under assets/.
		File apk = File.createTempFile("plist", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/test.plist"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
					+ "<key>name</key><string> rain </string><key>count</key><integer>3</integer>"
					+ "<key>inner</key><dict><key>speed</key><real>1.5</real></dict>"
					+ "<key>items</key><array><dict><key>a</key><string>x</string></dict>"
					+ "<dict><key>a</key><string>y</string></dict></array>"
					+ "<key>after</key><string>z</string></dict></plist>").getBytes("UTF-8"));
		}
		AssetManager assets = activity.getApplicationContext().getAssets();
		// addAssetPath is called by reflection to add the zip to the app's asset manager, which
		// makes test.plist readable like a shipped asset.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());

		Bundle plist = new FTPListParser().parse("test.plist");
		assertEquals("rain", plist.getString("name"));
		assertEquals("3", plist.getString("count"));
		assertEquals("1.5", plist.getBundle("inner").getString("speed"));
		// The array's length is stored as an int, unlike the text values around it.
		assertEquals(2, plist.getInt("items_count"));
		assertEquals("x", plist.getBundle("items_0").getString("a"));
		assertEquals("y", plist.getBundle("items_1").getString("a"));
		assertEquals("z", plist.getString("after"));
	}
}
