/*
 * Checks VersionUtil.versionNewer(a, b). It is true only when a is strictly newer, comparing
 * dot-separated parts as numbers, so 1.10.0 beats 1.9.5. Letters around the number are ignored,
 * while an empty version, a trailing dot or a letter between dots throws VersionException.
 */
package com.jalviren.androidutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalviren.androidutils.exception.VersionException;

import org.junit.Test;

public class VersionUtilTest {

	@Test
	public void firstDifferentPartDecides() throws Exception {
		assertTrue(VersionUtil.versionNewer("1.10.0", "1.9.5"));
		assertFalse(VersionUtil.versionNewer("1.9.5", "1.10.0"));
		assertFalse(VersionUtil.versionNewer("2.0.1", "2.0.1"));
		// A missing part counts as 0: 1.2.1 is newer than 1.2, while 1.2.0 only equals it.
		assertTrue(VersionUtil.versionNewer("1.2.1", "1.2"));
		assertFalse(VersionUtil.versionNewer("1.2.0", "1.2"));
	}

	@Test
	public void lettersAroundTheNumberAreIgnored() throws Exception {
		assertTrue(VersionUtil.versionNewer("V2.1beta", "v2.0"));
	}

	@Test(expected = VersionException.class)
	public void emptyVersionIsRefused() throws Exception {
		VersionUtil.versionNewer("", "1.0");
	}

	@Test(expected = VersionException.class)
	public void versionEndingInADotIsRefused() throws Exception {
		VersionUtil.versionNewer("1.0", "1.");
	}

	@Test(expected = VersionException.class)
	public void lettersInsideTheNumberAreRefused() throws Exception {
		VersionUtil.versionNewer("1.x.2", "1.0");
	}
}
